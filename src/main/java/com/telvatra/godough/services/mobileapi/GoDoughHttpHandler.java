/*
 * Every public request method funnels into execute. execute checks connectivity, gets a connection
 * from the one static factory shared by all handlers, and sets timeouts, headers and cookies. It
 * then writes any body, reads the status and the whole response, and saves the returned cookies.
 * Redirects are not followed: a 3xx becomes an exception, a status of 400 or more is mapped by
 * errorFor, and a success body goes through the caller's parser. Once a connection is opened, it
 * is disconnected on every path.
 */
package com.telvatra.godough.services.mobileapi;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.GoDoughNameValuePair;
import com.telvatra.godough.environment.fisettings.FISettingsFascade;
import com.telvatra.godough.error.GoDoughApiUnavailableException;
import com.telvatra.godough.error.GoDoughCredentialsException;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughNoNetworkException;
import com.telvatra.godough.error.GoDoughParseException;
import com.telvatra.godough.error.GoDoughRedirectException;
import com.telvatra.godough.services.mobileapi.model.ErrorMessage;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;
import com.telvatra.godough.services.mobileapi.parsers.Parser;
import com.telvatra.godough.utils.JHALogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests to the Mobile API (base URL + path) with the app's session cookies and turns the
 * answer into a model through the given parser. An empty body gives null. Failures are thrown as
 * the error package's exceptions: 401/403 with an ErrorMessage body as GoDoughCredentialsException,
 * 503 as GoDoughApiUnavailableException, a 3xx whose Location ends in a RedirectType name (e.g.
 * "/MFA") as GoDoughRedirectException with that name, other errors as GoDoughException with the
 * status, I/O failures as GoDoughNoNetworkException and unreadable JSON as GoDoughParseException.
 */
public class GoDoughHttpHandler {

	/**
	 * The factory is static, so every handler instance and subclass shares it.
	 */
	private static final GoDoughHttpsUrlConnection goDoughHttpsUrlConnection = new GoDoughHttpsUrlConnectionImpl();

	/**
	 * Timeouts are in milliseconds. They are applied to each new connection in execute, so a
	 * subclass or caller can change them before any request.
	 */
	protected int connectTimeout = 30000;
	protected int readTimeout = 60000;
	private final String apiBaseUrl;

	public GoDoughHttpHandler() {
		this(new FISettingsFascade(GoDoughApp.getApp()).getFIUrl());
	}

	/**
	 * A base URL, or a Mobile API version (MobileApiCards passes "15"), which keeps the FI's URL.
	 */
	public GoDoughHttpHandler(String apiBaseUrl) {
		// Only "://" is checked, so any other string falls back to the FI URL. A null argument
		// throws NullPointerException here.
		this.apiBaseUrl = apiBaseUrl.contains("://") ? apiBaseUrl : new FISettingsFascade(GoDoughApp.getApp()).getFIUrl();
	}

	/**
	 * The factory every request gets its connection from.
	 */
	public static GoDoughHttpsUrlConnection getGoDoughHttpsUrlConnection() {
		return goDoughHttpsUrlConnection;
	}

	/**
	 * This runs before any URL is built, so without a network no connection is opened.
	 */
	protected void checkConnectivity() throws GoDoughException {
		if (!getGoDoughHttpsUrlConnection().isConnected()) {
			throw new GoDoughNoNetworkException("No network connection");
		}
	}

	protected void processOutput(GoDoughHttpsUrlConnection connection, String method, String body) throws IOException {
		// The body is encoded as UTF-8 to match the charset in the Content-Type header. Only its
		// method and byte length are logged.
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		JHALogger.logJSON(method + " body of " + bytes.length + " bytes");
		// Output must be enabled before the output stream is requested. The stream is closed even
		// if the write fails.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public <T> T doHttpGet(String path, Parser parser) {
		return execute("GET", path, parser, null, null);
	}

	public <T> T doHttpDelete(String path, Parser parser) {
		return execute("DELETE", path, parser, null, null);
	}

