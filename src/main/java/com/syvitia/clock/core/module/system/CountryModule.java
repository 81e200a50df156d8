/*
 * Resolves Country entries from a bundled JSON asset, which is loaded once and cached, by device
 * region, phone prefix, dial code or region code. Every lookup goes through getCountryList, which
 * picks the asset from the stored app language, so the first successful load decides which list
 * all later lookups see.
 */
package com.syvitia.clock.core.module.system;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.module.system.model.Country;
import com.syvitia.clock.core.utils.GsonUtil;
import com.syvitia.device.DeviceUtil;
import com.syvitia.device.FileUtils;
import com.syvitia.device.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class CountryModule  extends BaseModule {
	private final String TAG = CountryModule.class.getSimpleName();

	/**
	 * Cache filled by getCountryList; it stays null if the asset is empty or fails to parse.
	 */
	private ArrayList<Country> mCountryList = null;

	public Country getCurrentCountry() {
		String reg = "";
		// On API 24 and later with more than one configured locale, the region is taken from the
		// second locale (index 1); in every other case it comes from the system locale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LocaleList localeList = LocaleList.getDefault();
			if (localeList.size() > 1) {
				reg = localeList.get(1).getCountry();
			} else {
				reg = DeviceUtil.getSystemLocale().getCountry();
			}
		} else {
			reg = DeviceUtil.getSystemLocale().getCountry();
		}
		Logger.debug("getCurrentCountry==========1:reg:" + reg);
		ArrayList<Country> arrCountry = getCountryList();
		int size = arrCountry.size();
		Logger.debug("getCurrentCountry==========size:" + size);
		Country country = null;
		for (int i = 0; i < size; i++) {
			Country obj = arrCountry.get(i);
			// The match ignores case, so a stored "us" matches a device region "US"; the first
			// match in list order wins.
			if (obj.region.compareToIgnoreCase(reg) == 0) {
				country = obj;
				break;
			}
		}
		if (country == null) {
			Logger.debug("getCurrentCountry==========country is null");
			// When no region matches, the first entry of the list is returned.
			country = arrCountry.get(0);
		}
		return country;
	}

	/**
	 * Matches by prefix after dropping one leading plus sign, and the first list entry whose
	 * zoneCode begins the number wins, so when codes overlap (say "1" and "12") the asset's order
	 * decides. Empty or null input returns null.
	 */
	public Country getAccountCountryCode(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			if (phone.startsWith("+")) {
				phone = phone.substring(1);
			}
			ArrayList<Country> arrCountry = getCountryList();
			for (Country country : arrCountry) {
				if (phone.startsWith(country.zoneCode)) {
					return country;
				}
			}
		}
		return null;
	}

	public String removeCountryCode(String phone) {
		Country country = getAccountCountryCode(phone);
		if (country != null) {
			String code = country.zoneCode;
			int start = 0;
			// The skip length counts the plus sign as well: for "+8613800" with zoneCode "86",
			// start is 3 and the result is "13800". A number no longer than start, such as "+86",
			// is returned unchanged.
			if (phone.startsWith("+")) {
				start = code.length() + 1;
			} else {
				start = code.length();
			}
			if (phone.length() > start) {
				phone = phone.substring(start);
			}
		}
		return phone;
	}

	public Country quickMatchByCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			if (code.startsWith("+")) {
				code = code.substring(1);
			}
			ArrayList<Country> arrCountry = getCountryList();
			for (Country country : arrCountry) {
				// Uses exact equality, unlike the prefix test in getAccountCountryCode, so "86"
				// matches only a zoneCode of exactly "86".
				if (code.equals(country.zoneCode)) {
					return country;
				}
			}
		}
		return null;
	}

	public Country quickMatchByCode(String code, String region) {
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(region)) {
			if (code.startsWith("+")) {
				code = code.substring(1);
			}
			ArrayList<Country> arrCountry = getCountryList();
			for (Country country : arrCountry) {
				// Code and region must both match exactly, with case counted; if either argument
				// is empty the method returns null.
				if (code.equals(country.zoneCode) && region.equals(country.region)) {
					return country;
				}
			}
		}
		return null;
	}

	public Country quickMatchByRegion(String region) {
		if (!TextUtils.isEmpty(region)) {
			ArrayList<Country> arrCountry = getCountryList();
			for (Country country : arrCountry) {
				if (region.equals(country.region)) {
					return country;
				}
			}
		}
		return null;
	}

	public ArrayList<Country> getCountryList() {
		// An empty cached list counts as not loaded, so the asset is read again on the next call.
		if (mCountryList != null && mCountryList.size() > 0) {
			return mCountryList;
		}
		String lang = ConfigMng.getLanguageToServer();
		String filename = "countries.json";
		// Only the language code "ru" selects the separate asset; every other language uses
		// countries.json. The choice is made at load time, and the cached list is not reloaded
		// when the stored language later changes.
		if ("ru".equals(lang)) {
			filename = "countries_ru.json";
		}
		String json = FileUtils.readAsset(mContext, filename);
		if (!TextUtils.isEmpty(json)) {
			try {
				mCountryList = GsonUtil.getInstance().fromJson(json, new TypeToken<ArrayList<Country>>() {
				}.getType());
			} catch (Exception e) {
				Log.e("Country", e.getMessage());
				e.printStackTrace();
			}
		}
		return mCountryList;
	}
}
