package com.ixraren.xuetuan.upload;

import com.baseapp.util.FileNameCodec;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the upload to Aliyun OSS, which cannot be reached here: the file is PUT as an
 * object under the stand-in server's /oss/ (ApiUrls.BASE_URL), which stores it and serves it back
 * from the same URL.
 */
public class AliyunUploader {

	/**
	 * @return the stored file's URL
	 */
	public static String upload(String localPath, String dir) throws IOException {
		File file = new File(localPath);
		String url = ApiUrls.BASE_URL + "/oss/" + dir + "/" + System.nanoTime() + "/"
				+ FileNameCodec.encode(file.getName());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
				FileUtils.copy(in, out);
			}
			if (conn.getResponseCode() != 200) {
				throw new IOException("OSS PUT " + conn.getResponseCode());
			}
			return url;
		} finally {
			conn.disconnect();
		}
	}
}
