/*
 * Collects the device, network, locale, app and user properties sent with each report, reading
 * them once in the constructor from device helpers and the agent's settings. toString joins them
 * as name=value pairs, and ReportClient hashes that text into the request signature.
 */
package com.syvitia.libs.agent;

import android.content.Context;

import com.syvitia.device.AppHelper;
import com.syvitia.device.DeviceUtil;
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.util.LocaleMapper;

public final class DeviceInfo {
    public int os;
    public String deviceId;
    public String userId;
    public String ip;
    public String deviceModel;
    public String sysLang;
    public String networkType;
    public String appLang;
    public String sysVersion;
    public String appVersion;
    public int screenWidth;
    public int screenHeight;
    public String channel;

    private String carrier;

    private DeviceInfo() {
        carrier = "";
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Pairs are appended with no separator, as in os=1device_id=..., and this exact text is
        // hashed into the signature, so renaming or reordering a pair changes every signature.
        sb.append("os=")
                .append(os)
                .append("device_id=")
                .append(deviceId)
                .append("user_id=")
                .append(userId)
                .append("ip=")
                .append(ip)
                .append("device_model=")
                .append(deviceModel)
                .append("carrier=")
                .append(carrier)
                .append("sys_lang=")
                .append(sysLang)
                .append("network_type=")
                .append(networkType)
                .append("app_lang=")
                .append(appLang)
                .append("sys_version=")
                .append(sysVersion)
                .append("app_version=")
                .append(appVersion)
                .append("screen_width=")
                .append(screenWidth)
                .append("screen_height=")
                .append(screenHeight)
                .append("channel=")
                .append(channel);
        return sb.toString();
    }

    private Context context;

    public DeviceInfo(Context context) {
        this.carrier = "";
        this.context = context;
        this.os = 0x1;
        this.deviceId = DeviceUtil.getDeviceUuid(context);
        this.userId = IggAgent.getUserId(context);
        this.ip = DeviceUtil.getNetworkInfo(context).ip;
        this.deviceModel = DeviceUtil.getDeviceModel();

        // 优先
        // 1.zh_Hant_TW 2.zh_Hans_CN
        String sysLang = "";
        // A Chinese locale whose string ends in _#Hant gives zh_TW and one ending in _#Hans gives
        // zh_CN, whatever its country. Other Chinese locales and all other languages go through
        // LocaleMapper, and the bare language code is kept when it returns null.
        if (DeviceUtil.getSystemLocale() != null) {
            sysLang = DeviceUtil.getSystemLocale().getLanguage();
            if ("zh".equals(sysLang)) {
                String sysCountry = DeviceUtil.getSystemLocale().getCountry();
                // Example: zh_HK_#Hant yields zh_TW. zh_SG with no script reaches LocaleMapper as
                // (zh, SG) and comes back as plain zh.
                if (DeviceUtil.getSystemLocale().toString().endsWith("_#Hant")) {
                    sysLang += "_TW";
                } else if (DeviceUtil.getSystemLocale().toString()
                        .endsWith("_#Hans")) {
                    sysLang += "_CN";
                } else {
                    String newLocale = LocaleMapper.mapLocale(sysLang,
                            sysCountry);
                    if (newLocale != null) {
                        sysLang = newLocale;
                    }
                }
            } else {
                String newLocale = LocaleMapper.mapLocale(sysLang, DeviceUtil
                        .getSystemLocale().getCountry());
                if (newLocale != null) {
                    sysLang = newLocale;
                }
            }
        }
        this.sysLang = sysLang;

        this.networkType = DeviceUtil.getActiveNetworkTypeName(context);
        this.appLang = IggAgent.getLanguage(context);
        this.sysVersion = android.os.Build.VERSION.RELEASE;
        // Uses the numeric version code, not the version name, turned into a string.
        this.appVersion = AppHelper.getVersionCode(context) + "";
        this.screenWidth = DimensionUtil.getScreenWidth();
        this.screenHeight = DimensionUtil.getScreenHeight();
        this.channel = IggAgent.getChannel(context);
    }
}
