/*
 * Moves cookies between the app-wide cookie store and HTTPS connections to the API. getCookies
 * writes stored cookies into the Cookie request header before a request, and setCookies reads the
 * response's Set-Cookie headers into the store afterwards. Both key the store by a URI made from
 * the API host name alone, so cookies one method stores are found under the same key by the other.
 */
package com.telvatra.godough.services.mobileapi;

import android.text.TextUtils;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.error.GoDoughException;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoDoughCookieHandler {
	private URL mApiBaseUrl;
	private CookieStore cookieStore;
	private String cookieScope;
	private static final int GENERAL_ERROR = 1001;

	public GoDoughCookieHandler(URL apiBaseUrl) {
		mApiBaseUrl = apiBaseUrl;
        this.cookieStore = GoDoughApp.getCookieManager().getCookieStore();
	}

	public synchronized void getCookies(GoDoughHttpsUrlConnection httpsUrlConnection) throws GoDoughException {
		try {
			// Only the host is kept, with no scheme or path. The header is set whenever the store
			// holds any cookie at all, and if none match this URI it is empty.
			URI uri = new URI(mApiBaseUrl.toURI().getHost());
			if (cookieStore.getCookies().size() > 0) {

				// Request cookies
				httpsUrlConnection.setRequestProperty("Cookie", TextUtils.join(";", cookieStore.get(uri)));
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new GoDoughException("Unable to parse URL", GENERAL_ERROR);
		}
	}

	public synchronized void setCookies(GoDoughHttpsUrlConnection httpsUrlConnection) throws GoDoughException {
		try {
            URI uri = new URI(mApiBaseUrl.toURI().getHost());

			// Set cookies
			Map<String, List<String>> headerFields = httpsUrlConnection.getHeaderFields();
            List headerFieldsItems = null;
            // A null header name compares false in equalsIgnoreCase instead of throwing.
            for (Map.Entry<String, List<String>> field : headerFields.entrySet()) {
                // Header names are case-insensitive: some servers send "Set-cookie".
                if ("Set-Cookie".equalsIgnoreCase(field.getKey())) {
                    headerFieldsItems = field.getValue();
                }
            }

            if (headerFieldsItems != null) {
                Iterator headerFieldsIter = headerFieldsItems.iterator();
                while (headerFieldsIter.hasNext()) {
                    // A malformed value makes HttpCookie.parse throw IllegalArgumentException,
                    // which is not caught here, and cookies added from earlier values stay in the
                    // store.
                    List<HttpCookie> cookies = HttpCookie.parse((String) headerFieldsIter.next());

                    for (int i = 0; i < cookies.size(); i++) {
                        cookieStore.add(uri,cookies.get(i));
                    }
                }
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new GoDoughException("Unable to parse URL", GENERAL_ERROR);
		}
	}
}
