/*
 * Lets callers observe activity lifecycle events through an abstract adapter whose methods default
 * to doing nothing. The helper takes the application from the given context. On API 14 and later
 * only, it creates a registrar that wraps each listener in a platform ActivityLifecycleCallbacks
 * and registers it with the application. On older devices no registrar exists, so registering
 * reports false and unregistering does nothing.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public final class ActivityLifecycleHelper {
    private final Application application;
    private CallbacksRegistrar callbacksRegistrar;

    public ActivityLifecycleHelper(Context context) {
        // The application context must be an Application instance, otherwise this cast throws
        // ClassCastException.
        this.application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.callbacksRegistrar = new CallbacksRegistrar(this.application);
        }
    }

    public final boolean registerCallbacks(ActivityLifecycleListener activityLifecycleListener) {
        // Returns false both below API 14 and when the registrar has no application. True means
        // the listener now receives events.
        return this.callbacksRegistrar != null && this.callbacksRegistrar.register(activityLifecycleListener);
    }

    public final void unregisterCallbacks() {
        if (this.callbacksRegistrar != null) {
            this.callbacksRegistrar.clearCallbacks();
        }
    }

    /**
     * Subclasses override only the events they need; created, started, resumed, paused and stopped
     * are the only ones that reach it.
     */
    public static abstract class ActivityLifecycleListener {
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }
    }

    static final class CallbacksRegistrar {
        /**
         * Remembers every wrapper registered so that clearCallbacks can unregister them later.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacksSet = new HashSet();
        private final Application application;

        CallbacksRegistrar(Application application) {
            this.application = application;
        }

        @TargetApi(14)
        final boolean register(final ActivityLifecycleListener listener) {
            if (this.application == null) {
                return false;
            }
            // The adapter forwards five events to the listener; save-instance-state and destroyed
            // events are received but dropped.
            Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                public final void onActivityPaused(Activity activity) {
                    listener.onActivityPaused(activity);
                }

                public final void onActivityResumed(Activity activity) {
                    listener.onActivityResumed(activity);
                }

                public final void onActivityStarted(Activity activity) {
                    listener.onActivityStarted(activity);
                }

                public final void onActivityStopped(Activity activity) {
                    listener.onActivityStopped(activity);
                }

                public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public final void onActivityDestroyed(Activity activity) {
                }

                public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            };
            this.application.registerActivityLifecycleCallbacks(callbacks);
            this.callbacksSet.add(callbacks);
            return true;
        }

        @TargetApi(14)
        final void clearCallbacks() {
            // Unregisters from the application each wrapper that register added.
            for (Application.ActivityLifecycleCallbacks callbacks : this.callbacksSet) {
                this.application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }
    }
}
