/*
 * Holds one process-wide analytics client. init stores the endpoint, language, channel, app id and
 * key in memory and in preferences, sends a launch report and hooks activity lifecycle callbacks.
 * bindUserIdentifier adds the user id after login. Events go out only when checkUserIdentifier
 * passes, and it can fall back to the saved id. String behavior ids are wrapped in JSON and queued
 * in BehaviorCache until the batch size is reached, while report tasks get the stored context
 * directly. The static getters read the same preference keys that saveConfig writes.
 */
package com.syvitia.libs.agent;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.syvitia.device.AppHelper;
import com.syvitia.device.Logger;
import com.syvitia.libs.config.AppConfig;
import com.syvitia.libs.prefs.PreferenceStore;
import com.syvitia.libs.util.LibUtils;

public final class IggAgent {

    /**
     * Created when the class loads and shared by all callers; its fields stay null or zero until
     * init runs.
     */
    private static IggAgent instance = new IggAgent();
    /**
     * Set by init; the other methods treat null here as init not having run.
     */
    public Context mContext;
    private String url;
    private String channel;
    private String language;
    private String userId;
    private String appKey;
    /**
     * Zero means no app id; saveConfig skips it.
     */
    private int appId;
    private int eventBatchSize = 5;
    /**
     * Passed to both launch reports; package-visible so LifecycleLogger can read it.
     */
    String timeZone = "GMT-5";

    private IggAgent() {
    }

    public static IggAgent getInstance() {
        return instance;
    }

    /**
     * The fields are assigned before saveConfig so that it persists the new values, and before the
     * launch report so that onEvent's checks see a context.
     */
    public final void init(Context context, String mUrl, String language, String mChannel, int appId, String appKey) {
        this.mContext = AppHelper.getAppContext(context);
        this.appId = appId;
        this.appKey = appKey;
        this.url = mUrl;
        this.language = language;
        this.channel = mChannel;
        saveConfig(context);
        if (AppConfig.LOG_ENABLED) {
            Log.e("IGGAgent", "IGGAgent init success , please bind userIdentifier after login");
        }
        // Goes through onEvent, so the report is dropped unless the user id check passes.
        onEvent(Launch1Report.create(this.mContext, timeZone));
        try {
            // The cast needs the Application object itself. Any other Context throws
            // ClassCastException, which is caught, so init still finishes but no lifecycle reports
            // are sent.
            LifecycleLogger.registerLifecycleCallbacks((Application) context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("IGGAgent", "IGGAgent init success , RegisterActivity failed e = " + e.getMessage());
        }
    }

    /**
     * Same as {@link #init}, with the app id and app key read from the context.
     */
    public final void initWithSavedIds(Context context, String mUrl, String language, String mChannel) {
        appId = LibUtils.getAppId(context);
        appKey = LibUtils.getAppKey(context);
        init(context, mUrl, language, mChannel, appId, appKey);
    }

    /**
     * Without init this only logs. Otherwise it keeps the id in memory and rewrites every
     * non-empty config value.
     */
    public final void bindUserIdentifier(String userid) {
        if (mContext == null) {
            if (AppConfig.LOG_ENABLED) {
                Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String url, String language, String channel) before this");
            }
            return;
        }
        this.userId = userid;
        saveConfig(mContext);
        if (AppConfig.LOG_ENABLED) {
            Log.e("IGGAgent", "Bind userIdentifier success ");
        }
    }

    /**
     * Throws a bare Exception only as a signal; both onEvent methods catch it and drop the event.
     */
    public final void checkUserIdentifier() throws Exception {
        if (mContext == null && AppConfig.LOG_ENABLED) {
            Log.e("IGGAgent", "Must Transfer IGGAgent.init(Context mContext, String mUrl, String language, String mChannel) before this");
            throw new Exception();
        }
        // An id missing from memory, such as after the process restarts and the singleton is new,
        // is reloaded from preferences.
        if (TextUtils.isEmpty(userId)) {
            userId = getUserId(this.mContext);
            // getUserId asks for "0" as its default, so an id that was never saved does not look
            // empty here if PreferenceStore returns that default.
            if (TextUtils.isEmpty(userId)) {
                Log.e("IGGAgent", "Must Transfer IGGAgent.bindUserIdentifier(String userid) before this");
                throw new Exception();
            }
        }
    }

