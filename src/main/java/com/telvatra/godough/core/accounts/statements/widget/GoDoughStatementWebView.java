/*
 * Statement viewer WebView that restricts JavaScript to Lollipop (API 21) and later and replaces
 * normal touch handling with a double-tap gesture that zooms out. On older devices the JavaScript
 * bridge is not installed and JavaScript is switched off. setupWebview applies the statement
 * settings after the base setup, then routes every touch on the view through a GestureDetector
 * that uses DoubleTapDetector.
 */
package com.telvatra.godough.core.accounts.statements.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvatra.godough.core.widgets.GoDoughWebView;

public class GoDoughStatementWebView extends GoDoughWebView{

    public GoDoughStatementWebView(Context context) {
        super(context);
    }

    public GoDoughStatementWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoDoughStatementWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public GoDoughStatementWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GoDoughStatementWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    @SuppressLint({"JavascriptInterface","AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        // Below Lollipop the call is silently dropped, so no bridge object is exposed to page
        // scripts on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            super.addJavascriptInterface(object, name);
    }

    /**
     * Gesture listener that zooms the given WebView out one step at a time when a double tap is
     * detected.
     */
    class DoubleTapDetector extends GestureDetector.SimpleOnGestureListener {
        WebView view;

        public DoubleTapDetector(WebView view){
            this.view = view;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // zoomOut() runs first and ++zooms is tested only after it succeeds, so this makes at
            // most five zoomOut calls: the fifth success raises zooms to 5, which fails the <= 4
            // test. The loop stops sooner once zoomOut returns false because no further zoom-out
            // is possible.
            int zooms = 0;
            while(view.zoomOut() && ++zooms <= 4);

            return true;
        }
    }
    /**
     * Sets up the WebView to load images and allow file access, enables JavaScript on Lollipop
     * and later, and zooms out on double tap.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebview(){
        // Base setup runs first, so the settings below are applied after, and override, anything
        // the base class sets for the same options.
        super.setupWebview();

        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setAllowFileAccess(true);
        // JavaScript is set explicitly either way, so a value left by the base setup never carries
        // over on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getSettings().setJavaScriptEnabled(true);
        }else{
            getSettings().setJavaScriptEnabled(false);
        }
        GestureDetector gdetec =
                new GestureDetector(getContext(), new DoubleTapDetector(this));

        // The detector's result is returned as the listener's result; when it is true the touch is
        // consumed and the WebView's own touch handling does not see it.
        setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return gdetec.onTouchEvent(event);
            }
        });
    }
}
