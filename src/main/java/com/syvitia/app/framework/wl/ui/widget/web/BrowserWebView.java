package com.syvitia.app.framework.wl.ui.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.syvitia.clock.core.module.system.ConfigMng;

/**
 * The in-app browser view; its BrowserWebChromeClient reports progress and page titles to the
 * OnLoadListener.
 */
public class BrowserWebView extends WebView {

    /**
     * Loading progress (0 to 100) and the title of the page once known.
     */
    public interface OnLoadListener {
        void onProgressChanged(int progress);

        void setTitle(String title);
    }

    public BrowserWebChromeClient webChromeClient;
    OnLoadListener onLoadListener;
    private boolean addLan;

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /**
     * Whether http pages loaded from now on get the app language as the "lang" parameter.
     */
    public void setIsAddLan(boolean addLan) {
        this.addLan = addLan;
    }

    @Override
    public void loadUrl(String url) {
        if (addLan && url.startsWith("http")) {
            int hash = url.indexOf('#');
            String fragment = hash >= 0 ? url.substring(hash) : "";
            String base = hash >= 0 ? url.substring(0, hash) : url;
            url = base + (base.contains("?") ? "&" : "?") + "lang=" + ConfigMng.getAppLanguage() + fragment;
        }
        super.loadUrl(url);
    }
}
