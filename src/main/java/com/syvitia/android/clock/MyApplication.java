/*
 * Sets up the process before any component runs. attachBaseContext reads the stored theme choice,
 * sets AppCompat's default night mode, and writes the matching night bits into the base context's
 * configuration before attaching it. It then installs MultiDex and starts libraries through
 * AppInitializer. onCreate starts the wakeup worker for TraceServiceImpl in every process, but
 * initializes the clock only in processes whose names carry none of the listed markers.
 * Configuration changes are passed on to AppInitializer.
 */
package com.syvitia.android.clock;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.appsinnova.android.config.BuildConfig;
import com.syvitia.android.clock.global.CustomACRACrashSend;
import com.syvitia.android.clock.service.TraceServiceImpl;
import com.syvitia.android.clock.service.wakeup.WakeupManager;
import com.syvitia.device.AppHelper;
import com.syvitia.device.DeviceConfig;
import com.syvitia.device.Logger;

import org.acra.annotation.AcraCore;

@AcraCore(buildConfigClass = BuildConfig.class, reportSenderFactoryClasses = CustomACRACrashSend.class)
public class MyApplication extends Application {
    static {
        // Runs when the class loads, before attachBaseContext, so the Logger.debug calls below
        // write nothing (they are gated on enabled) while Logger.error still reaches logcat and
        // the log buffer.
        DeviceConfig.enabled = false;
        DeviceConfig.verbose = true;
    }

    /**
     * BaseContext初始化
     */
    @Override
    protected void attachBaseContext(Context base) {
        //处理夜间模式
        Logger.debug("setupTheme old==" + base.getResources().getConfiguration().uiMode);
        SharedPreferences sharedPreferences = base.getSharedPreferences("NoteConfig", Context.MODE_PRIVATE);
        int mode = base.getResources().getConfiguration().uiMode;
        // With no stored value, Android 9 and lower default to light (1). Newer versions default
        // to -1, which falls to the default branch, for example on API 29 giving
        // MODE_NIGHT_FOLLOW_SYSTEM with uiMode left as the system set it.
        int defaultThemeType = 1;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            defaultThemeType = -1;
        }
        int themeType = sharedPreferences.getInt("key_note_theme_type", defaultThemeType);
        switch (themeType) {
            case 1:
                Logger.debug("setupTheme light");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                // Clears only the night bits and sets NO, keeping the UI type bits in uiMode
                // unchanged.
                mode = (mode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
                break;
            case 2:
                Logger.debug("setupTheme night");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                mode = (mode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
                break;
            default:
                // Any value other than 1 or 2 lands here and leaves mode untouched, so the
                // configuration keeps the system's night setting.
                Logger.debug("setupTheme default=" + sharedPreferences.getInt("key_note_theme_type", -1));
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        Logger.debug("setupTheme==" + mode);
        // Starts from a copy of the current configuration so that uiMode is the only field that
        // differs.
        Configuration config = new Configuration(base.getResources().getConfiguration());//确定某些属性有所更改，例如，本地，会保留其他配置未更改的现有配置。
        config.uiMode = mode;
        Logger.debug("setupTheme2==" + config.uiMode + ",mode==" + mode);
        // Applied to base's resources before super.attachBaseContext, so the application is
        // attached with resources that already carry the forced night bits.
        base.getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
        super.attachBaseContext(base);
        try {
            // Any failure from MultiDex.install is swallowed, and library setup still runs.
            MultiDex.install(base);
        } catch (Exception e) {
        }
        // Runs from attachBaseContext, so libraries are set up before onCreate and before any
        // content provider is created.
        AppInitializer.initLibraries(this);
    }

    /**
     * 配置改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppInitializer.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("PlanPad, Application init");
        String processName = AppHelper.getProcessName(this);
        // The interval given is 60 * 1000 = 60000 ms, and this runs in every process, auxiliary
        // ones included.
        WakeupManager.init(this, TraceServiceImpl.class, 60 * 1000);
        // Clears the stopped flag before the worker is bound so the service is not treated as
        // stopped.
        TraceServiceImpl.stopped = false;
        WakeupManager.bindWorker(TraceServiceImpl.class);
        // A null process name is treated as the main process. A name containing "remote", for
        // example, skips initClock.
        if (processName == null
                || !(processName.contains("remote")
                || processName.contains("leakcanary")
                || processName.contains("acra")
                || processName.contains("watch"))) {
            AppInitializer.initClock(this);
        }
    }
}