    /**
     * Only set values are written: a zero app id or an empty string is skipped, leaving any
     * earlier saved value in place. A missing URL is only logged.
     */
    private void saveConfig(Context context) {
        if (appId != 0) {
            PreferenceStore.putInt(context, "app_id_new", appId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            PreferenceStore.putString(context, "app_key", appKey);
        }
        if (!TextUtils.isEmpty(url)) {
            Logger.debug("IGGAgent", "setUrl, cache = " + url);
            PreferenceStore.putString(context, "url", url);
        } else {
            Log.e("IGGAgent", "URL = null , you must init it");
        }

        if (!TextUtils.isEmpty(userId)) {
            PreferenceStore.putString(context, "userId", userId);
        }
        if (!TextUtils.isEmpty(channel)) {
            PreferenceStore.putString(context, "channel", channel);
        }
        if (!TextUtils.isEmpty(language)) {
            PreferenceStore.putString(context, "language", language);
        }
    }

    /**
     * Queues a client behavior event; the queue is flushed once it holds eventBatchSize events.
     * Requires a bound user identifier.
     *
     * @param id behavior id
     */
    public final void onEvent(String id) {
        try {
            // A failed check discards the event; it is not kept for later.
            checkUserIdentifier();
        } catch (Exception e) {
            return;
        }
        if (AppConfig.LOG_ENABLED) {
            Log.d("IGGAgent", "event_id = " + id);
        }
        BehaviorCache cache = BehaviorCache.getInstance();
        Context context = this.mContext;
        int batchSize = this.eventBatchSize;
        // Each event becomes one object: event "clientBehavior", timestamp in epoch milliseconds,
        // behavior_id.
        JsonObject object = new JsonObject();
        object.addProperty("event", "clientBehavior");
        object.addProperty("timestamp", System.currentTimeMillis());
        object.addProperty("behavior_id", id);
        cache.events.add(object);
        // With eventBatchSize 5, events one to four only queue and the fifth triggers flush; >=
        // also covers a queue that is already larger.
        if (cache.events.size() >= batchSize) {
            cache.flush(context);
        }
        // Each behavior event is followed by a launch report built the same way as in init.
        onEvent(Launch1Report.create(this.mContext, timeZone));
    }

    /**
     * Null tasks are ignored; otherwise the task runs with the stored context once the user id
     * check passes.
     */
    public final void onEvent(EventTask eventTask) {
        if (eventTask == null) return;
        try {
            checkUserIdentifier();
        } catch (Exception e) {
            return;
        }
        eventTask.report(mContext);
    }

    /**
     * Each getter reads a key saveConfig writes and falls back to the given default, "" for most
     * of them.
     */
    public static String getAppKey(Context context) {
        String key = PreferenceStore.getString(context, "app_key", "");
        return key;
    }

    public static String getUrl(Context context) {
        String url = PreferenceStore.getString(context, "url", "");
        return url;
    }

    public static String getUserId(Context context) {
        String userId = PreferenceStore.getString(context, "userId", "0");
        return userId;
    }

    public static String getChannel(Context context) {
        String channel = PreferenceStore.getString(context, "channel", "");
        return channel;
    }

    public static String getLanguage(Context context) {
        String language = PreferenceStore.getString(context, "language", "");
        return language;
    }

    public static int getAppId(Context context) {
        // Reads SharedPreferences directly under the same "app_id_new" key that saveConfig's
        // putInt writes; 0 means none is saved.
        int appId = PreferenceStore.getSharedPreferences(context).getInt("app_id_new", 0);
        return appId;
    }

}
