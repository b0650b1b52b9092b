/*
 * Holds one HTTP request's URI, status code, response body and any exception; statusCode stays -1
 * until a caller sets it.
 */
package com.ixraren.jixue.bean;

/**
 * 携带statusCode和返回内容字符串的结果类
 * 
 */
public class HttpResult {
    public int statusCode = -1;
    public String resultString;
    public Exception exception;
    public String uri;

    public HttpResult(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "HttpResult " + " uri = " + uri + " statusCode = " + statusCode + " resultString = " + resultString;
    }
}