	public <T> T doHttpPost(String path, Parser parser, String body) {
		return execute("POST", path, parser, body, null);
	}

	public <T> T doHttpPut(String path, Parser parser, String body) {
		return execute("PUT", path, parser, body, null);
	}

	/**
	 * A POST that also sends the given headers.
	 */
	public Object doHttpPost(String path, Parser parser, String body, GoDoughNameValuePair[] headers) {
		return execute("POST", path, parser, body, headers);
	}

	@SuppressWarnings("unchecked")
	private <T> T execute(String method, String path, Parser parser, String body, GoDoughNameValuePair[] headers) {
		// This is outside the try, so its exception reaches the caller unwrapped, and no
		// connection exists yet to disconnect.
		checkConnectivity();
		GoDoughHttpsUrlConnection connection = null;
		try {
			JHALogger.logJSON(method + " " + path);
			connection = getGoDoughHttpsUrlConnection().getConnection(new URL(apiBaseUrl + path));
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// Automatic redirects are off, so a 3xx status reaches the check below instead of
			// being followed.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			if (body != null) {
				// Content-Type is sent only with a body. GET and DELETE requests never carry it.
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			}
			if (headers != null) {
				for (GoDoughNameValuePair header : headers) {
					// Extra headers are set after Accept and Content-Type.
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			// Cookies are looked up by the base URL, not the request path. They are attached
			// before the body is written, because writing the body starts the request.
			GoDoughCookieHandler cookieHandler = new GoDoughCookieHandler(new URL(apiBaseUrl));
			cookieHandler.getCookies(connection);
			if (body != null) {
				processOutput(connection, method, body);
			}

			// Reading the status completes the exchange. Cookies are stored for every status,
			// including redirects and errors.
			int status = connection.getResponseCode();
			cookieHandler.setCookies(connection);
			// A status below 400 reads the input stream, and anything else reads the error stream.
			// read turns a null stream into an empty array.
			byte[] response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());

			if (status >= 300 && status < 400) {
				String location = connection.getHeaderField("Location");
				String redirect = location == null ? "" : location.substring(location.lastIndexOf('/') + 1);
				throw new GoDoughRedirectException(redirect, status, new String(response, StandardCharsets.UTF_8));
			}
			if (status >= 400) {
				throw errorFor(status, connection.getResponseMessage(), response);
			}
			// An empty body returns null without calling the parser. The cast is unchecked, so a
			// parser that returns another type fails only where the caller assigns the result.
			return response.length == 0 ? null : (T) parser.deserialize(response);
		} catch (IOException e) {
			// IOException covers a malformed URL as well as connection, write and read failures.
			throw new GoDoughNoNetworkException(e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * An empty error body parses to null, and a body that is not JSON is logged. In both cases the
	 * HTTP reason phrase becomes the message: a 503 with no body gives
	 * GoDoughApiUnavailableException carrying that phrase.
	 */
	private GoDoughException errorFor(int status, String statusMessage, byte[] response) {
		ErrorMessage error = null;
		try {
			error = new GsonParser<>(ErrorMessage.class).deserialize(response);
		} catch (GoDoughParseException e) {
			JHALogger.error("Error body is not an ErrorMessage");
		}
		String message = error != null && error.getMessage() != null ? error.getMessage() : statusMessage;
		if (status == GoDoughCredentialsException.UNAUTHORIZED || status == GoDoughCredentialsException.FORBIDDEN) {
			// The blocked flag can only be true when the body parsed as an ErrorMessage.
			return new GoDoughCredentialsException(message, status, error != null && error.isBlocked());
		}
		if (status == 503) {
			return new GoDoughApiUnavailableException(message);
		}
		return new GoDoughException(message, status);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buffer = new byte[4096];
				// The stream is copied in 4096-byte chunks until read returns -1, and it is closed
				// even if a read fails.
				for (int count; (count = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
		}
		return out.toByteArray();
	}
}
