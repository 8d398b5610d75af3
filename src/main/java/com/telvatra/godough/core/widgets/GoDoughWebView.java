package com.telvatra.godough.core.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the HTML texts the server sends (terms, disclosures, statements): UTF-8 text that
 * can be pinch-zoomed without on-screen zoom buttons.
 */
public class GoDoughWebView extends WebView {

	public GoDoughWebView(Context context) {
		super(context);
		setupWebview();
	}

	public GoDoughWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWebview();
	}

	public GoDoughWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupWebview();
	}

	@TargetApi(21)
	public GoDoughWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setupWebview();
	}

	@SuppressWarnings("deprecation")
	public GoDoughWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
		setupWebview();
	}

	/**
	 * Runs from every constructor; subclasses add their settings after calling super.
	 */
	public void setupWebview() {
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
	}
}
