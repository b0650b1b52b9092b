package com.ixraren.xuetuan.upload;

import com.ixraren.jixue.params.ApiUrls;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
				+ URLEncoder.encode(file.getName(), StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(Files.readAllBytes(file.toPath()));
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
