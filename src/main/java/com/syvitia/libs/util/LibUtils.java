/*
 * Reads the app key and the numeric app id from the application's manifest meta-data, and makes
 * random nonces for report requests. Both readers return an empty string or 0 for a null context,
 * a missing entry or any exception, and log only when library logging is on.
 */
package com.syvitia.libs.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.libs.config.AppConfig;

import java.util.Random;

public final class LibUtils {
    private static String TAG = "IGGLibUtils";

    public static String getAppKey(Context context) {
	if (context == null) {
	    return "";
	}
	try {
	    ApplicationInfo ai = context.getPackageManager()
		    .getApplicationInfo(context.getPackageName(),
			    PackageManager.GET_META_DATA);

	    if (ai != null) {

		String appKey = ai.metaData.getString(AppConfig.APP_KEY_NAME);

		if (!TextUtils.isEmpty(appKey)) {
		    return appKey;
		} else {
		    if (AppConfig.LOG_ENABLED) {
			Log.e(TAG,
				"Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
		    }
		}
	    }
	} catch (Exception e) {
	    if (AppConfig.LOG_ENABLED) {
		Log.e(TAG,
			"Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
		e.printStackTrace();
	    }
	}
	return "";
    }

    public static int getAppId(Context context) {
	if (context == null) {
	    return 0;
	}
	try {
	    ApplicationInfo ai = context.getPackageManager()
		    .getApplicationInfo(context.getPackageName(),
			    PackageManager.GET_META_DATA);

	    if (ai != null) {

		// Bundle.getInt returns 0 for a missing or non-int entry, so 0 here means no usable id.
		int id = ai.metaData.getInt(AppConfig.APP_ID);

		if (id != 0) {
		    return id;
		} else {
		    if (AppConfig.LOG_ENABLED) {
			Log.e(TAG,
				"Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
		    }
		}
	    }
	} catch (Exception e) {
	    if (AppConfig.LOG_ENABLED) {
		Log.e(TAG,
			"Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
		e.printStackTrace();
	    }
	}
	return 0;
    }

    public static String randomString(int length) {
	String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	String result = "";
	Random random = new Random();

	// Each of the 16 characters is picked uniformly from the 62 letters and digits, since
	// nextInt(62) covers indices 0 to 61 of s.
	for (int i = 0; i < 16; i++) {
	    int number = random.nextInt(62);
	    result += s.charAt(number);
	}
	return result;
    }
}
