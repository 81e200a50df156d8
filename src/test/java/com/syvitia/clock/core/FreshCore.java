package com.syvitia.clock.core;

import android.content.Context;

import com.appsinnova.android.smartoclock.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.app.common.ApiConfig;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives each test a new application but keeps static fields: the core's process-wide
 * singletons (and the default event bus) are dropped so that each test starts as a fresh process
 * would. No server answers the app unless the test starts a TestServer: its address is a local port
 * held bound and never listened on.
 */
public final class FreshCore {
    private static final Socket NO_SERVER = new Socket();

    static {
        try {
            NO_SERVER.bind(new InetSocketAddress("127.0.0.1", 0));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Context start() {
        // the app's own server setting gives way; a TestServer's address (on a reinstall) stays
        if (ApiConfig.baseUrl.equals(RuntimeEnvironment.getApplication().getString(R.string.api_base_url))) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + NO_SERVER.getLocalPort();
        }
        clear(ClockCoreApi.class, "instance");
        clear(ConfigMng.class, "mInstance");
        // screens of earlier tests, never destroyed, would still take the events
        clear(EventBus.class, "defaultInstance");
        Context app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers with the app (Firebase's among them), Robolectric none
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        ClockCore.getInstance().init(app);
        AppInitializer.initAgent(app);
        return app;
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
