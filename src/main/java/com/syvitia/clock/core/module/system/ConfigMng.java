/*
 * Holds the app-wide settings store as a lazily built singleton over ConfigUtil, backed by the
 * store named NoteConfig, along with the key names that callers read and write through it. Each
 * static helper fetches the singleton and reads or writes one key with a fixed default, so callers
 * never hold an instance themselves. The first call to getInstance needs ClockCore to already
 * supply an application context, because the store is built from it. The language helpers read the
 * same stored language key and differ only in what they return when it is empty.
 */
package com.syvitia.clock.core.module.system;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.app.common.config.ConfigUtil;
import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.utils.AppUtils;
import com.syvitia.clock.core.utils.LanguageUtil;

@SuppressWarnings("all")
public class ConfigMng extends ConfigUtil {

	/**
	 * The key strings are what gets written to the store, so changing a value (not the constant
	 * name) makes previously saved settings unreadable under the new key.
	 */
	public static final String KEY_UPDATE = "key_update";
	public static final String KEY_LAN_TYPE = "lan_type";

	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_LANGUAGE_CONFIG = "language_config";
	public static final String KEY_LANGUAGE_UPDATEING = "language_updateing";
	public static final String KEY_REMIND_TYPE = "key_remind_type";
	public static final String KEY_USER_SECONDTIME = "key_user_secondtime";
	public static final String KEY_USER_ADDTIME = "key_user_addtime";

	public static final String KEY_IS_REMOTE_SERVICE_CRASH = "key_remote_crash";
	public static final String KEY_CRASH_LAST_UPLOAD = "crash_upload";// 上次上传时间
	public static final String KEY_LAUNCH_LAST_UPLOAD = "launch_upload";// 上次上传时间

	public static final String KEY_IS_NEW_USER = "key_is_new_user";
	public static final String KEY_TASK_TIME = "key_task_time";
	public static final String KEY_TASK_ISMUTE = "key_task_ismute";
	public static final String KEY_TASK_ERR_COUNT = "key_task_errcount";
	public static final String KEY_REF_NOW_SERVER = "key_ref_now_server";
	public static final String KEY_SYNC_TIME = "key_sync_time";
	public static final String KEY_SAVE_NOTE = "key_save_note";
	public static final String KEY_NOTI_REMIND_LATER = "key_noti_remind_later";
	public static final String KEY_RING_TIME = "key_ring_time";
	public static final String KEY_RING_TIME_INTERVAL = "key_ring_time_interval";
	public static final String KEY_AGAIN_RING_COUNT= "key_again_ring_count";

	public static final String KEY_CURR_IP_STATUS="key_curr_ip_status";

	public static final String KEY_DISCOVERY_TIPS="key_discovery_tips";
	public static final String KEY_DISCOVERY_TEMPLATE_TIPS="key_discovery_template_tips";
	public static final String KEY_DISCOVERY_ADDCLOCK_TIPS="key_discovery_addclock_tips";

	public static final String KEY_INIT_GUIDE="key_init_guide";

	public static final String APP_LAST_LOGIN_VERSION = "app_last_login_version";
	public static final String APP_USERUID = "app_useruid";
	public static final String APP_USERTOKEN = "app_usertokens";
	public static final String APP_CHANNEL = "app_channel";
	public static final String APP_CLOCK_WEB_UPDATE_TIME = "app_clock_web_update_time";

	public static final String KEY_INIT_GUIDE_DATA="key_init_guide_data";

	public static final String KEY_IS_SET_DEFCLOCK_DATA="key_is_set_defclock_data";

	public static final String KEY_FCM_TOKEN = "key_fcm_token";
	public static final String KEY_AD_SCREEN = "key_ad_screen";
	public static final String KEY_UPDATE_DEF_CLOCK = "key_update_def_clock";

	public static final String KEY_CLOCK_NOTIFI_BAR="key_clock_notifi_bar";
	public static final String KEY_CLOCK_DEFAULT_SWITCH="key_clock_default_switch";
	public static final String KEY_CLOCK_DEFAULT_NOTIFI_SWITCH="key_clock_default_notifi_switch";
	public static final String KEY_CLOCK_DEFAULT_ABOVEAPP_SWITCH="key_clock_default_aboveapp_switch";
	public static final String KEY_CLOCK_DEFAULT_ABOVEAPP_ISSHOW="key_clock_default_aboveapp_isshow";
	public static final String KEY_AGREE_VALUE = "key_agree_value";

