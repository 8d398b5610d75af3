/*
 * Content provider that exposes the session timeout held by GoDoughApp at a single URI: the
 * package name plus .SessionTimeoutProvider as authority and SESSION_TIMEOUT as path. query
 * returns the value as a one-row, one-column cursor, and insert writes a new value. delete and
 * update return 0 and getType returns null.
 */
package com.telvatra.godough.core.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughApp;

public class SessionTimeoutProvider extends ContentProvider {

    public static final String SESSION_TIMEOUT = "SESSION_TIMEOUT";

    /**
     * The authority is built from the running package name, so it follows whatever package the app
     * is installed under.
     */
    public static String getProvider() {
        return GoDoughApp.getApp().getPackageName() + ".SessionTimeoutProvider";
    }

    /**
     * Builds a new matcher on each call; only the authority with path SESSION_TIMEOUT maps to code
     * 1, and every other URI maps to NO_MATCH.
     */
    private UriMatcher setupProvider() {
        Uri providerUri = Uri.parse(getProvider() + "/" + SESSION_TIMEOUT);
        UriMatcher uris = new UriMatcher(UriMatcher.NO_MATCH);
        uris.addURI(getProvider(), SESSION_TIMEOUT, 1);
        return uris;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI that does not match yields null rather than an empty cursor.
        if (setupProvider().match(uri) == 1) {
            String[] columns = new String[]{SESSION_TIMEOUT};
            MatrixCursor cursor = new MatrixCursor(columns, 1);
            // The single column holds the Long from GoDoughApp.getSessionTimeout(), so callers
            // read column 0 as a long.
            Long[] values = new Long[]{GoDoughApp.getSessionTimeout()};
            cursor.addRow(values);
            return new CursorWrapper(cursor);
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (setupProvider().match(uri) == 1) {
            // The new value is read with getAsLong under the SESSION_TIMEOUT key; a match returns
            // the same URI, and anything else returns null.
            GoDoughApp.setSessionTimeout(values.getAsLong(SESSION_TIMEOUT));
            return uri;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
