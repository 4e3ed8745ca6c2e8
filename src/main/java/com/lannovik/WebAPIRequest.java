/*
 * Both public methods go through post. It writes the body as UTF-8 with the given content type
 * and, only for SOAP, a SOAPAction header, then reads the whole reply as UTF-8 text. The calls
 * block until the reply arrives, so they belong off the main thread.
 */
package com.lannovik;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts requests to the shop's web services. Every failure returns the literal "Exception".
 */
public class WebAPIRequest {

	/**
	 * Posts a SOAP 1.1 envelope and returns the reply's body.
	 */
	public String performPostwithXML(String url, String soapEnvelope, String action) {
		return post(url, soapEnvelope, "text/xml; charset=utf-8", action);
	}

	/**
	 * Posts the JSON object and returns the reply's body.
	 */
	public static String performPostwithjson(String url, JSONObject json) {
		return post(url, json.toString(), "application/json; charset=utf-8", null);
	}

	private static String post(String url, String body, String contentType, String action) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			if (action != null) {
				connection.setRequestProperty("SOAPAction", action);
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 fails, other 2xx codes included, and the error body is not
			// read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Exception";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Reads to the end of the stream into memory, so the whole reply is held at once.
			while ((read = in.read(buffer)) != -1) {
				reply.write(buffer, 0, read);
			}
			in.close();
			connection.disconnect();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "Exception";
		}
	}
}
