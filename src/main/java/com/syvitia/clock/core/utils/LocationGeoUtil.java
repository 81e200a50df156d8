/*
 * Reverse-geocodes a latitude/longitude with the platform Geocoder, fills a LocationInfo in place,
 * and formats its city, country and feature name into display strings whose order depends on
 * whether the server language is "en". getCity and getAddress call the geocoder only when both
 * country and city are still empty, so a LocationInfo filled once is reused without another
 * lookup. getDistance stands apart and returns the great-circle distance in meters.
 */
package com.syvitia.clock.core.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.syvitia.clock.core.ClockCore;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.module.system.model.Country;
import com.syvitia.clock.core.module.system.model.LocationInfo;
import com.syvitia.device.Logger;

import java.io.IOException;
import java.util.List;

public class LocationGeoUtil {
	private static final String TAG = "LocationUtil";

	/**
	 * use geocoder to get the address
	 * 
	 * @param fLatitude
	 *            latitude
	 * @param fLongitude
	 *            longitude
	 * @return the resolved location info
	 * @throws Exception
	 *             if the address can't be resolved
	 */
	public static LocationInfo getGeoAddress(Context context, double fLatitude, double fLongitude) throws Exception {
		
		// Builds a fresh LocationInfo from the coordinates and delegates to the boolean overload;
		// a failed lookup becomes a bare Exception with no message, whether the cause was a null
		// context, no result or an IOException.
		LocationInfo locationInfo = new LocationInfo(); 	
		locationInfo.fLatitude = fLatitude;
		locationInfo.fLongitude = fLongitude;
		
		boolean isGetGeo = getGeoAddress(context, locationInfo);

		if (!isGetGeo) {
			throw new Exception();
		}
		return locationInfo;
	}
	
	/**
	 * use geocoder to get the address
	 * 
	 * @param locationInfo
	 *            include latitude and longitude
	 * @return true if the address was found
	 */
	public static boolean getGeoAddress(Context context, LocationInfo locationInfo) {
		// Returns false without touching anything when either argument is null.
		if (context == null || locationInfo == null) {
			return false;
		}
        try {
            Geocoder geocoder = new Geocoder(context);
            // Asks for at most one result, so the first element is the only candidate; an
            // IOException from this lookup is caught below and yields false.
            List<Address> addresses = geocoder.getFromLocation(locationInfo.fLatitude, locationInfo.fLongitude, 1);
            Address bestAddr;
            if (addresses != null && addresses.size() > 0) {
                bestAddr = addresses.get(0);
            } else {
                Logger.error(TAG, "get address by geocoder failed!");
                return false;
            }
            String strRegionCode = bestAddr.getCountryCode(); // region
            // The address's region code picks a Country entry, whose zoneCode becomes the area
            // code; with no match the area code ends up empty.
            Country country = ClockCore.getInstance().getCountryModule().quickMatchByRegion(strRegionCode);
            String strAreaCode = null;
            if (country != null) {
                strAreaCode = country.zoneCode;
            }

            String strCountry = bestAddr.getCountryName();
            String strProvince = bestAddr.getAdminArea();
            String strLocality = bestAddr.getLocality();
            String strSublocality = bestAddr.getSubLocality();

            // Each of these fields gets "" instead of null or empty text, so later TextUtils
            // checks and concatenation see one consistent value; strAddress is assigned raw and
            // may stay null.
            locationInfo.strAreaCode = TextUtils.isEmpty(strAreaCode) ? "" : strAreaCode;
            locationInfo.strCountryCode = TextUtils.isEmpty(strRegionCode) ? "" : strRegionCode;
            locationInfo.strCountry = TextUtils.isEmpty(strCountry) ? "" : strCountry;
            locationInfo.strProvince = TextUtils.isEmpty(strProvince) ? "" : strProvince;
            locationInfo.strCity = TextUtils.isEmpty(strLocality) ? "" : strLocality;
            locationInfo.strSubLocality = TextUtils.isEmpty(strSublocality) ? "" : strSublocality;
            locationInfo.strAddress = bestAddr.getFeatureName();
            Logger.error(TAG, "Country: " + strCountry +" city: " + strLocality);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
	}
	
	/**
	 * Joins city and country with ", ", leaving out the separator when either is missing. Example:
	 * city "Paris" and country "France" give "Paris, France" for "en" and "France, Paris"
	 * otherwise; with only a country the result is "France", and with neither it is "".
	 */
	public static String getCity (Context context, LocationInfo locationInfo) {
		if (locationInfo == null) {
			return "";
		}
		// Geocodes lazily, only when both names are blank; whether that lookup succeeds is not
		// checked, so an unresolved location simply yields "".
		if (TextUtils.isEmpty(locationInfo.strCountry) && TextUtils.isEmpty(locationInfo.strCity)) {
			try {
				LocationGeoUtil.getGeoAddress(context, locationInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String address = "";
		boolean existsCity = !TextUtils.isEmpty(locationInfo.strCity);
		boolean existsCountry = !TextUtils.isEmpty(locationInfo.strCountry);
		if ("en".equals(ConfigMng.getLanguageToServer())) {
			if (existsCity) {
				address += locationInfo.strCity;
			}
			if (existsCountry){
				if (existsCity) {
					address += ", ";
				}
				address += locationInfo.strCountry;
			}
		} else {
			if (existsCountry) {
				address += locationInfo.strCountry;
			}
			if (existsCity) {
				if (existsCountry) {
					address += ", ";
				}
				address += locationInfo.strCity;
			}
		}
		return address;
	}
	
	/**
	 * Prefers the geocoded feature name: "en" gives "feature, city", or just the feature when
	 * there is no city, while other languages concatenate city and feature with no separator.
	 * Without a feature name it falls back to the same country/city ordering as getCity.
	 */
	public static String getAddress (Context context, LocationInfo locationInfo) {
		if (locationInfo == null) {
			return "";
		}
		if (TextUtils.isEmpty(locationInfo.strCountry) && TextUtils.isEmpty(locationInfo.strCity)) {
			try {
				LocationGeoUtil.getGeoAddress(context, locationInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String address = "";
		boolean existsCity = !TextUtils.isEmpty(locationInfo.strCity);
		boolean existsCountry = !TextUtils.isEmpty(locationInfo.strCountry);
		boolean isEn = "en".equals(ConfigMng.getLanguageToServer());
		if (!TextUtils.isEmpty(locationInfo.strAddress)) {
			if (isEn) {
				address += locationInfo.strAddress;
				if (existsCity) {
					address += ", ";
					address += locationInfo.strCity;
				}
			} else {
				// without a city nothing is returned here
				if (existsCity) {
					address += locationInfo.strCity;
					address += locationInfo.strAddress;
				}
			}
		} else {
			if (isEn) {
				if (existsCity) {
					address += locationInfo.strCity;
				}
				if (existsCountry){
					if (existsCity) {
						address += ", ";
					}
					address += locationInfo.strCountry;
				}
			} else {
				if (existsCountry) {
					address += locationInfo.strCountry;
				}
				if (existsCity) {
					if (existsCountry) {
						address += ", ";
					}
					address += locationInfo.strCity;
				}
			}
		}
		return address;
	}
	
    //结果单位为米
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Converts degrees to radians, applies the haversine formula on a sphere, scales by the
        // radius and rounds to four decimal places. Example: two points one degree of latitude
        // apart on the same meridian give 2·asin(sin(0.5°)) = π/180 radians, times 6378137 ≈
        // 111319.4908 meters.
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        s = Math.round(s * 10000d) / 10000d;//返回单位:米
        return s;
    }
}
