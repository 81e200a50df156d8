/*
 * Shows a game's support page in a WebView. onCreate reads the user, game, version and language
 * extras, builds the page URL with an encrypted auth token and the device model, and loads it.
 * ExternalLinkWebViewClient routes links, and MyBrowserWebChromeClient drives the progress bar and
 * file uploads. An upload request keeps the WebView's callback in filePathCallback and starts an
 * image picker with request code 1. onActivityResult or cancelFileChooser then answers that
 * callback once and clears it.
 */
package com.syvitia.libs.feedback.ticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import bolts.Task;

import com.syvitia.clock.core.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

public class TicketFeedbackActivity extends AppCompatActivity {

  private WebView webView;
  private ProgressBar progressBar;
  /**
   * Pending answer for the page's file input. It must get exactly one onReceiveValue call, with
   * null meaning cancelled, before it is cleared.
   */
  private ValueCallback<Uri[]> filePathCallback;
  private String userId;
  private String gameId;
  private String gameVersion;
  private String language;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ticket_feedback);

    Intent intent = getIntent();
    // Missing extras stay null, and string concatenation then puts the text "null" into the URL
    // and the token JSON.
    userId = intent.getStringExtra("extras_str_user_id");
    gameId = intent.getStringExtra("extras_str_game_id");
    gameVersion = intent.getStringExtra("extras_str_game_ver");
    language = intent.getStringExtra("extras_str_language");

    webView = findViewById(R.id.webView);
    progressBar = findViewById(R.id.browser_loadingBar);

    try {
      WebSettings webSetting = webView.getSettings();
      webSetting.setJavaScriptEnabled(true);
      webSetting.setAllowFileAccess(true);
      webSetting.setDomStorageEnabled(true);
      // Network images start blocked and are unblocked in
      // ExternalLinkWebViewClient.onPageFinished, so text renders first.
      webSetting.setBlockNetworkImage(true);
      webSetting.setLoadWithOverviewMode(true);
      webSetting.setUseWideViewPort(true);
      webSetting.setSupportZoom(true);
      webSetting.setAppCacheEnabled(true);
      webSetting.setBuiltInZoomControls(true);
      webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
      webSetting.setDisplayZoomControls(false);
      webSetting.setAppCacheEnabled(true);
      webSetting.setLoadsImagesAutomatically(true);
      webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
      webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }catch (Exception e){ e.printStackTrace(); }
    // The override only calls super, so the base client's link routing applies unchanged.
    webView.setWebViewClient(new ExternalLinkWebViewClient(getApplicationContext()){
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });
    webView.setWebChromeClient(new MyBrowserWebChromeClient());
    String dev_ver = Build.MODEL;
    try {
      if(!TextUtils.isEmpty(dev_ver)) {
        // Model names can contain spaces: URLEncoder turns "Model X 2" into "Model+X+2". If
        // encoding fails, the raw model is kept.
        dev_ver = URLEncoder.encode(dev_ver, "UTF-8");
      }
    } catch (Exception er){
    }
    // Only the token and the model are URL-encoded; gameId, gameVersion and language are placed as
    // given.
    String url = "http://goto.feedback.example/game/service/" + gameId + "?auth_token=" + buildAuthToken() + "&mobile=1&dev_ver=" + dev_ver;
    if (!TextUtils.isEmpty(gameVersion)) {
      url = url + "&game_ver=" + gameVersion;
    }
    if (!TextUtils.isEmpty(language)) {
      url = url + "&l=" + language;
    }
    webView.loadUrl(url);
  }

  /**
   * Builds the JSON by hand from user_id, game_id and the current epoch milliseconds as a string,
   * then encrypts it. The Base64 result is URL-encoded because it can hold '+', '/', '=' and line
   * breaks that cannot stand as-is in a query.
   */
  private String buildAuthToken() {
    StringBuilder builder = new StringBuilder();

    builder.append("{")
            .append("\"user_id\":\"").append(userId).append("\",")
            .append("\"game_id\":\"").append(gameId).append("\",")
            .append("\"time\":\"").append(System.currentTimeMillis()).append("\"")
            .append("}");

    try {
      String token = AesEncryptor.encrypt("YOUR_AES_KEY_16B", builder.toString());
      // A null token from failed encryption is passed through and ends up as "null" in the URL.
      token = !TextUtils.isEmpty(token) ? URLEncoder.encode(token, "UTF-8") : token;
      return token;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Answering null tells the WebView the pick was cancelled, so the page's file input can open
   * again; clearing the field prevents a second answer.
   */
  private void cancelFileChooser() {
    if (filePathCallback != null) {
      filePathCallback.onReceiveValue(null);
      filePathCallback = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 1 is the request code onShowFileChooser uses for the image picker.
    if (requestCode != 1) {
      return;
    }
    // A cancelled pick or missing data still answers the callback, with null.
    if (resultCode != RESULT_OK || data == null) {
      cancelFileChooser();
      return;
    }

    Uri result = data.getData();
    if (result == null) {
      cancelFileChooser();
      return;
    }
    try {
      // filePathCallback is set only on Lollipop and later, so on older versions there is nothing
      // to answer.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (filePathCallback != null) {
          filePathCallback.onReceiveValue(new Uri[]{result});
          filePathCallback = null;
        }
      }
    }catch (Exception e){
      cancelFileChooser();
      e.printStackTrace();
    }
  }

  class MyBrowserWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);

      // Progress can arrive while the activity is closing; updating its views is skipped then.
      if (isFinishing()) {
        return;
      }

      // Below 100 the bar shows the value; at 100 the page is loaded and the bar is hidden.
      if (newProgress < 100) {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(View.VISIBLE);
      } else {
        progressBar.setVisibility(View.GONE);
      }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Stored before any branch below, so that every branch can answer it through
        // cancelFileChooser or onActivityResult.
        TicketFeedbackActivity.this.filePathCallback = filePathCallback;

        final String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
          // startActivityForResult runs through Task.UI_THREAD_EXECUTOR so that it happens on the
          // main thread.
          Task.call(new Callable() {
            @Override
            public Object call() throws Exception {
              // File Chooser
              String type = acceptTypes[0];
              if ("image/*".equals(type)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
              } else {
                cancelFileChooser();
              }
              return null;
            }
          }, Task.UI_THREAD_EXECUTOR);
        } else {
          cancelFileChooser();
        }
      }
      // true tells the WebView that this code has taken over the callback and will answer it.
      return true;
    }
  }
}
