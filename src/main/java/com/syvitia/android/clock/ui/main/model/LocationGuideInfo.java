/*
 * Plain holder for a title, content, open hint, icon resource (default 0), a type with constants
 * TYPE1 to TYPE3, and a ClockInfoAd.
 */
package com.syvitia.android.clock.ui.main.model;

import com.syvitia.clock.core.dao.model.ClockInfoAd;

public class LocationGuideInfo {
    public static int TYPE1 = 1;
    public static int TYPE2 = 2;
    public static int TYPE3 = 3;

    public String title;
    public String content;
    public String openHint;
    public int icon = 0;
    public int type;
    public ClockInfoAd clockInfoAd;
}