	public static final String KEY_CLOCK_DEFAULT_SHOW_GUIDE="key_clock_default_show_guide";

	public static final String KEY_CLOCK_SPEAKER="key_clock_speaker";

	public static final String KEY_CLOCK_REMIND_FIRSTTIME="key_clock_remind_firsttime";
	public static final String KEY_CLOCK_REMIND_COUNT="key_clock_remind_count";

	public static final String KEY_CLOCK_REMIND_TODAY_FIRSTTIME="key_clock_remind_today_firsttime";
	public static final String KEY_CLOCK_REMIND_CLIENTID="key_clock_remind_clientid";

	public static final String KEY_CLOCK_DEFAULT_WATER_CLIEND_ID="key_clock_default_cliend_id";

	public static final String KEY_LAUNCH_RP_VALUE = "key_launch_rp_value";
	public static final String KEY_CLOCK_DEFAULT_WATER_CLIEND_ID_RP="key_clock_default_cliend_id_rp";
	public static final String KEY_CLOCK_BATTERY_RP="key_clock_battery_rp";
	public static final String KEY_CLOCK_NOTIFI_PERMISSION="key_clock_notifi_premission";
	public static final String KEY_CLOCK_STORAGE_PERMISSION="key_clock_storage_permission";
	public static final String KEY_CLOCK_PHOTO_PERMISSION="key_clock_photo_permission";
	public static final String KEY_CLOCK_NODISPLAYVIEW_RP="key_clock_nodisplayview_rp";

	/**
	 * Store name handed to ConfigUtil; every key in this class lives in this one store, separate
	 * from RedCntModule's red_cnt store.
	 */
	private static final String PREF_NAME = "NoteConfig";
	public static final String KEY_AUTO_START_PERMISSION_STATUS = "key_auto_start_permission_status";
	public static final String KEY_CLOCK_DEFAULT_AUTOSTART_GUIDE_SWITCH = "key_clock_default_autostart_guide_switch";
	public static final String KEY_CLOCK_NORING_RP = "key_clock_noring_rp";
	public static final String KEY_CLOCK_PRVIEW = "key_clock_prview";
	public static final String KEY_CLOCK_BACK_SAVE = "key_clock_back_save";

	public static final String KEY_SHOW_TIME_MODE = "key_show_time_mode";

	/**
	 * volatile so the double-checked locking in getInstance never hands a half-built instance to
	 * another thread.
	 */
	private static volatile ConfigMng mInstance;
	/**
	 * 24 * 60 * 60 = 86400, the number of seconds in a day; it is a seconds count, not
	 * milliseconds.
	 */
	private static final long ONE_DAY_TIMES = 24 * 60 * 60;
	public static final String KEY_SHOW_SETTING_PERMISSION = "key_show_setting_permission";

	public static ConfigMng getInstance() {
		// The outer check skips the lock once the instance exists; the inner check under the lock
		// stops two threads that both saw null from each building one.
		if(mInstance == null){
			synchronized (ConfigMng.class) {
				if (mInstance == null) {
					// The context comes from ClockCore, so ClockCore must be set up before the
					// first call to getInstance.
					mInstance = new ConfigMng(ClockCore.getInstance().getAppContext());
				}
			}
		}
		return mInstance;
	}

	public static final String KEY_WIDGET_INFO_STYLE_LIST = "key_widget_info_style_list";

	/**
	 * Private so that getInstance is the only way to build one.
	 */
	private ConfigMng(Context context) {
		super(context, PREF_NAME);
	}

	public static final String KEY_TOOL_STOPWATCH_CLICK = "key_tool_stopwatch_click";

	public static final String KEY_NOTE_THEME_TYPE = "key_note_theme_type";//0 亮色 1 暗黑色

	public static final String KEY_SHOW_NIGHT_FOLLOW = "key_show_night_follow";

