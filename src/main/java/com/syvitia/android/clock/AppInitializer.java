package com.syvitia.android.clock;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.analytics.AnalyticsTracker;
import com.syvitia.android.clock.global.ImageCacheProxy;
import com.syvitia.android.clock.utils.RemindAlarmHelper;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.app.framework.util.AppConfigUtil;
import com.syvitia.app.framework.util.ToastUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.clock.core.agent.TagCrashError;
import com.syvitia.clock.core.module.account.model.InitInfo;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.LanguageUtil;
import com.syvitia.libs.agent.IggAgent;

import org.acra.ACRA;

/**
 * App start-up (crash reports, core, server address, usage agent) and the process-wide flags
 * shared by the home screen, its permission prompts and the reminder checks.
 */
public final class AppInitializer {
    /**
     * Path of the usage-report endpoint on the app server (ApiConfig.baseUrl).
     */
    private static final String REPORT_PATH = "/report";

    /** A missed alarm was found: the home screen offers the "alarm did not ring" prompt. */
    public static boolean crashReportEnabled;
    /** A reminder was not displayed: the home screen offers the "not displayed" prompt. */
    public static boolean notificationEnabled;
    /** The auto-start settings were opened from the "did not ring" prompt. */
    public static boolean clipboardEnabled;
    /** The low-battery prompt may show a second time today; cleared once another prompt shows. */
    public static boolean debugEnabled = true;
    public static boolean isCanFloat;
    public static boolean coreInitialized;
    /** The last /enter/init answer, handed once to the home screen. */
    public static InitInfo initInfo;

    /**
     * Runs in every process, from attachBaseContext: crash reports, the core's context and the
     * server address.
     */
    public static void initLibraries(Application app) {
        ACRA.init(app);
        ClockCore.getInstance().init(app);
        ApiConfig.baseUrl = app.getString(R.string.api_base_url);
    }

    /**
     * Keeps the language chosen in the app when the system configuration changes.
     */
    public static void onConfigurationChanged(Application app, Configuration newConfig) {
        LanguageUtil.restoreLanguage(app, newConfig);
    }

    /**
     * Main process only: image cache, framework context, usage agent, then the crash log and the
     * reports that failed earlier are sent.
     */
    public static void initClock(Application app) {
        ClockCore.getInstance().setImageCacheProxy(new ImageCacheProxy());
        AppConfigUtil.init(app, ConfigMng.getInstance());
        ToastUtil.setContext(app);
        AnalyticsTracker.init(app);
        initAgent(app);
        TagCrashError.reportCrash(app);
        ClockCore.getInstance().getReportEventModule().initReportEvent(true);
    }

    /**
     * (Re)starts the usage agent with the report address, the app language and the channel. The
     * agent is handed the application context, on which it registers its activity tracking.
     */
    public static void initAgent(Context context) {
        IggAgent.getInstance().initWithSavedIds(context.getApplicationContext(), ApiConfig.baseUrl + REPORT_PATH,
                ConfigMng.getLanguageToServer(), ConfigMng.getInstance().loadStringKey(ConfigMng.APP_CHANNEL, ""));
    }

    /**
     * Redraws the texts shown outside the app (upcoming-alarm notification, widgets), for example
     * after a language change.
     */
    public static void onUiReady(Context context) {
        RemindAlarmHelper.refreshUpcomingNotification();
    }

    /**
     * After the server choice changed: rebuilds the server client and the usage agent.
     */
    public static void reinitAgent(Context context) {
        ClockCore.getInstance().getHttpRequestModule().getUseCaseRepository().reSet();
        initAgent(context);
    }

    /**
     * Records a usage event (value is unused) as a TagClick through the usage agent.
     */
    public static void logEvent(String event, String value) {
        IggAgent.getInstance().onEvent(new TagClick(event));
    }
}
