/*
 * Runs Weibo HTTP calls off the main thread. requestAsync starts a new thread per call, and
 * request sends source and access_token, in the URL for GET or in the form body for POST. The
 * reply body, or any exception, is posted back to the listener through a main-looper Handler.
 */
package com.quametor.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of the Weibo open API calls: sends a request with the app key (source) and the access
 * token on a worker thread and hands the reply body, or the failure, to the listener on the main
 * thread.
 */
public abstract class AbsOpenAPI {
	protected Context mContext;
	protected String mAppKey;
	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	protected void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		// Created on the caller's thread but bound to the main looper, so listener callbacks run
		// on the UI thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final String body = request(url, params, httpMethod);
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(body);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							// Other exceptions are wrapped with their message and cause, so the
							// listener only handles WeiboException.
							listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e
									: new WeiboException(e.getMessage(), e));
						}
					});
				}
			}
		}.start();
	}

	private String request(String url, WeiboParameters params, String httpMethod) throws Exception {
		// The app key is taken from params, and the token is added only when one is present.
		String query = "source=" + URLEncoder.encode(params.getAppKey(), "UTF-8");
		if (mAccessToken != null && mAccessToken.getToken() != null) {
			query += "&access_token=" + URLEncoder.encode(mAccessToken.getToken(), "UTF-8");
		}
		boolean post = "POST".equalsIgnoreCase(httpMethod);
		// A GET carries the query in the URL, while a POST sends it as the form body below.
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
		try {
			// Either 15-second timeout ends in an exception that reaches onWeiboException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which can be null, hence
			// the check below.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			if (code >= 400) {
				// The status and the error body become the exception message.
				throw new WeiboException("HTTP " + code + ": " + body.toString("UTF-8"));
			}
			return body.toString("UTF-8");
		} finally {
			// The connection is released after both success and failure.
			conn.disconnect();
		}
	}
}
