/*
 * Static hub for the keep-alive machinery. init stores the application context, the work service
 * class and the wake-up interval, then turns the enabled flag on; every other entry point returns
 * early until then. bindWorker starts a service and binds to it, tracking connected bindings per
 * class so it does not bind again. On a disconnect or a dead binding it restarts and rebinds. The
 * interval getter enforces a 30-second floor.
 */
package com.syvitia.android.clock.service.wakeup;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

public final class WakeupManager {

    /**
     * In milliseconds, with a default of one minute. It is read only through getWakeUpInterval.
     */
    private static int wakeUpInterval = 60000;

    static Context appContext = null;
    static Class<? extends AbsWorkService> workServiceClass = null;
    static boolean enabled = false;

    /**
     * A connection is stored only in onServiceConnected, so a second call before that callback
     * arrives binds again.
     */
    final static Map<Class<? extends Service>, ServiceConnection> connections = new HashMap<>();

    /**
     * 初始化守护进程守护和唤醒.
     *
     * @param context         the context
     * @param serviceClass    the service class
     * @param wakeUpTime 闹钟间隔时间, ms
     */
    public static void init(@NonNull final Context context, @NonNull final Class<? extends AbsWorkService> serviceClass,
                            @Nullable final Integer wakeUpTime) {
        appContext = context;
        workServiceClass = serviceClass;
        // Null keeps the current interval.
        if (wakeUpTime != null) {
            wakeUpInterval = wakeUpTime;
        }
        enabled = true;
    }

    /**
     * 守护和唤醒 Service.
     *
     * @param serviceClass the service class
     */
    static public void bindWorker(@NonNull final Class<? extends Service> serviceClass) {
        if (!enabled) return;
        final Intent i = new Intent(appContext, serviceClass);
        // The service is started as well as bound, so it keeps running if the binding goes away.
        startServiceSafely(i);
        if (connections.get(serviceClass) == null) {
            try {
                appContext.bindService(i, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        connections.put(serviceClass, this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        connections.remove(serviceClass);
                        // The service is started again, then rebound with the same connection
                        // object. The rebind is skipped if the manager has been disabled.
                        startServiceSafely(i);
                        if (!enabled) return;
                        appContext.bindService(i, this, Context.BIND_AUTO_CREATE);
                    }

                    @RequiresApi(Build.VERSION_CODES.P)
                    @Override
                    public void onBindingDied(ComponentName name) {
                        // Available on API 28 and above, and treated the same as a disconnect.
                        onServiceDisconnected(name);
                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void startServiceSafely(final Intent i) {
        if (!enabled) return;
        try {
            // Any exception from startService is swallowed, such as the refusal of a background
            // start on newer platforms.
            appContext.startService(i);
        } catch (Exception e) {
        }
    }

    /**
     * wakeup interval time.
     *
     * @return ms
     */
    static int getWakeUpInterval() {
        // Enforces a floor of 30 s: a 10,000 ms setting yields 30,000, while 60,000 stays 60,000.
        return Math.max(wakeUpInterval, 30 * 1000);
    }
}
