/*
 * Shows a web page inside the app, taking the address from launch extras or from a deep-link data
 * URI. onCreate reads the URL, title, optional form parameters and two flags. On first launch they
 * come from the intent, and after recreation from the saved bundle. It then normalizes the URL,
 * configures the web view, and loads the page either with a GET or as a POST of form-encoded
 * parameters. onSaveInstanceState writes the same keys back so the state survives recreation.
 * Pause, resume and destroy are forwarded to the web view, and the back key walks web history
 * until it reaches the page stored in url.
 */
package com.syvitia.android.clock.ui.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebChromeClient;
import com.syvitia.app.framework.wl.ui.widget.web.BrowserWebView;
import com.syvitia.libs.feedback.ticket.ExternalLinkWebViewClient;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BrowserWebActivity extends BaseActivity {
    private static final Uri privateMessageUri = Uri.parse("com.syvitia.android.gametalk://message_private_url");
    /**
     * Page to load; the back-key handler overwrites it with the page being left, so it also marks
     * where back navigation stops.
     */
    private String url;
    String title;
    /**
     * When true, page titles reported by the web view replace the toolbar title.
     */
    boolean changeTitle = true;
    protected BrowserWebView webView;
    ProgressBar progressBar;
    private ViewGroup container;
    /**
     * Last page that finished loading; starts as the initial url.
     */
    String currentUrl;

    /**
     * When non-null, the page is requested with a POST body built from these pairs instead of a
     * GET.
     */
    private HashMap<String, String> parameters;
    /**
     * Passed to the web view at the end of onCreate; defaults to true when the extra is absent.
     */
    private boolean addLan;
    private Intent intent;

    /**
     * Sets no parameters or language extra, so a page opened here loads with a GET and addLan
     * true.
     */
    public static void start(Context context, String str, String strUrl, boolean isChangeTitle) {
        Intent intent = new Intent(context, BrowserWebActivity.class);
        intent.putExtra("extrs_title", str);
        intent.putExtra("extrs_url", strUrl);
        intent.putExtra("extrs_is_changetitle", isChangeTitle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_browser);
        if (savedInstanceState == null) {
            intent = getIntent();
            url = intent.getStringExtra("extrs_url");
            title = intent.getStringExtra("extrs_title");
            parameters = (HashMap) intent.getSerializableExtra("extrs_parameters");
            changeTitle = intent.getBooleanExtra("extrs_is_changetitle", true);
            addLan = intent.getBooleanExtra("extrs_isaddlan", true);
        } else {
            url = savedInstanceState.getString("extrs_url");
            title = savedInstanceState.getString("extrs_title");
            parameters = (HashMap) savedInstanceState.getSerializable("extrs_parameters");
            changeTitle = savedInstanceState.getBoolean("extrs_is_changetitle");
            addLan = savedInstanceState.getBoolean("extrs_isaddlan");
        }
        // Allow remote WebView debugging in debug builds
        if (DeviceConfig.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Uses the launch intent in both branches, so a data URI whose scheme matches
        // privateMessageUri overrides any restored URL. The page address is whatever follows a
        // fixed offset in the data string.
        Uri dataUri = getIntent().getData();
        if ((dataUri != null) && (privateMessageUri.getScheme().equals(dataUri.getScheme()))) {
            url = dataUri.toString().substring(55, dataUri.toString().length());
        }
        if (!(TextUtils.isEmpty(url)) && !(url.toLowerCase().contains("http://")) && !(url.toLowerCase().contains("https://"))) {
            url = "http://" + url;
        }

        webView = findViewById(R.id.browser_webview);
        progressBar = findViewById(com.syvitia.clock.core.R.id.browser_loadingBar);
        container = findViewById(R.id.fl_container);
        getTitleBarView().setBackClickFinish(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new ExternalLinkWebViewClient(webView.getContext()));
        webView.webChromeClient = new BrowserWebChromeClient();
        webView.setWebChromeClient(webView.webChromeClient);
        // Records each finished page in currentUrl, then runs script that calls showSource on
        // window.android with the page body HTML.
        webView.setWebViewClient(new ExternalLinkWebViewClient(getApplicationContext()){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                if (webView != null) {
                    webView.loadUrl("javascript:window.android.showSource(document.body.innerHTML);");
                }
            }
        });
        webView.setWebViewOnLoadListener(new BrowserWebView.OnLoadListener() {

            @Override
            public void onProgressChanged(int nProgress) {
                // Below 100 the bar shows the value; at 100 it is hidden.
                if (nProgress < 100) {
                    progressBar.setProgress(nProgress);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void setTitle(String str) {
                // Empty titles are ignored so the toolbar keeps its previous text.
                if (changeTitle && !TextUtils.isEmpty(str)) {
                    title = str;
                    BrowserWebActivity.this.setTitle(str);
                }
            }
        });
        if(!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        if (!TextUtils.isEmpty(url)) {
            // Removes tabs, newlines and carriage returns anywhere in the string before trimming
            // the ends.
            url = url.replaceAll("[\t\n\r]", "").trim();
            if (parameters == null) {
                if(webView != null) {
                    webView.loadUrl(url);
                }
            } else {
                loadUrlAndPostData(url, parameters);
            }
        }

        currentUrl = url;
        webView.setIsAddLan(addLan);
    }

    /**
     * Keys are sent raw and values are URL-encoded as UTF-8, each pair followed by "&". For
     * example, {q: "a b"} becomes "q=a+b&", keeping the trailing ampersand. Any exception is only
     * logged, and in that case no request is made.
     */
    private void loadUrlAndPostData(String url, Map<String, String> params) {
        try {
            String data = "";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                data = data + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
            }
            if(webView != null) {
                webView.postUrl(url, data.getBytes("UTF-8"));
            }
        } catch (Throwable ex) {
            Logger.error("Browser loadUrlAndPostData:" + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The web view is stopped and detached from its container before being destroyed; destroy
        // runs only when the container was found. Nulling the field makes the null checks in the
        // other callbacks skip it afterwards.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                if (container != null) {
                    container.removeView(webView);
                    webView.destroy();
                }
                webView = null;
            }
        } catch (Throwable th) {
            Logger.error("link", th.getMessage());
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extrs_title", title);
        outState.putString("extrs_url", url);
        outState.putSerializable("extrs_parameters", parameters);
        outState.putBoolean("extrs_is_changetitle", changeTitle);
        outState.putBoolean("extrs_isaddlan", addLan);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; auto-repeats fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (webView != null && webView.getUrl() != null) {
                if (webView.canGoBack()) {
                    // If the current page differs from url, that page becomes url and history goes
                    // back one step; reaching url itself closes the screen. For example, start at
                    // A and open B: back at B sets url to B and returns to A, and at A canGoBack
                    // is false, so the screen finishes.
                    if(!webView.getUrl().equals(url)) {
                        url = webView.getUrl();
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
            // The handled press reports false even though it was consumed here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
