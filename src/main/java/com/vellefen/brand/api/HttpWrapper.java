package com.vellefen.brand.api;

import android.text.TextUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP connections of RequestDispatcher: an HttpClient for each plain call and an
 * HttpURLConnection for each upload.
 */
public class HttpWrapper {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;

	/**
	 * A new client each time, so dispatcher threads never share one, and a connection whose answer
	 * was left unread (a non-200 status) goes with its client. A connect timeout throws
	 * ConnectTimeoutException and a read timeout SocketTimeoutException.
	 */
	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/**
	 * Opens a connection for the method, with the params (already url-encoded) in the query string.
	 * A body-carrying method streams its body in chunks, so upload progress follows what is sent.
	 */
	public static HttpURLConnection getHttpUrlConnection(String method, String url, String params)
			throws IOException {
		if (!TextUtils.isEmpty(params)) {
			url += "?" + params;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(SO_TIMEOUT);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		if (!"GET".equals(method)) {
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(RequestDispatcher.BUFFER_SIZE);
		}
		return conn;
	}
}
