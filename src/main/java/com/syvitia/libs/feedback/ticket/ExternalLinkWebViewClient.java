/*
 * Decides where links in a WebView go. http, https and ftp URLs load in place, and two fixed
 * mail-site home pages are swapped for another URL. .apk, market:, mailto: and tel: links go to
 * another app through an ACTION_VIEW intent, and any other scheme is neither loaded nor opened.
 * handleExternalUrl keeps a list of opened links, so a repeat within two seconds is ignored
 * whether it comes from shouldOverrideUrlLoading or onPageFinished.
 */
package com.syvitia.libs.feedback.ticket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class ExternalLinkWebViewClient extends WebViewClient {

    /**
     * Created on first use and only appended to.
     */
    private List<UrlRecord> recentLinks;

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String FTP = "ftp://";
    private static final String MARKET = "market://";
    private static final String MAIL_TO = "mailto:";
    private static final String TEL = "tel:";

    private static final String[] HTTP_SCHEMES = {HTTP, HTTPS, FTP};
    private static final String[] EXTERNAL_SCHEMES = {MARKET, MAIL_TO, TEL};

    /**
     * Paired by index with MAIL_126_REPLACEMENTS: a match on entry i loads replacement i.
     */
    private static final String[] MAIL_126_URLS = {"http://www.126.com/", "https://www.126.com/"};
    private static final String[] MAIL_126_REPLACEMENTS = {"https://smart.mail.126.com/?dv=smart", "https://smart.mail.126.com/?dv=smart"};

    /**
     * The context is not kept; openInApp uses the WebView's own context instead.
     */
    public ExternalLinkWebViewClient(Context context) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (view == null) {
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (view == null) {
            return;
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (view == null) {
            return;
        }
        super.onLoadResource(view, url);
    }

    @SuppressWarnings("unused")
    @Override
    public void onPageFinished(WebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        super.onPageFinished(view, url);
        WebSettings setting = view.getSettings();
        // Images load only once the page is done, because TicketFeedbackActivity blocks network
        // images in its settings until this point.
        setting.setBlockNetworkImage(false);

        int i = 0;
        // Catches .apk and external-scheme pages that reached this point without being
        // intercepted. If shouldOverrideUrlLoading already opened the same URL, the two-second
        // guard stops a second open.
        if (url.toLowerCase().endsWith(".apk")) {
            handleExternalUrl(view.getContext(), url);
            return;
        } else {
            for (i = 0; i < EXTERNAL_SCHEMES.length; i++) {
                if (url.toLowerCase().startsWith(EXTERNAL_SCHEMES[i])) {
                    handleExternalUrl(view.getContext(), url);
                    return;
                }
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url) || view == null) {
            return true;
        }

        // Trimmed so leading or trailing spaces do not defeat the prefix and suffix checks below.
        url = url.trim();
        String[] splits = null;
        if (url.contains("type=eventlisten")) {
            splits = url.split("event_id");
        }
        int i = 0;
        // Downloads and outside schemes are tested before the http check, so an http URL ending in
        // .apk is handed to another app, not loaded.
        if (url.toLowerCase().endsWith(".apk")) {
            handleExternalUrl(view.getContext(), url.toString());
            return true;
        } else {
            for (i = 0; i < EXTERNAL_SCHEMES.length; i++) {
                if (url.toLowerCase().startsWith(EXTERNAL_SCHEMES[i])) {
                    handleExternalUrl(view.getContext(), url.toString());
                    return true;
                }
            }
        }
        for (i = 0; i < MAIL_126_URLS.length; i++) {
            // The whole URL must match, including the trailing slash. The replacement is loaded
            // directly and the original request is cancelled.
            if (url.equalsIgnoreCase(MAIL_126_URLS[i])) {
                view.loadUrl(MAIL_126_REPLACEMENTS[i]);
                return true;
            }
        }
        // Only these three schemes load in the view. Anything else, such as javascript: or intent:
        // URLs, falls through to true and is dropped without being opened.
        for (i = 0; i < HTTP_SCHEMES.length; i++) {
            if (url.toLowerCase().startsWith(HTTP_SCHEMES[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the url with an outside app, ignoring the same url again within two seconds.
     */
    private void handleExternalUrl(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (this.recentLinks == null) {
            this.recentLinks = new ArrayList<UrlRecord>();
        } else {
            int size = this.recentLinks.size();
            for (int i = 0; i < size; i++) {
                UrlRecord entry = this.recentLinks.get(i);
                if (url.equals(entry.url)) {
                    // Times are whole seconds, so a link recorded at second 100 is ignored until
                    // second 102, which is between about one and two real seconds later.
                    if (System.currentTimeMillis() / 1000 - entry.time < 2) {
                        return;
                    }
                }
            }
        }
        // Each open adds a new record, even when older records for the same URL exist.
        UrlRecord urlRecord = new UrlRecord();
        urlRecord.url = url;
        urlRecord.time = System.currentTimeMillis() / 1000;
        this.recentLinks.add(urlRecord);
        openInApp(ctx, url);
    }

    private static void openInApp(Context ctx, String url) {
        if (ctx == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and the view's context need not be an Activity.
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
