/*
 * Forwards loading progress and page titles from the web view to its OnLoadListener; the view must
 * be a BrowserWebView with a listener set, since both calls cast it and use that listener.
 */
package com.syvitia.app.framework.wl.ui.widget.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the progress and title of a BrowserWebView's page to its OnLoadListener.
 */
public class BrowserWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ((BrowserWebView) view).onLoadListener.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        ((BrowserWebView) view).onLoadListener.setTitle(title);
    }
}
