package com.syvitia.app.framework.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The live activities, one per class in the order they were created; BaseActivity adds and
 * removes itself, so receivers and services can tell whether a screen is open.
 */
public final class ActivityStackUtil {

    private static final ActivityStackUtil instance = new ActivityStackUtil();
    private static final LinkedHashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    public static ActivityStackUtil getInstance() {
        return instance;
    }

    public static synchronized void add(Class<?> cls, Activity activity) {
        activities.remove(cls);
        activities.put(cls, activity);
    }

    /**
     * Forgets the activity, if it is still the one tracked for its class.
     */
    public static synchronized void remove(Activity activity) {
        if (activities.get(activity.getClass()) == activity) {
            activities.remove(activity.getClass());
        }
    }

    /**
     * Forgets every activity; none is finished.
     */
    public static synchronized void clear() {
        activities.clear();
    }

    public static synchronized boolean isActivityExist(Class<?> cls) {
        return activities.containsKey(cls);
    }

    /**
     * The most recently created live activity, or null.
     */
    public static synchronized Activity getTopActivity() {
        List<Activity> list = new ArrayList<>(activities.values());
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
