/*
 * Sends the sign-on POST and turns the reply into GeezeoSsoSettings. doHttpPost parses the path,
 * then handleConnectionWHeaders checks connectivity, opens a connection from the shared factory,
 * applies timeouts, headers and method, and writes the body for POST. processGeezeoPostResponse
 * then reads the status. A 302 yields the Location and Set-Cookie headers, a 200 yields empty
 * settings, and any other status is an error. The connection is disconnected once the response is
 * read, or earlier if writing the body fails. I/O and URL failures become GoDough exceptions, with
 * code 1000 where one is given.
 */
package com.telvatra.godough.core.geezeo;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.model.GoDoughNameValuePair;
import com.telvatra.godough.error.GoDoughDataNullException;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughNoNetworkException;
import com.telvatra.godough.services.mobileapi.GoDoughHttpHandler;
import com.telvatra.godough.services.mobileapi.GoDoughHttpsUrlConnection;
import com.telvatra.godough.services.mobileapi.parsers.Parser;
import com.telvatra.godough.utils.JHALogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import lombok.SneakyThrows;

public class GeezeoHttpHandler extends GoDoughHttpHandler
{
    /**
     * This function handles the connection and headers for Geezeo
     *
     * @param url
     *         - {@link URL} to access
     * @param method
     *         - GET or POST
     * @param param
     *         - body written to the connection for POST
     * @param nameValuePairs
     *         - {@link GoDoughNameValuePair} headers to set for the connection.
     * @return the prepared connection.
     * @throws com.telvatra.godough.error.GoDoughException
     *         - if there are connectivity issues.
     */
    private GoDoughHttpsUrlConnection handleConnectionWHeaders(URL url, String method, String param, GoDoughNameValuePair[] nameValuePairs) throws GoDoughException
    {
        checkConnectivity();

        final GoDoughHttpsUrlConnection connection;
        try
        {
            JHALogger.logJSON("URL " + url.toString());
            connection = GoDoughHttpHandler.getGoDoughHttpsUrlConnection().getConnection(url);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Redirects are not followed, so the 302 itself reaches processGeezeoPostResponse with
            // its Location and Set-Cookie headers intact.
            connection.setInstanceFollowRedirects (false);
            connection.setRequestMethod(method);
            // nameValuePairs must be non-null here; doHttpPost calls this only when it is.
            for(GoDoughNameValuePair pair : nameValuePairs)
            { 
                connection.setRequestProperty(pair.getName(), pair.getValue());
                // Only header names are logged, not their values.
                JHALogger.logJSON("Header " + pair.getName());
            }
            // Only POST writes a body; for any other method param is ignored.
            if(method.equals("POST"))
            {
                try
                {
                    processOutput(connection, method, param);
                }
                catch(Exception e)
                {
                    // Closed here because the caller never gets a connection to close when the
                    // write fails.
                    connection.disconnect();
                    throw e;
                }
            }
            return connection;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // An IOException while opening or configuring the connection becomes a
            // GoDoughException with code 1000.
            throw new GoDoughException(e.getMessage(), 1000);
        }
    }
    
    private GeezeoSsoSettings processGeezeoPostResponse(GoDoughHttpsUrlConnection connection) throws GoDoughDataNullException,
    GoDoughNoNetworkException
    {
        try
        {
            // Reading the response code sends the request; an IOException here becomes
            // GoDoughNoNetworkException.
            int statusCode = connection.getResponseCode();
            JHALogger.error("Status Code " + statusCode);
            switch (statusCode)
            {
                case 302:
                    // getHeaderField returns null for a missing header, so either value in the
                    // settings may be null.
                    final String redirectDestination = connection.getHeaderField("Location");
                    JHALogger.error("Redirect Destination " + redirectDestination);
                    final String cookie = connection.getHeaderField("Set-Cookie");
                    JHALogger.error("Set-Cookie provided" + (cookie != null));
                    return new GeezeoSsoSettings(cookie, redirectDestination);
                case 200:
                    JHALogger.error("Redirect not provided");
                    // A 200 means the server replied without redirecting, so the settings carry no
                    // cookie or destination.
                    return new GeezeoSsoSettings();
                default:
                    // Any other status, such as 401 or 500, becomes GoDoughDataNullException
                    // carrying the localized error string.
                    throw new GoDoughDataNullException(GoDoughApp.getApp().getString(R.string.geezeo_error), 1000);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new GoDoughNoNetworkException(e.getMessage());
        }
        finally
        {
            // Runs on every path, including both returns, so only the parsed settings leave this
            // method.
            connection.disconnect();
        }
    }
    
    /**
     * SneakyThrows lets the checked GoDoughException escape even though the overridden signature
     * doesn't declare it.
     */
    @Override
    @SneakyThrows
    public Object doHttpPost(String path, Parser parser, String params, GoDoughNameValuePair[] nameValuePairs)
    {
        Object result = null;
        // Without headers no request is made, and the result stays null.
        if(nameValuePairs != null)
        {
            try
            {
                URL url = new URL(path);
                final GoDoughHttpsUrlConnection connection = handleConnectionWHeaders(url, "POST", params, nameValuePairs);
                return processGeezeoPostResponse(connection);
            }
            catch(MalformedURLException e)
            {
                e.printStackTrace();
                throw new GoDoughException(e.getMessage(), 1000);
            }
        }
        return result;
    }
}
