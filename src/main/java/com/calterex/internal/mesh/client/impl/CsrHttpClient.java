/*
 * Sends one HTTP request and reads back its whole reply over a fresh HttpURLConnection per
 * attempt. execute opens the connection, lets configureRequest set method, timeouts, headers and
 * body, then readResponse returns status, headers and body bytes as an Object array. Network
 * failures are retried up to min(maxRetries, 5) extra times with one-second pauses, and the
 * connection is dropped after each failed attempt. Timeouts and the retry count default to 0 and
 * must be set before execute.
 */
package com.calterex.internal.mesh.client.impl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class CsrHttpClient {

	URL url;
	HttpURLConnection client;
	/**
	 * Stays -1 until a reply has been read; with the two fields below it holds the last reply.
	 */
	int responseCode = -1;
	Map<String, List<String>> responseHeaders;
	/**
	 * A value of 0 is passed straight to HttpURLConnection, where it means no timeout.
	 */
	private int readTimeout = 0;
	private int connectTimeout = 0;

	private int defaultConnectTimeout = 15000;
	private int defaultReadTimeout = 10000;
	int maxRetries = 0;
	byte[] responseBody = null;

	public CsrHttpClient(URL url) {
		this.url = url;
	}

	/**
	 * Close failures are logged, not thrown, so they cannot replace the result or exception of the
	 * read.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ioe) {
				MeshLog.error("CSRHttpClient", "Could not close response stream: " + ioe);
			}
		}
	}

	/**
	 * Reads to end of stream in 512-byte chunks and closes the stream through its buffered
	 * wrapper; a null stream gives null.
	 */
	public static byte[] readAll(InputStream input) throws IOException {
		if (input == null)
			return null;

		BufferedInputStream buff = null;
		try {
			buff = new BufferedInputStream(input);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			while (true) {
				int actual = buff.read(buffer);
				if (actual == -1)
					break;
				bytes.write(buffer, 0, actual);
			}
			byte[] returnBytes = bytes.toByteArray();
			return returnBytes;
		} finally {
			if (buff != null)
				buff.close();
		}
	}

	/**
	 * Appends a value rather than replacing one, and needs open() to have run so client is set.
	 */
	public void addHeader(String key, String value) {
		client.addRequestProperty(key, value);
	}

	public void applyHeaders(HashMap<String, String> headers) {
		if (headers == null)
			return;
		for (String headerKey : headers.keySet()) {
			String headerVal = headers.get(headerKey);
			// setRequestProperty replaces values, so caller headers override the Content-Type,
			// Content-Length and Content-Encoding added earlier in configureRequest.
			client.setRequestProperty(headerKey, headerVal);
		}
	}

	public void open() throws IOException {
		client = (HttpURLConnection) this.url.openConnection();
	}

	public void disconnect() {
		if (this.client != null) {
			client.disconnect();
			// Clearing the field makes a second call do nothing.
			client = null;
		}
	}

	public Object execute(
			String method,
			String contentType,
			long contentLength,
			String encoding,
			HashMap <String, String> headers,
			byte[] body) throws IOException {

		// The cap gives at most six attempts: maxRetries 8 becomes 5 retries, and 0 allows a
		// single attempt.
		int retries = (getMaxRetries() < 5) ? getMaxRetries(): 5;
		IOException ioe = null;
		boolean connClosed = false;
		Object res = null;
		boolean retry;

		do {
		retry = false;
		try {
			open();
			configureRequest (
					method,
					contentType,
					contentLength,
					encoding, 
					headers, 
					body);
			res = readResponse();
			// Flagged so the finally block keeps the connection after success, letting
			// getContentType and getContentEncoding still read it.
			connClosed = true;
			break;
		} catch (IOException e) {
			ioe = e;
			
			// Only network errors are retried, after a one second pause
			if ( ( (e instanceof UnknownHostException ) || 
					(e instanceof SocketException ) || 
					(e instanceof SocketTimeoutException ) ) && retries > 0) {
				retries--;
				try {
					// wait needs the object's monitor, hence the synchronized block.
					synchronized (this) {
						this.wait(1000);
					}
					retry = true;
				} catch (InterruptedException e1) {
					retries=0;
				}
			} 
		} finally {
			if (!connClosed) disconnect();
		}
		} while (retry);
		    
		// res is null only if every attempt failed, so the last caught exception is rethrown.
		if (res == null) { 
			throw ioe;
		}
		
		return res;
	}

	public String getContentEncoding() {
		return this.client.getContentEncoding();
	}

	public String getContentType() {
		return this.client.getContentType();
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public int getMaxRetries() {
		return this.maxRetries;
	}

	public void configureRequest(
			String method, 
			String contentType,
			long contentLength,
			String encoding,
			HashMap<String, String> headers, 
			byte[] body) throws IOException {
		client.setReadTimeout(getReadTimeout());
		client.setConnectTimeout(getConnectTimeout());
		client.setInstanceFollowRedirects(false);
		client.setRequestMethod(method);
		client.setUseCaches(false);
		
		if (contentType != null) {
			this.addHeader("Content-Type", contentType);
		} 
		
		// A negative length sends no Content-Length header and, for POST or PUT, switches to
		// chunked streaming.
		if (contentLength >= 0) {
			this.addHeader("Content-Length", Long.toString(contentLength));
		}
		
		if (encoding !=null) {
			this.addHeader("Content-Encoding", encoding);
		}
		
		applyHeaders(headers);

		// GET asks for gzip, which readResponse undoes.
		if ("GET".equals(method)) {
			client.setRequestProperty("Accept-Encoding", "gzip");
			client.setRequestProperty("Cache-Control", "max-age=0");
		} else if ("POST".equals(method) || "PUT".equals(method)) {
			client.setDoOutput(true);

			// Fixed-length mode takes an int, so a length above Integer.MAX_VALUE also falls back
			// to chunked streaming.
			if ((contentLength < 0) ||
					(contentLength > Integer.MAX_VALUE))
				client.setChunkedStreamingMode(0);
			else
				client.setFixedLengthStreamingMode((int) contentLength);

			// The body is written only for POST and PUT; other methods ignore it.
			if (body != null) {
				DataOutputStream output = new DataOutputStream(
						client.getOutputStream());
				try {
					output.write(body);
					output.flush();
				} finally {
					output.close();
				}
			}
		}

	}

	public Object readResponse() throws IOException {
		
    	IOException e = null;
		InputStream input = null;
		try {
			input = client.getInputStream();
			String enc = getContentEncoding();
                        MeshLog.verbose("CSRHttpClient","Content Encoding: " + enc);
			if (enc != null && enc.equalsIgnoreCase("gzip")) {
				MeshLog.verbose("CSRHttpClient", "Converting to GZIPInputStream");
				input = new GZIPInputStream(input);
			}
		} catch (IOException e2) {
			// HttpURLConnection throws here for error statuses, so the error stream is read
			// instead and the reply is still returned with its status; the exception is rethrown
			// only when no error stream exists.
			input = client.getErrorStream();
			e = e2;
		}

		if (input == null && e != null) {
			throw e;
		} 
		
		try {
			this.responseBody = readAll(input);
		} finally {
			// Make sure the response stream is closed.
			closeQuietly(input);
		}

		// Status and headers are read after the body has been drained and closed.
		this.responseCode = client.getResponseCode();
		this.responseHeaders = client.getHeaderFields();

                MeshLog.verbose("CSRHttpClient","Received HTTP response, Status="
                                + this.responseCode);

		MeshLog.verbose("CSRHttpClient","Response Headers:" + this.responseHeaders);

		MeshLog.verbose("CSRHttpClient","Response Body:" + Arrays.toString(this.responseBody));

		// Elements are the Integer status, the header map and the body bytes, in that order.
		return new Object[] { this.responseCode, this.responseHeaders,
				this.responseBody };
	}

	public void setConnectTimeout(int connTimeout) {
		connectTimeout = connTimeout;
	}

	public void setReadTimeout(int rTimeout) {
		readTimeout = rTimeout;
	}

	public void setMaxRetries(int retries) {
		this.maxRetries = retries;
	}

}
