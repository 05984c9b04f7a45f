/*
 * Sends one HTTP request per call over HttpURLConnection and returns the whole body as UTF-8 text.
 * Any method value but POST is sent as a plain GET. Every failure yields null, including an error
 * status that makes getInputStream throw, and the connection is always disconnected.
 */
package com.galdavo.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Makes the calls to the clinic's web service.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	public ServiceHandler() {
	}

	public String makeServiceCall(String url, int method) {
		return makeServiceCall(url, method, null);
	}

	/**
	 * Sends the request, a POST carrying the params form-encoded, and returns the reply's body, or
	 * null when the call fails.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s to read, given in milliseconds.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (method == POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				StringBuilder form = new StringBuilder();
				if (params != null) {
					for (NameValuePair pair : params) {
						// Pairs join as name=value with &, both URL-encoded, and a null value is
						// sent empty: date 20/01/2027 becomes date=20%2F01%2F2027.
						if (form.length() > 0)
							form.append('&');
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
					}
				}
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
