/*
 * Runs the launch screen: it forwards alarm deep links straight to the home screen, shows a terms
 * agreement on first run, and otherwise plays a clock animation before moving on to the main
 * screen. Moving on is gated by a stored IP status and DeviceConfig.verbose; when neither allows
 * it, a server selector view is added and its confirm callback retries the gate. Once agreement is
 * stored, startLoadingIfAllowed asks the reminder presenter to check reminders and queues a
 * Handler countdown that finishes into the main screen. Tapping the agree button stores agreement
 * and goes to the main screen at once.
 */
package com.syvitia.android.clock.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.ui.browser.BrowserWebActivity;
import com.syvitia.android.clock.ui.main.contract.ReminderView;
import com.syvitia.android.clock.ui.main.presenter.ReminderPresenter;
import com.syvitia.android.clock.ui.widget.CommonN2;
import com.syvitia.android.clock.utils.SpanUtils;
import com.syvitia.app.framework.wl.presenter.BasePresenter;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;
import com.syvitia.libs.agent.IggAgent;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "LoadingActivity";

    TextView agreeMemoView;
    View titleView;

    CommonN2 timeView;

    private RelativeLayout checkLayout;
    private ImageView checkIcon;
    private TextView agreeButton;
    private View agreeLayout;

    /**
     * Countdown by message: each 8888 message carries the remaining milliseconds, and while that
     * value divided by 3000 is above zero a new message with 3000 less is sent 3 s later. E.g.
     * 6000 → 3000 → 0, then the main screen opens; a start value of 0 opens it on the first
     * message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 8888) {
                int val = Integer.parseInt(String.valueOf(msg.obj));
                msg = Message.obtain();
                msg.what = 8888;
                msg.obj = val - 3000;
                if (val / 3000 > 0) {
                    sendMessageDelayed(msg, 3000);
                } else {
                    goToMainAndFinish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).init();

        Intent intent = getIntent();
        // A link carrying a non-empty "alarm" query value skips this screen and hands the id to
        // MainHomeActivity as "clock_id".
        if (intent.getData() != null) {
            final String clockId = intent.getData().getQueryParameter("alarm");
            if (!TextUtils.isEmpty(clockId)) {
                Intent newIntent = new Intent(this, MainHomeActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.putExtra("clock_id", clockId);
                startActivity(newIntent);
                finish();
                return;
            }
        }
        // When this activity is not the task root and was started as a launcher MAIN intent, it
        // finishes at once and leaves the existing task in front.
        if (!isTaskRoot()) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_loading);

        agreeLayout = (View) findViewById(R.id.ll_agree);
        checkLayout = (RelativeLayout) findViewById(R.id.rl_check);
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
        agreeMemoView = (TextView) findViewById(R.id.tv_agree_memo);
        titleView = (View) findViewById(R.id.tv_title);
        timeView = (CommonN2) findViewById(R.id.cn_time);

        agreeButton.setOnClickListener(this);
        checkLayout.setOnClickListener(this);

        // The title appears half a second after creation with a one-second fade-in.
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0f,1f);
                animation.setDuration(1000);
                titleView.startAnimation(animation);
            }
        }, 500);


        // Until agreement is stored, the clock animation is hidden and the agreement text and
        // button are shown instead.
        if (!ConfigMng.getInstance().loadBooleanKey("key_agree_value", false)) {

            timeView.setVisibility(View.GONE);
            agreeLayout.setVisibility(View.VISIBLE);

            String memoStr = getString(R.string.index_txt_agree);
            String startStr = getString(R.string.menu_btn_privacy);
            String endStr = getString(R.string.menu_btn_service);
            // The agreement string must contain the privacy text before the service text; if
            // either is missing, indexOf returns -1 and substring throws.
            int startIndex = memoStr.indexOf(startStr);
            int endIndex = memoStr.indexOf(endStr);
            // The string is cut into three plain parts around the two link texts.
            final String str0 = memoStr.substring(0, startIndex);
            final String str1 = memoStr.substring(startIndex+startStr.length(), endIndex);
            final String str2 = memoStr.substring(endIndex+endStr.length(), memoStr.length());

            // Plain parts are colored t2 and the two link texts t4, each link with a click span
            // that opens its page in BrowserWebActivity under the link text as title.
            SpanUtils spanUtils = new SpanUtils().append(str0);
            spanUtils.foregroundColor = getResources().getColor(R.color.text_color_t2);
            spanUtils = spanUtils.append(startStr);
            spanUtils.foregroundColor = getResources().getColor(R.color.text_color_t4);
            spanUtils.clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Tapping sets a transparent highlight color so no tap highlight shows on the
                    // link.
                    agreeMemoView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    BrowserWebActivity.start(LoadingActivity.this, startStr, "https://www.vendor.example/policy.html", true);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.text_color_t4));
                    // Link text keeps its t4 color and has no underline.
                    ds.setUnderlineText(false);
                }
            };
            spanUtils = spanUtils.append(str1);
            spanUtils.foregroundColor = getResources().getColor(R.color.text_color_t2);
            spanUtils = spanUtils.append(endStr);
            spanUtils.foregroundColor = getResources().getColor(R.color.text_color_t4);
            spanUtils.clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    agreeMemoView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    BrowserWebActivity.start(LoadingActivity.this, endStr, "https://www.vendor.example/service.html", true);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.text_color_t4));
                    ds.setUnderlineText(false);
                }
            };
            spanUtils = spanUtils.append(str2);
            spanUtils.foregroundColor = getResources().getColor(R.color.text_color_t2);
            spanUtils.create();
            agreeMemoView.setText(spanUtils.builder);

            // Without LinkMovementMethod the ClickableSpans in the text would not receive taps.
            agreeMemoView.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            agreeLayout.setVisibility(View.GONE);

            // Posted to the view so the hand animation starts after the current layout pass.
            timeView.post(new Runnable() {
                @Override
                public void run() {
                    timeView.startHandAnimations();
                }
            });
        }

        // When isVerbose is false, a server selector is added to the root with a width of 200; its
        // confirm retries startLoadingIfAllowed.
        if(!DeviceConfig.verbose) {
            ViewGroup rootView = (ViewGroup) findViewById(R.id.rl_root);
            rootView.addView(ServerSelectorView.createView(this, new ServerSelectorView.ServerConfirmListener() {
                @Override
                public void onConfirm() {
                    startLoadingIfAllowed();
                }
            }), 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        IggAgent.getInstance().onEvent(new TagClick("opening_page"));
        AppInitializer.logEvent("opening_page", "");
    }

    /**
     * Called from onResume and from the server selector's confirm; it returns early while the IP
     * status is 0 and isVerbose is false.
     */
    final void startLoadingIfAllowed() {
        int ipStatus = ConfigMng.getInstance().loadIntKey("key_curr_ip_status", 0);
        if ((ipStatus == 0) && !DeviceConfig.verbose) {
            return;
        }
        // Users who have not agreed are not moved on here; they must use the agree button.
        boolean agree = ConfigMng.getInstance().loadBooleanKey("key_agree_value", false);
        if(agree){
            if (handler.hasMessages(8888)) {
                return;
            }
            ((ReminderView) getSupportPresenter()).checkReminders();
            try {
                // The countdown starts at 0, so three seconds after this call the handler opens
                // the main screen.
                Message msg = handler.obtainMessage();
                msg.what = 8888;
                msg.obj = 0;
                handler.sendMessageDelayed(msg, 3000);
            } catch (IllegalStateException e){

            }
        }
    }

    /**
     * Shared exit used by the countdown and the agree button.
     */
    private void goToMainAndFinish() {
        MainActivityLauncher.start(this);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops any queued countdown message so the main screen is not started after this
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }catch (Exception ignored){
        }
    }

    @Override
    public boolean hasTranslucentStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The check row toggles the icon and enables the agree button only while the icon is
        // shown, switching its text color to match.
        if (id == R.id.rl_check) {
            if (checkIcon.getVisibility() == View.VISIBLE) {
                checkIcon.setVisibility(View.GONE);
                agreeButton.setEnabled(false);
                agreeButton.setTextColor(getResources().getColor(R.color.text_color_t7));
            } else {
                checkIcon.setVisibility(View.VISIBLE);
                agreeButton.setEnabled(true);
                agreeButton.setTextColor(getResources().getColor(R.color.text_color_t6));
            }

        } else if (id == R.id.tv_agree) {
            // Agreeing needs a positive IP status or isVerbose; agreement is committed
            // synchronously and the main screen opens without waiting for the countdown.
            int ipStatus = ConfigMng.getInstance().loadIntKey("key_curr_ip_status", 0);
            if ((ipStatus > 0) || DeviceConfig.verbose) {
                ConfigMng.getInstance().saveBooleanKey("key_agree_value", true);
                ConfigMng.getInstance().commitSync();
                goToMainAndFinish();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rechecks the gate and, when it passes for an agreed user, queues a
        // countdown message unless one is already pending.
        startLoadingIfAllowed();
    }

    @Override
    public BasePresenter bindPresenter() {
        // The reminder presenter reports back through onSubmitCheck, which sends the install and
        // launch tracking calls.
        return new ReminderPresenter(new ReminderView.ReminderCallback() {

            @Override
            public void onSubmitCheck() {
                //Appsflyer Submission

                if(System.currentTimeMillis() - AnalyticsTracker.startTimeMillis > 3000) {
                    Logger.debug("AppsFlyer", "no delay submit");
                    Logger.debug("AppsFlyer", "submit");
                    AnalyticsTracker.trackNewUser();
                    AnalyticsTracker.trackSignUp(LoadingActivity.this);
                    AnalyticsTracker.trackAndroid6Install(LoadingActivity.this);
                    AnalyticsTracker.trackLaunch();
                } else {
                    Logger.debug("AppsFlyer", "delay submit");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("AppsFlyer", "submit");
                            AnalyticsTracker.trackNewUser();
                            AnalyticsTracker.trackSignUp(LoadingActivity.this);
                            AnalyticsTracker.trackAndroid6Install(LoadingActivity.this);
                            AnalyticsTracker.trackLaunch();
                        }
                    }, 3000 - (System.currentTimeMillis() - AnalyticsTracker.startTimeMillis));
                }
            }
        });
    }
}
