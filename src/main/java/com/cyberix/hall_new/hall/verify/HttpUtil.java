/*
 * Sends a form-encoded POST and returns the response body as a stream, and reads such a stream
 * into a string. Errors never reach the caller. postForStream logs each failure it catches and
 * returns null, and it also returns null for any status other than 200; callers treat null as the
 * signal to retry. readToString decodes the bytes as gb2312, whatever encoding the request used.
 */
package com.cyberix.hall_new.hall.verify;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class HttpUtil {

	public static HttpUtil instance;

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * The casts on each entry assume every key and value in params is a String.
	 */
	public static InputStream postForStream(String url, Map params,
			String paramsEncoding) {
		try {
			System.out.println("urlPath = " + url);

			StringBuffer body = new StringBuffer();
			// Each pair is written as key=value and then "&"; for example {a:"1", b:"x y"} with
			// UTF-8 gives "a=1&b=x+y&". HashMap does not fix the order of the pairs.
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				System.out.println("key = " + (String) entry.getKey());
				// When paramsEncoding is null, the values are appended without URL encoding.
				if (paramsEncoding != null)
					body.append((String) entry.getKey())
							.append("=")
							.append(URLEncoder.encode(
									(String) entry.getValue(), paramsEncoding));
				else {
					body.append((String) entry.getKey()).append("=")
							.append((String) entry.getValue());
				}
				body.append("&");
			}
			// Drops the trailing "&". If the map is empty, deleteCharAt(-1) throws
			// StringIndexOutOfBoundsException, which none of these catch blocks handle.
			body.deleteCharAt(body.length() - 1);
			String postBody = body.toString();

			URL httpUrl = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) httpUrl
					.openConnection();

			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			httpConn.setRequestMethod("POST");
			httpConn.setUseCaches(false);
			httpConn.setInstanceFollowRedirects(true);
			// Only connecting is limited to 6000 ms; no read timeout is set here.
			httpConn.setConnectTimeout(6000);

			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", "UTF-8");

			DataOutputStream out = new DataOutputStream(
					httpConn.getOutputStream());
			// writeBytes keeps only the low byte of each char, which loses nothing because a
			// URL-encoded body is ASCII.
			out.writeBytes(postBody);
			out.flush();
			out.close();

			if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()) {
				return httpConn.getInputStream();
			}
		} catch (UnsupportedEncodingException e) {
			System.out.println("getInputStreamByPost  err1:" + e.toString());
		} catch (MalformedURLException e) {
			System.out.println("getInputStreamByPost  err2:" + e.toString());
		} catch (ProtocolException e) {
			System.out.println("getInputStreamByPost  err3:" + e.toString());
		} catch (IOException e) {
			System.out.println("getInputStreamByPost  err4:" + e.toString());
		}
		return null;
	}

	/**
	 * Reads in 1 KB chunks until end of stream and closes the stream; after a read error the bytes
	 * gathered so far are still decoded. A null stream causes a NullPointerException, which the
	 * generic catch absorbs, so the result is an empty string. The method returns null only if
	 * gb2312 is unsupported.
	 */
	public static String readToString(InputStream inputStream) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		int len = -1;
		byte[] data = new byte[1024];
		try {
			while ((len = inputStream.read(data, 0, data.length)) != -1)
				output.write(data, 0, len);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// other read failures keep what was read so far
		}
		try {
			return new String(output.toByteArray(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
