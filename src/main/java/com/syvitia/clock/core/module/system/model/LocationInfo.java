/*
 * Plain holder for a position fix and its place names. Every field is public and starts at zero or
 * null, so callers fill in the text fields themselves after construction.
 */
package com.syvitia.clock.core.module.system.model;

import android.location.Location;

/**
 * 地址信息
 */
public class LocationInfo {
	/** 没有取到地址 */
	public static final int FAIL_LOCATION_PARAM = 361;
	public double fLongitude = 0; /* 经度 */
	public double fLatitude = 0; /* 纬度 */
	public long iTime = 0; /* 时间 */
	public String strAreaCode = null; /* 地区号码 */
	public String strCountryCode = null; /* 国家码 */
	public String strCountry = null; /* 国家名称 */
	public String strProvince = null; /* 省名称 */
	public String strCity = null; /* 城市名称 */
	public String strAddress = null; /* 地址名称 */
	public String strSubLocality = null; /* 区域名称 */

	public LocationInfo() {
		super();
	}

	/**
	 * Only longitude, latitude and fix time are copied from the Location; a null Location leaves
	 * every field at its default.
	 */
	public LocationInfo(Location location) {
		if (location != null) {
			this.fLongitude = location.getLongitude();
			this.fLatitude = location.getLatitude();
			this.iTime = location.getTime();
			this.strAreaCode = null;
			this.strCountryCode = null;
			this.strCountry = null;
			this.strProvince = null;
			this.strCity = null;
			this.strSubLocality = null;
		}
	}
}
