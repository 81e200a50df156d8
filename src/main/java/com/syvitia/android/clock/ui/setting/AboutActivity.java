/*
 * Shows an about screen with the app's version name and two rows that open the privacy policy and
 * the service terms in BrowserWebActivity, each titled with the matching menu string.
 */
package com.syvitia.android.clock.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.ui.browser.BrowserWebActivity;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.device.AppHelper;

public class AboutActivity extends BaseActivity {

    private TextView policyView;
    private TextView versionNameView;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the launch also works from a Context that is not an Activity,
     * such as an application or service context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar color and system-window fitting through ImmersionBar before the
        // layout is inflated.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        setContentView(R.layout.activity_about);
        setTitle(getString(R.string.menu_btn_about));
        getTitleBarView().setBackClickFinish(this);
        policyView = findViewById(R.id.policy);
        versionNameView = findViewById(R.id.versionName);
        // The version name is read at runtime from AppHelper, not fixed in the layout.
        versionNameView.setText(AppHelper.getVersionName(this));
        findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page in BrowserWebActivity with the privacy menu string as its
                // title; the service row below does the same with its own title and page.
                BrowserWebActivity.start(AboutActivity.this, getResources().getString(R.string.menu_btn_privacy), "https://www.alarmsite.example/policy.html", true);
            }
        });
        findViewById(R.id.service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserWebActivity.start(AboutActivity.this, getResources().getString(R.string.menu_btn_service), "https://www.alarmsite.example/service.html", true);
            }
        });
    }
}
