/*
 * Minimal HTTP GET helper. Each getRequest starts its own thread, reads the whole body as UTF-8
 * and calls the webResult on that thread, not on the UI thread.
 */
package com.m2w.plugins;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class webPlugins {
	private static webPlugins _web = null;
	public static Context _context = null;

	public interface webResult {
		void onResult(String result);
	}

	public static webPlugins getIntansce() {
		if (_web == null) {
			_web = new webPlugins();
		}
		return _web;
	}

	/**
	 * GETs the url off the UI thread and hands the body to onResult, or null on any failure.
	 */
	public void getRequest(final String strUrl, final webResult result) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try (InputStream in = new URL(strUrl).openStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read blocks until at least one byte or the end of the stream, so the loop
					// ends only at end of stream (-1).
					for (int n; (n = in.read(buffer)) > 0; )
						out.write(buffer, 0, n);
					body = out.toString("UTF-8");
				} catch (Exception e) {
				}
				// Called exactly once per request, with null for a bad url, a refused connection
				// or an error status.
				result.onResult(body);
			}
		}).start();
	}
}
