package com.syvitia.clock.core.module.account;

import android.content.Context;

import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.libs.prefs.PreferenceStore;

/**
 * 登录模块
 */
public class LoginModule extends BaseModule {

    /**
     * After the user is bound: the usage reports carry the app's current language and channel.
     */
    public static void modifyDevSubmitParams(Context context) {
        PreferenceStore.putString(context, "language", ConfigMng.getAppLanguage());
        PreferenceStore.putString(context, "channel", ConfigMng.getInstance().loadStringKey(ConfigMng.APP_CHANNEL, ""));
    }
}