	public static final String KEY_UPCOMING_NOTIFI = "key_upcoming_notifi";
	public static final String KEY_UPCOMING_NOTIFI_VALUE = "key_upcoming_notifi_value";

	public static final String KEY_SET_CLIP_ENABLE = "key_set_clip_enable";

	public static void setClipEnable(boolean isEnable) {
		getInstance().saveBooleanKey(KEY_SET_CLIP_ENABLE, isEnable);
	}

	public static boolean getClipEnable() {
		// Defaults to true, so clipping reads as enabled until setClipEnable(false) is saved.
		return getInstance().loadBooleanKey(KEY_SET_CLIP_ENABLE, true);
	}

	public static void setNoteThemeType(int type) {
		getInstance().saveIntKey(KEY_NOTE_THEME_TYPE, type);
	}

	public static int getNoteThemeType() {
		// When the dark theme can follow the system, an unsaved value reads as -1, which differs
		// from both stored choices, 0 light and 1 dark; otherwise an unsaved value reads as 1,
		// dark.
		if (AppUtils.isDarkThemeSupportFollowSystem()) {
			return getInstance().loadIntKey(KEY_NOTE_THEME_TYPE, -1);
		}
		return getInstance().loadIntKey(KEY_NOTE_THEME_TYPE, 1);
	}


	public static boolean getMenuNotificationStatus() {
		// Defaults to false while the notification-bar key has never been saved.
		return ConfigMng.getInstance().loadBooleanKey(KEY_CLOCK_NOTIFI_BAR, false);
	}


	/**
	 * Returns the stored language code; when none is saved (empty string) it falls back to
	 * LanguageUtil.getLocalLanguage with "en" as that call's argument, unlike getAppLanguage,
	 * which falls back to plain "en".
	 */
	public static String getLanguageToServer(){
		String key = KEY_LANGUAGE;
		ConfigMng config = ConfigMng.getInstance();
		String systemLanguage = config.loadStringKey(key, "");
		if(TextUtils.isEmpty(systemLanguage)){
			systemLanguage = LanguageUtil.getLocalLanguage("en");
		}
		return systemLanguage;
	}


	/**
	 * Reads the same stored key as getLanguageToServer, but an empty value yields the fixed code
	 * "en" without calling LanguageUtil.
	 */
	public static String getAppLanguage() {
		String lan = getInstance().loadStringKey(ConfigMng.KEY_LANGUAGE, "");
		if (TextUtils.isEmpty(lan)) {
			lan = "en";
		}
		return lan;
	}

	/**
	 * Passes the stored language, or an empty string if none was saved, to
	 * LanguageUtil.initLanguageConfig together with the given context.
	 */
	public static void initLanguageConfig(Context context) {
		String specialLanguage = getInstance().loadStringKey(ConfigMng.KEY_LANGUAGE, "");
		LanguageUtil.initLanguageConfig(context, specialLanguage);
	}

	public static boolean getAutoStartPermissionStatus() {
		// Defaults to false until setAutoStartPermissionStatus saves a value.
		return getInstance().loadBooleanKey(KEY_AUTO_START_PERMISSION_STATUS, false);
	}

	public static void setAutoStartPermissionStatus(boolean status) {
		getInstance().saveBooleanKey(KEY_AUTO_START_PERMISSION_STATUS, status);
	}

	public static boolean getIsSetDefClockInfo() {
		// Reads false until setIsSetDefClockInfo(true) is saved, so a fresh install reads as not
		// yet set.
		return getInstance().loadBooleanKey(KEY_IS_SET_DEFCLOCK_DATA, false);
	}

	public static void setIsSetDefClockInfo(boolean status) {
		getInstance().saveBooleanKey(KEY_IS_SET_DEFCLOCK_DATA, status);
	}

	public static void setWidgetInfoStyleList(String str) {
		// The style list is kept as one opaque string; encoding and decoding it is up to the
		// caller, and an unsaved list reads back as an empty string.
		getInstance().saveStringKey(KEY_WIDGET_INFO_STYLE_LIST, str);
	}

	public static String getWidgetInfoStyleList() {
		return getInstance().loadStringKey(KEY_WIDGET_INFO_STYLE_LIST, "");
	}
}
