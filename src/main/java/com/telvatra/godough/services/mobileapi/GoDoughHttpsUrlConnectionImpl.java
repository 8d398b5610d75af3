/*
 * Forwards each connection call to a wrapped javax.net.ssl.HttpsURLConnection, so request setup,
 * streams, response codes and headers behave as the platform class does. A usable instance comes
 * from getConnection(URL), which builds a new wrapper and opens the underlying connection through
 * setConnection; before that the connection field is null. isConnected does not forward: it asks
 * Android's ConnectivityManager about the device's network instead. outputHeaders writes the
 * response headers to the log.
 */
package com.telvatra.godough.services.mobileapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.utils.JHALogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class GoDoughHttpsUrlConnectionImpl implements GoDoughHttpsUrlConnection {

    /**
     * Null until setConnection runs, so any forwarding method called before that throws
     * NullPointerException.
     */
    HttpsURLConnection connection;

    public HttpsURLConnection getConnection(){
        return connection;
    };


    public void setConnection(URL url)throws IOException{
        // The cast throws ClassCastException when the URL is not https, since openConnection then
        // returns a plain HttpURLConnection; opening the connection does not yet contact the
        // server.
        this.connection = (HttpsURLConnection) url.openConnection();
    }


    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    };

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    };

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    };

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    };

    @Override
    public void setRequestProperty(String field, String newValue){
        connection.setRequestProperty(field, newValue);
    };

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Deprecated
    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    };

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    };

    @Override
    public void setChunkedStreamingMode(int chunLen) {
        connection.setChunkedStreamingMode(chunLen);
    };

    //returns true when the device has an active (or connecting) network
    @Override
    public boolean isConnected() {
        GoDoughApp instance = GoDoughApp.getApp();
        // Uses the application-wide context, so the answer does not depend on the wrapped
        // connection, which may still be null here.
        ConnectivityManager connMgr = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which yields false; a
        // network that is still connecting also counts as connected.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        else{
          return false;
        }
    };

    @Override
    public OutputStream getOutputStream() throws IOException{
        return connection.getOutputStream();
    };

    @Override
    public int getResponseCode() throws IOException{
        return connection.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException{
        return connection.getResponseMessage();
    }

    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public InputStream getInputStream() throws IOException{
        return connection.getInputStream();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public String getHeaderField(String field) {
        return connection.getHeaderField(field);
    };

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    /**
     * Ignores the receiver's own connection, so calling it on a bare new
     * GoDoughHttpsUrlConnectionImpl() yields a separate, ready wrapper.
     */
    public GoDoughHttpsUrlConnection getConnection(URL url) throws IOException{
        GoDoughHttpsUrlConnectionImpl urlConnection = new GoDoughHttpsUrlConnectionImpl();
        urlConnection.setConnection(url);
        return urlConnection;
    }

    public void outputHeaders(){
        int x = 1;
        String key;
        String value;

        // Walks header indices from 1. The pair whose key is null is still logged before the test
        // ends the loop, and x > 0 stops it if the index overflows. For example, with two headers
        // it logs indices 1 and 2, then the null pair at 3.
        do{
             key = connection.getHeaderFieldKey(x);
             value = connection.getHeaderField(x);

            JHALogger.error(GoDoughHttpsUrlConnectionImpl.class.getSimpleName(),"Header " + key);
            JHALogger.error(GoDoughHttpsUrlConnectionImpl.class.getSimpleName(),"Value " + value);
            x++;

        }while (key != null && x > 0);

    }

}
