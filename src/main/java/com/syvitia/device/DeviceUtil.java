/*
 * Gathers device facts: external storage paths and free space, a persistent device UUID of 32 hex
 * characters, the system locale, the network type and IP, and a display model name. getDeviceUuid
 * looks in an in-memory cache, then SharedPreferences, then a marker file on external storage.
 * Only then does it derive a new value from getDeviceId. A recovered or derived value is written
 * back to the marker file and the preferences, so later calls read it from there. getNetworkType
 * and getNetworkInfo query ConnectivityManager on each call and report the same numeric type
 * codes.
 */
package com.syvitia.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtil {
    /**
     * Process-wide copy of the last accepted UUID. getDeviceUuid treats it as a hit only when its
     * length is 32, and sets it only after a value is accepted.
     */
    private static String cachedUuid;
    /**
     * Result of getNetworkInfo. ip stays null and type stays 0 unless the active connection is
     * WIFI or MOBILE.
     */
    public static final class NetInfo {
        public int type; // 0为无网络连接; 2为慢速移动网络; 3为快速移动网络; 4为WIFI
        public String ip;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Root of shared external storage, or null when storage is not mounted or the directory is
     * null.
     */
    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                return file.toString();
            }

        }
        return null;
    }

    /**
     * Prefers the app-specific external files directory on KitKat and later. Falls back to the
     * storage root when context is null, the directory is null or missing, or the release is
     * older. Returns null only when storage is not mounted.
     */
    public static String getExternalFilesPath(Context context) {
        if (isExternalStorageMounted()) {
            if (isKitKatOrLater() && context != null) {
                File file = context.getExternalFilesDir(null);
                if (file != null && file.exists()) {
                    return file.toString();
                }
                return Environment.getExternalStorageDirectory().toString();
            } else {
                return Environment.getExternalStorageDirectory().toString();
            }
        }
        return null;
    }

    /**
     * 获取外部存储的可用空间大小，单位：KB
     */
    public static long getExternalAvailableSize() {
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // Newer releases report available bytes directly. A NoSuchMethodError there yields -1
            // rather than falling through to the block math.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    return statFs.getAvailableBytes() / 1024L;
                } catch (NoSuchMethodError e) {
                    return -1;
                }
            }

            // Free size is available blocks times block size in long math, e.g. 1000 blocks of
            // 4096 bytes gives 4096000 / 1024 = 4000 KB.
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            return (blockCount * blockSize) / 1024L;
        }
        return -1;
    }

    /**
     * Builds a raw identifier by fallback: the wlan interface MAC, then the ANDROID_ID setting,
     * then the WifiManager MAC, then a random UUID. A failure in the first three steps is printed
     * and keeps the value reached so far.
     */
    private static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = getMacAddressFromInterface();

            // An empty result or this fixed MAC string counts as unusable.
            if (TextUtils.isEmpty(deviceId) || "02:00:00:00:00:00".equals(deviceId)) {
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            // Likewise an empty ID or this fixed ID string, compared ignoring case.
            if (TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equalsIgnoreCase(deviceId)) {
                deviceId = getWifiMacAddress(context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Also replaces any value holding fifteen zeros in a row, so the result is empty only if
        // UUID generation fails.
        if (TextUtils.isEmpty(deviceId) || deviceId.contains("000000000000000")) {
            deviceId = generateUuid(); // 备用方案
        }
        return deviceId;
    }

    /**
     * Reads the stored ID from the private DeviceID preferences. Returns an empty string when
     * context is null or nothing is stored.
     */
    private static String getCachedDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // 从私有变量获取DeviceID
        SharedPreferences sp = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE);
        return sp.getString("DeviceID", "");
    }

    /**
     * Reads the marker file, first under the external storage root, then under the app files path.
     * The first location wins only if the file exists and has non-empty content. Otherwise the
     * second read's result is returned as is, which may be null.
     */
    private static String getUuidFromStorage(Context context) {
        File file = null;
        String res = null;
        try {
            String deviceId = getExternalStoragePath();
            if (!TextUtils.isEmpty(deviceId)) {
                file = new File(deviceId, "IGG_UUID8");
                res = FileUtils.readFileToString(file);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (file != null && file.exists() && !TextUtils.isEmpty(res)) {
            return res;
        }

        // 回退到应用的外部文件目录
        try {
            String deviceId = getExternalFilesPath(context);
            if (!TextUtils.isEmpty(deviceId)) {
                file = new File(deviceId, "IGG_UUID8");
                res = FileUtils.readFileToString(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Stores the ID under the same preferences name and key that getCachedDeviceId reads. apply
     * writes to disk asynchronously; empty IDs are ignored.
     */
    private static void saveDeviceId(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return ;
        }
        // 写到应用的私有变量DeviceID中
        SharedPreferences sp = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("DeviceID", deviceId);
        editor.apply();
    }

    /**
     * Writes uuid#stamp# to the marker file and never overwrites an existing file. The app files
     * path is tried whenever the root write did not report success, including when the root file
     * already exists.
     */
    private static void writeUuidFile(Context context, String uuid) {
        boolean writeFinish = false;
        try {
            String filePath = getExternalStoragePath();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath, "IGG_UUID8");
                if (!file.exists()) {
                    // The suffix after the 32 hex characters is what isUuidTimestampValid parses
                    // on a later read, so extractValidUuid accepts this content.
                    writeFinish = FileUtils.writeStringToFile(uuid + "#" + "20180209" + "#", file, false);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (writeFinish) {
            return ;
        }

        try {
            String filePath = getExternalFilesPath(context);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath, "IGG_UUID8");
                if (!file.exists()) {
                    FileUtils.writeStringToFile(uuid + "#" + "20180209" + "#", file, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Random UUID in its 36-character dashed form, or null if generation throws; getDeviceUuid
     * later drops the dashes.
     */
    private static String generateUuid() {
        String uuid = null;
        try {
            UUID id = UUID.randomUUID();
            uuid = id.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return uuid;
    }

    /**
     * MAC reported by WifiManager, or an empty string on any failure such as a missing service.
     */
    private static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getMacAddress();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Picks the interface named by the wifi.interface property when it starts with wlan, otherwise
     * wlan0. Formats its hardware address as colon-separated uppercase hex. Returns null on error,
     * when nothing matches, or when the match has no usable address.
     */
    private static String getMacAddressFromInterface() {
        String wlan = "wlan0";
        try {
            String defaultIf = SystemProperties.get("wifi.interface", "wlan0");
            if (defaultIf.startsWith("wlan")) {
                wlan = defaultIf;
            }

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                String interfaceName = networkInterface.getName();
                // The first interface whose name matches, or whose name is null, ends the search
                // even if it yields null.
                if (interfaceName == null || interfaceName.equalsIgnoreCase(wlan)) {
                    byte[] mac = networkInterface.getHardwareAddress();
                    String res = null;
                    if (mac != null) {
                        StringBuilder builder = new StringBuilder();
                        int sum = 0;
                        for (byte b : mac) {
                            sum += b;
                            // Formatter prints a byte in hex as unsigned, so -1 becomes FF. Each
                            // pair gets a trailing colon.
                            builder.append(String.format(Locale.US, "%02X:", b));
                        }

                        // A byte sum of zero, as with an all-zero address, leaves res null.
                        // Otherwise the last colon is dropped, e.g. bytes 1A and 2B give 1A:2B.
                        if (sum != 0) {
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            res = builder.toString();
                        }
                    }
                    return res;
                }
            }
        } catch (Throwable ignore) {
        }

        return null;
    }

    /**
     * Returns the UUID as 32 hex characters, or an empty string when no source yields an ID.
     */
    public static String getDeviceUuid(Context context) {
        // 判断缓存的UUID是否有效(当前版本长度为32)
        if (cachedUuid != null && cachedUuid.length() == 32) {
            return cachedUuid;
        }

        // An empty stored preference sends the lookup on to the marker file.
        String rawUuid = getCachedDeviceId(context);
        if (TextUtils.isEmpty(rawUuid)) {
            rawUuid = getUuidFromStorage(context);
        }

        // 判断本地有效的UUID
        String uuid = extractValidUuid(rawUuid);
        if (!TextUtils.isEmpty(uuid)) {
            cachedUuid = uuid;
            // Preferences hold the bare 32 characters, so equality means the value came from
            // there. A file value carries the suffix, so it is saved to preferences and written to
            // any marker location that lacks the file.
            if (!uuid.equals(rawUuid)) {
                writeUuidFile(context, uuid);
                saveDeviceId(context, uuid);
            }
            return uuid;
        }

        String deviceId = getDeviceId(context);
        int zeroCount = 0;
        if (TextUtils.isEmpty(deviceId)) {
            cachedUuid = null; // 当前获得不到deviceId，置空以使得下次调用时重新取一次
            return "";
        }

        // 提取数字或字母
        int len = deviceId.length();
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int maxLen = 32; // 固定长度32
        // Normalises deviceId to exactly 32 characters. Hex digits are kept and lowercased, dashes
        // are skipped, other characters map to their code mod 16, and the tail is padded with '0'.
        // Input past the 32nd kept character is ignored, so a dashed UUID yields its 32 hex
        // digits. For example AB:cd gives a, b, then ':' (58 % 16 = 10) as a, then c, d, then 27
        // padding zeros.
        while (builder.length() < maxLen) {
            // A char value of 0 marks a position past the end of deviceId.
            char c = 0;
            if (index < len) {
                c = deviceId.charAt(index);
            }

            if (isNonHexChar(c)) {
                if (c == 0) {
                    zeroCount++;
                    builder.append('0');
                } else if (c != '-') {
                    builder.append(toHexChar(Math.abs(c) % 16));
                }
            } else {
                // 大写转换成小写
                if (c >= 'A' && c <= 'Z') {
                    c += 'a' - 'A';
                }
                builder.append(c);
            }
            index++;
        }
        uuid = builder.toString();

        // zeroCount counts padding only. The value is persisted and cached unless all 32
        // characters were padding; otherwise it is still returned but recomputed on the next call.
        if (zeroCount < maxLen) {
            writeUuidFile(context, uuid);
            saveDeviceId(context, uuid);
            cachedUuid = uuid; // 缓存有效的UUID
        }
        return uuid;
    }

    /**
     * Accepts only input of at least 32 characters after trim. The first 32 must all be hex, and
     * any rest must pass isUuidTimestampValid. Returns null otherwise.
     */
    private static String extractValidUuid(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            try {
                // Trimming first lets file content with surrounding whitespace pass.
                uuid = uuid.trim();
                int len = uuid.length();
                if (len < 32) {
                    return null;
                } else if (len > 32) {
                    String date = uuid.substring(32, len);
                    if (!isUuidTimestampValid(date)) {
                        return null;
                    }
                }

                String newUuid = uuid.substring(0, 32);
                len = newUuid.length();
                for (int i = 0; i < len; i++) {
                    char c = newUuid.charAt(i);
                    // Uppercase hex passes this check and is returned without lowercasing.
                    if (isNonHexChar(c)) {
                        return null;
                    }
                }
                return newUuid;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects at least 10 characters shaped like #number#, as writeUuidFile appends. Parses the
     * part between the first two '#' and accepts it only if it is at least the constant
     * writeUuidFile writes. Any parse failure returns false.
     */
    private static boolean isUuidTimestampValid(String timestamp) {
        try {
            if (!TextUtils.isEmpty(timestamp) && timestamp.length() >= 10) {
                int index = timestamp.indexOf('#');
                if (index == -1) {
                    return false;
                }
                int org = index + 1;
                index = timestamp.indexOf('#', org);
                if (index == -1) {
                    return false;
                }

                int year = Integer.valueOf(timestamp.substring(org, index).trim());
                if (year >= 20180209) {
                    return true;
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * First locale in the configuration's list on N and later, else the legacy locale field.
     */
    private static Locale getConfigLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    public static Locale getSystemLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        Locale locale = getConfigLocale(configuration);
        // On N and later the first list entry replaces it only when the list is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            if (localeList.size() > 0) {
                locale = localeList.get(0);
            }
        }
        return locale;
    }

    /**
     * Scans every network and returns the type name of the last one in CONNECTED state. Returns
     * null for a null context, a missing service, or no connected network.
     */
    public static String getActiveNetworkTypeName(Context context) {
        if (context == null) {
            return null;
        }
        String typeName = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        typeName = networkInfos[i].getTypeName();
                    }
                }
            }
        }
        return typeName;
    }

    /**
     * Walks all interfaces and addresses and keeps the last non-loopback one, IPv4 or IPv6, as
     * text. Returns null if there is none or on error.
     */
    private static String getLocalIpAddress() {
        String res = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        res = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return res;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Codes: 0 no connection, 4 WIFI, 3 fast mobile, 2 slow mobile, 5 any other connected type. An
     * exception is printed and leaves type as set so far, which is 0 when isFastMobileNetwork
     * throws.
     */
    public static int getNetworkType(Context context) {
        int type = 0; // 0:无网络连接
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                String typeName = info.getTypeName();
                // A connected but unavailable network is only logged and still gets a type code.
                if(!info.isAvailable()){
                    Logger.debug("DeviceUtil  getNetWorkType_woo :"+info.toString());
                }
                if ("WIFI".equalsIgnoreCase(typeName)) {
                    type = 4;
                } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                    Logger.debug("GPRS IP: " + getLocalIpAddress());
                    type = isFastMobileNetwork(context) ? 3 : 2;
                } else {
                    type = 5;
                    Logger.error("=== begin other Net Type Ip:");
                    Logger.error("GPRS IP: " + getLocalIpAddress());
                    Logger.error("=== End other Net Type Ip:");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return type;
    }

    /**
     * GPRS, EDGE, CDMA, 1xRTT and IDEN count as slow. The EVDO and HSPA variants, UMTS, EHRPD and
     * LTE count as fast. Unknown and any unlisted type count as slow.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * Same type codes as getNetworkType plus an IP address. Other connection types keep the
     * defaults, type 0 and ip null, so code 5 never appears here.
     */
    public static NetInfo getNetworkInfo(Context context) {
        NetInfo info = new NetInfo();
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String typeName = networkInfo.getTypeName();
                Logger.error("  ==== "+networkInfo.toString());
                if ("WIFI".equalsIgnoreCase(typeName)) {
                    info.type = 4;

                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    // WifiInfo packs the IPv4 address low byte first, so 0x0100A8C0 gives
                    // 192.168.0.1.
                    info.ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8 ) & 0xFF) + "."
                            + ((ipAddress >> 16 ) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);

                } else if ("MOBILE".equalsIgnoreCase(typeName)) {
                    String localIp = getLocalIpAddress();
                    Logger.error("GPRS IP: " + localIp);
                    info.type = isFastMobileNetwork(context) ? 3 : 2;
                    info.ip = localIp;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return info;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Prefixes the brand unless the model already contains it, ignoring case. Brand abc with model
     * Z1 gives abc Z1, while model ABC Z1 stays as is; an empty model gives an empty string.
     */
    public static String getDeviceModel() {
        String model = android.os.Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            String brand = android.os.Build.BRAND;
            if (!model.toLowerCase().contains(brand.toLowerCase())) {
                model = brand + ' ' + model;
            }
            return model;
        }
        return "";
    }

    /**
     * Lowercase hex digit for 0 to 15; any other value becomes 'f'.
     */
    private static char toHexChar(int value) {
        if (value >= 0 && value <= 9) {
            return (char) (value + '0');
        } else if (value >= 10 && value <= 15){
            return (char) (value - 10 + 'a');
        }
        return (char) ('f');
    }

    /**
     * True for anything outside 0-9, A-F and a-f, including the char 0 that getDeviceUuid uses to
     * mark padding.
     */
    private static boolean isNonHexChar(char c) {
        return !((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'));
    }
}
