/*
 * Converts cookies from the app's java.net cookie store into Set-Cookie strings and loads them
 * into the WebView CookieManager, so WebView requests carry the same cookies; it can also wipe all
 * WebView cookies. setupWebViewCookies calls buildSetCookie for each cookie, and buildSetCookie
 * uses httpCookieDate for the expiry.
 */
package com.telvatra.godough.services.mobileapi;

import android.os.Build;
import android.webkit.CookieManager;

import com.telvatra.godough.core.GoDoughApp;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CookieUtils {

    private static final String COOKIE_FORMAT = "%1$s=%2$s; expires=%3$s; path=%4$s; domain=%5$s; %6$s";

    /**
     * Same as COOKIE_FORMAT but without an expiry, for session cookies that have no max-age.
     */
    private static final String SESSION_COOKIE_FORMAT = "%1$s=%2$s; path=%4$s; domain=%5$s; %6$s";

    private static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss z";

    /**
     * Builds a Set-Cookie style string from the given cookie.
     */
    public static String buildSetCookie(HttpCookie httpCookie) {
        String name = httpCookie.getName();
        String value = httpCookie.getValue();
        String expires = CookieUtils.httpCookieDate((int) httpCookie.getMaxAge());
        String path = httpCookie.getPath();
        String domain = httpCookie.getDomain();
        String secure = httpCookie.getSecure() ? "secure " : "";

        // HttpCookie.isHttpOnly exists only from API 24, so older devices never get the httponly
        // flag. The trim then removes the trailing space, leaving "secure", "secure httponly",
        // "httponly" or an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            secure = secure + (httpCookie.isHttpOnly() ? "httponly" : "");
        }

        secure = secure.trim();
        // A negative max-age marks a session cookie, and the session format skips positional
        // argument 3, so the computed expiry is unused. A max-age of 3600 instead gives an expiry
        // one hour from now, in GMT.
        String format = String.format(httpCookie.getMaxAge() < 0 ? SESSION_COOKIE_FORMAT : COOKIE_FORMAT,
                name, value, expires, path, domain, secure);
        return format;
    }

    public static void clearWebViewCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static String httpCookieDate(int futureInSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, futureInSeconds);

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(calendar.getTime());
    }

    public static void setupWebViewCookies() {
        CookieManager cookieManager = CookieManager.getInstance();

        List<HttpCookie> cookies = GoDoughApp.getCookieManager().getCookieStore().getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            // Cookies without a domain or value are skipped, and the domain serves as the URL
            // argument to setCookie.
            if (cookies.get(i).getDomain() != null && cookies.get(i).getValue() != null) {
                cookieManager.setCookie(cookies.get(i).getDomain(), buildSetCookie(cookies.get(i)));
            }
        }
    }

}
