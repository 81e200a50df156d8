package com.syvitia.clock.core;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives each test a new application but keeps static fields: the core's process-wide
 * singletons (and the default event bus) are dropped so that each test starts as a fresh process
 * would.
 */
public final class FreshCore {

    public static Context start() {
        clear(ClockCoreApi.class, "instance");
        clear(ConfigMng.class, "mInstance");
        // screens of earlier tests, never destroyed, would still take the events
        clear(EventBus.class, "defaultInstance");
        Context app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers with the app (Firebase's among them), Robolectric none
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        ClockCore.getInstance().init(app);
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
