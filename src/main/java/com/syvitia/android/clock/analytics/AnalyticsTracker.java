package com.syvitia.android.clock.analytics;

import android.content.Context;
import android.os.Build;

import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.util.DateFormatUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.dao.model.AccountInfo;
import com.syvitia.clock.core.module.system.ConfigMng;

/**
 * Install and launch tracking, sent as events through AppInitializer.logEvent. The one-off events
 * (new user, sign-up, install on Android 6+, second-day return) go out at most once per install,
 * remembered under "key_track_<event>".
 */
public final class AnalyticsTracker {
    /**
     * When tracking started; the start screens wait until 3 s after it before submitting.
     */
    public static long startTimeMillis = System.currentTimeMillis();

    public static void init(Context context) {
        startTimeMillis = System.currentTimeMillis();
    }

    public static void trackNewUser() {
        if (ClockHelper.isNewUser()) {
            trackOnce("new_user");
        }
    }

    public static void trackSignUp(Context context) {
        trackOnce("sign_up");
    }

    public static void trackAndroid6Install(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            trackOnce("install_android6");
        }
    }

    public static void trackLaunch() {
        AppInitializer.logEvent("launch", "");
    }

    /**
     * Sent when the app is used on the day after the user joined (the day the server's init
     * stored under "key_user_secondtime_<uid>", in UTC).
     */
    public static void trackSecondDayRetention() {
        AccountInfo accountInfo = ClockCore.getInstance().getCurrAccountInfo();
        String uid = accountInfo != null ? accountInfo.getUserId() : ConfigMng.getInstance().loadStringKey("app_useruid", "0");
        String secondDay = ConfigMng.getInstance().loadStringKey("key_user_secondtime_" + uid, "");
        if (secondDay.equals(DateFormatUtil.formatDate(System.currentTimeMillis() / 1000L, "UTC"))) {
            trackOnce("second_day_retention");
        }
    }

    private static void trackOnce(String event) {
        ConfigMng config = ConfigMng.getInstance();
        if (!config.loadBooleanKey("key_track_" + event, false)) {
            config.saveBooleanKey("key_track_" + event, true);
            config.commitSync();
            AppInitializer.logEvent(event, "");
        }
    }
}
