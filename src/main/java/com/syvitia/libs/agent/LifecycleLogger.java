/*
 * Registers one shared set of activity lifecycle callbacks on the Application. Every callback logs
 * the activity's simple class name, and onActivityStarted also sends a second launch report
 * through IggAgent. IggAgent.init does the registering, so these reports begin only after init.
 */
package com.syvitia.libs.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public final class LifecycleLogger {

    private static Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.e("RegisterAdContainer", " onCreate:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Fires on every activity start, including moves between screens and returns from the
            // background, so this report is sent many times per session. It is dropped unless
            // IggAgent's user id check passes.
            IggAgent.getInstance().onEvent(Launch2Report.create(IggAgent.getInstance().timeZone));
            Log.e("RegisterAdContainer", "onStart:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("RegisterAdContainer", "onResumed:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e("RegisterAdContainer", "onPaused:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e("RegisterAdContainer", "onStop:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.e("RegisterAdContainer", "onSaveInstanceState:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e("RegisterAdContainer", "onDestroyed:" + activity.getClass().getSimpleName());
        }
    };

    /**
     * The callbacks object is static, so every registration passes the same instance.
     */
    public static void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }
}
