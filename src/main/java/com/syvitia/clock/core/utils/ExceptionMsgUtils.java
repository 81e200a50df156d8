/*
 * Collects network diagnostics as strings for error logs: carrier name, connection type, DNS
 * servers, and a converter from the packed int IPv4 form to dotted text. Each of the three lookups
 * runs inside a try block and returns an empty or partial string rather than throwing.
 */
package com.syvitia.clock.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

/**
 * 错误日志工具
 */
public class ExceptionMsgUtils {
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_WIFI = "wifi";
    /**
     * The empty string serves as both the no-connection result and the failure result of
     * getNetworkState.
     */
    public static final String NETWORK_NONE = "";

    /**
     * 获取运营商
     */
    public static String getOperatorName(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the SIM's MCC plus MNC digits, and known prefixes map to fixed
            // carrier labels. A null code returns the no-SIM label. An empty or unlisted code
            // falls through to getNetworkOperatorName.
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007"))
                    return "中国移动";
                else if (operator.startsWith("46001") || operator.startsWith("46006"))
                    return "中国联通";
                else if (operator.startsWith("46003"))
                    return "中国电信";
            }else {
                return "没有sim卡";
            }
            return telephonyManager.getNetworkOperatorName();
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return NETWORK_NONE;
            } else {  //获取NetworkInfo对象
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // An active, available network is required first; otherwise the result is empty.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); //获取联网状态的NetworkInfo对象
                    if (networkInfoWifi != null) {
                        NetworkInfo.State state = networkInfoWifi.getState();
                        // Wi-Fi is reported while its state is connected or still connecting, and
                        // it is checked before any mobile radio type.
                        if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            return NETWORK_WIFI;
                        }
                    }
                    // Otherwise the telephony radio type decides. LTE gives 4G, HSPA+ gives 3G,
                    // EDGE gives 2G, and any unlisted type gives the generic mobile label.
                    switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return NETWORK_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return NETWORK_4G;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NETWORK_2G;
                        default:
                            return NETWORK_MOBILE;
                    }
                }
                return NETWORK_NONE;
            }
        } catch (Exception ignored) {

        }
        return NETWORK_NONE;
    }

    /**
     * 获取DNS
     */
    public static String getDns(Context context) {
        String dns = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // When no network is active this lookup throws, and the method returns an empty
            // string.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    dns = intToIp(dhcpInfo.dns1) + ";" + intToIp(dhcpInfo.dns2) + ";";
                }

            } else {
                // On mobile from API 21, each network of the mobile type adds its non-loopback
                // IPv4 DNS servers, each followed by ";". Other connection types and older
                // releases give an empty string.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] nw = connectivityManager.getAllNetworks();
                    // When several networks share the mobile type, all of their servers are
                    // appended, so the same address can appear more than once.
                    for (Network network : nw) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info.getType() == networkInfo.getType()) {
                            LinkProperties lp = connectivityManager.getLinkProperties(network);
                            List<InetAddress> list = lp.getDnsServers();
                            for (InetAddress ia : list) {
                                if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address)) {
                                    dns += ia.getHostAddress() + ";";
                                }
                            }
                        }
                    }
                }
            }
            return dns;
        } catch (Exception ignored) {

        }
        return dns;
    }

    /**
     * int IP转成字符串
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >>> 8) & 0xFF) + "." +
                ((ip >>> 16) & 0xFF) + "." +
                (ip >>> 24 & 0xFF);
    }
}
