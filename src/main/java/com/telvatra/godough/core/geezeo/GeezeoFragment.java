/*
 * Shows a web page in a WebView, built from a redirect URL that the hosting
 * GeezeoTabbedFragmentActivity supplies; the activity is cast to that type, so no other host
 * works. newInstance stores an optional destination path in the arguments. Each call to
 * loadGeezeoUrl rebuilds the URL as redirect URL, then the fixed suffix, then the path. Loading
 * starts from onCreateView when the redirect URL already exists, or later from another call to
 * loadGeezeoUrl. Either way, a given WebView loads at most once. goBack steps back through the
 * WebView's history. The nested client logs events and keeps default behaviour.
 */
package com.telvatra.godough.core.geezeo;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.utils.JHALogger;

public class GeezeoFragment extends GoDoughFragment
{
    public static final String TAG = GeezeoFragment.class.getSimpleName();
    /**
     * Argument key for the destination path that is appended after the fixed suffix.
     */
    public static final String WIDGET_DEST = "WIDGET_DEST";
    /**
     * GEEZEO_NAVLESS requests that Geezeo does not render the nav bar.
     */
    public static final String GEEZEO_NAVLESS = "&nav=false#";

    private WebView geezeoWebView;
    private String geezeoURL;

    /**
     * Every override logs and then defers to WebViewClient's defaults, so links keep loading
     * inside this WebView.
     */
    class GeezeoWebViewClient extends WebViewClient 
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
            JHALogger.debug(TAG, "shouldOverrideUrlLoading: " + url + " canGoBack: " + view.canGoBack());
            // Returning false makes the WebView load the link itself instead of handing it to
            // another app.
            return false; 
        }
        
        @Override
        public void onPageFinished(WebView view, String url) 
        {
            JHALogger.debug(TAG, "onPageFinished: canGoBack " + view.canGoBack());
            super.onPageFinished(view, url);
        }
        
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {
            JHALogger.debug(TAG, "onReceivedHttpAuthRequest");
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
        
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            // The request and response details are logged only on Lollipop and later; the default
            // handling runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
            {
                JHALogger.debug(TAG, "onReceivedHttpError request url " + request.getUrl());
                JHALogger.debug(TAG, "onReceivedHttpError request head " + request.getRequestHeaders());
                JHALogger.debug(TAG, "onReceivedHttpError response code " + errorResponse.getStatusCode());
                JHALogger.debug(TAG, "onReceivedHttpError response desc " + errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            JHALogger.debug(TAG, "shouldOverrideUrlLoading2: ");
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
    
    private void generateGeezeoUrl()
    {
        // For example, redirect URL R and path p give R + "&nav=false#" + p, so the path ends up
        // after the '#'.
        geezeoURL = ((GeezeoTabbedFragmentActivity)getActivity()).getGeezeoRedirectUrl();
        geezeoURL += GEEZEO_NAVLESS;
        if(getArguments() != null && getArguments().containsKey(WIDGET_DEST))
        {
            JHALogger.debug(TAG, "generateGeezeoUrl: " + getArguments().getString(WIDGET_DEST));
            geezeoURL += getArguments().getString(WIDGET_DEST);
        }
    }
    
    public static GeezeoFragment newInstance(String path)
    {
        GeezeoFragment myFragment = new GeezeoFragment();
        Bundle args = new Bundle();
        // A null path leaves the key absent, so generateGeezeoUrl adds nothing after the suffix.
        if(path != null)
        {
            args.putString(WIDGET_DEST, path);
        }
        myFragment.setArguments(args);
        
        return myFragment;
    }
    
    /**
     * Needs onCreateView to have run, because geezeoWebView is null before that. It returns true
     * only when a history entry was used up.
     */
    public boolean goBack() 
    {
        // if the WebView can go back, return true.  Otherwise, return false;
        if (geezeoWebView.canGoBack())
        {
            geezeoWebView.goBack();
            return true;
        }
        return false;
    }
    
    public void loadGeezeoUrl()
    {
        JHALogger.debug(TAG, "loadGeezeoUrl");
        generateGeezeoUrl();
        // A null getUrl means nothing has loaded yet, so repeated calls load the page at most once
        // per WebView.
        if(geezeoWebView != null && geezeoURL != null && geezeoWebView.getUrl() == null)
        {
            JHALogger.debug(TAG, "loadGeezeoUrl loading");
            geezeoWebView.loadUrl(geezeoURL);
        }
        else
        {
            JHALogger.debug(TAG, "loadGeezeoUrl visible, " + ((geezeoWebView == null) ? "but not ready" : " or already loaded " + geezeoWebView.getUrl()));
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.geezeo_fragment, container, false);
        
        // WebView implementation 
        geezeoWebView = (WebView) rootView.findViewById(R.id.GeezeoWebView);
        
        geezeoWebView.setWebViewClient(new GeezeoWebViewClient());
        // The client and JavaScript are set before any load, so the first page already uses them.
        geezeoWebView.getSettings().setJavaScriptEnabled(true);
        // Sign-on can finish before this page's view exists; the page then loads once it does.
        if (((GeezeoTabbedFragmentActivity) getActivity()).getGeezeoRedirectUrl() != null) {
            loadGeezeoUrl();
        }
        
        return rootView;
    }

}
