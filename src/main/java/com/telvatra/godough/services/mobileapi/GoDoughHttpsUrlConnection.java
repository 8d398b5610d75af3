/*
 * Abstracts an HTTPS connection behind the same request-setup, streaming, response and header
 * calls that HttpsURLConnection offers, so callers work against this type instead of the platform
 * class. getConnection(URL) serves as a factory that hands back a fresh connection for the URL.
 * Callers then set the method, timeouts and headers before opening streams or reading the
 * response.
 */
package com.telvatra.godough.services.mobileapi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface GoDoughHttpsUrlConnection {

    public abstract GoDoughHttpsUrlConnection getConnection(URL url) throws IOException;

    public abstract void setConnectTimeout(int timeoutMillis);

    public abstract void setDoOutput(boolean newValue);

    public abstract void setDoInput(boolean newValue);

    public abstract void setRequestMethod(String method) throws ProtocolException;

    public abstract void setRequestProperty(String field, String newValue);

    public abstract void setFixedLengthStreamingMode(int contentLength);

    public abstract void setFixedLengthStreamingMode(long contentLength);

    public abstract void setReadTimeout(int timeoutMillis);

    public abstract void setInstanceFollowRedirects(boolean followRedirects);

    public abstract void setChunkedStreamingMode(int chunLen);

    /**
     * Reports network availability; the implementation in this package checks the device's active
     * network rather than the state of this connection.
     */
    public abstract boolean isConnected();

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract int getResponseCode() throws IOException;

    public abstract String getResponseMessage() throws IOException;

    public abstract InputStream getErrorStream();

    public abstract InputStream getInputStream() throws IOException;

    public abstract String getRequestMethod();

    public abstract Map<String, List<String>> getHeaderFields();

    public abstract String getHeaderField(String field);

    public abstract void disconnect();

}
