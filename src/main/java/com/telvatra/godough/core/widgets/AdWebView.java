/*
 * WebView for ad content that cannot be scrolled and sets up cookies before each load. It enables
 * JavaScript and wide-viewport overview layout so the page fits the view, hides the scrollbars and
 * replaces the over-scroll, scroll computation and scrollTo hooks with no-ops. Only the
 * single-argument loadUrl is routed through CookieUtils.setupWebViewCookies.
 */
package com.telvatra.godough.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.telvatra.godough.services.mobileapi.CookieUtils;

public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);
        setup();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    private void setup() {
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Returning false without calling super means over-scroll never moves the content.
     */
    @Override
    public boolean overScrollBy(
            int maxOverScrollX,
            int maxOverScrollY,
            int maxScrollX,
            int maxScrollY,
            int scrollRangeX,
            int scrollRangeY,
            int xMax,
            int yMin,
            boolean isTouchEvent) {
        return false;
    }

    /**
     * Left empty so fling and scroller animations never move the view.
     */
    @Override
    public void computeScroll() {}

    /**
     * A no-op, so any programmatic or internal call to scrollTo leaves the position unchanged.
     */
    @Override
    public void scrollTo(int x, int y) {}

    @Override
    public void loadUrl(String url) {
        CookieUtils.setupWebViewCookies();
        super.loadUrl(url);
    }
}
