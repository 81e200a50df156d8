/*
 * Converts between Java locales, the codes stored as the saved server language, and the strings
 * reported as the current language, and applies a chosen locale to an Android Context.
 * initLanguageConfig and restoreLanguage(Context) pick the locale from the system or from
 * ConfigMng's saved code and apply it through updateLanguage. There the locale is swapped for a
 * matching installed one, made the JVM default, and written into the context's resource
 * configuration by updateContextLocal, which skips contexts already on that language and country.
 * restoreLanguage(Context, Configuration) instead reapplies the saved choice to a configuration
 * passed in. Because updateLanguage changes the JVM default, getLocalLanguage later reads the last
 * applied locale.
 */
package com.syvitia.clock.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.syvitia.device.DeviceUtil;
import com.syvitia.device.Logger;
import com.syvitia.clock.core.module.system.ConfigMng;

import java.util.Locale;

public class LanguageUtil {

    private static final String TAG = "LanguageUtil";

    /**
     * 获取系统语言
     *
     * @return
     */
    public static Locale getSystemLocale() {
        // Every system-locale reader here goes through DeviceUtil.getSystemLocale, so
        // getCurrSystemLanguage and getCurrSystemCountry return its language and country parts,
        // e.g. "zh" and "TW".
        return DeviceUtil.getSystemLocale();
    }

    /**
     * 获取本地语言
     *
     * @return
     */
    public static String getCurrSystemLanguage() {
        return getSystemLocale().getLanguage();
    }

    /**
     * 获取系统语言 地区
     *
     * @return
     */
    public static String getCurrSystemCountry() {
        return getSystemLocale().getCountry();
    }

    /**
     * 获取系统对应服务器语言
     *
     * @return
     */
    public static String getCurrSystemLanguageToServer() {
        // Short codes: every mapped Chinese region becomes "zh", Brazilian Portuguese "pt" and US
        // Spanish "es".
        return localLanguageToServer(getSystemLocale(), true);
    }

    /**
     * 获取系统对应服务器语言
     *
     * @return
     */
    public static String getCurrSystemLanguageToServerDef() {
        // Full codes keep the variant, e.g. zh_TW gives "zh_TW" and es_US gives "es_la".
        return localLanguageToServer(getSystemLocale(), false);
    }

    /**
     * 获取当前语言
     *
     * @return
     */
    public static Locale getCurrLanguage() {
        Locale locale = getSystemLocale();
        // Chinese is normalised to one of two fixed locales: a CN region gives Simplified, and any
        // other region, e.g. HK or SG, gives Traditional (zh_TW).
        if ("zh".equals(locale.getLanguage())) {
            //非CN地区的中文 显示繁体
            String contry = DeviceUtil.getSystemLocale().getCountry();
            if ("CN".equals(contry)) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                locale = Locale.TRADITIONAL_CHINESE;
            }
        }
        return locale;
    }

    /**
     * 当前语言 短语言+国家类
     * 比如 zh-TW zh-CN en
     *
     * @return 字段串语言
     */
    public static String getCurrLanguageString() {
        // Example: a zh_HK device gives "zh-TW" through getCurrLanguage.
        return getCurrLanguageString(getCurrLanguage());
    }

    public static String getCurrLanguageString(Locale locale) {
        // A null locale gives the empty string.
        if (locale != null) {
            String language = locale.getLanguage();
            if ("zh".equals(language)) {
                // The region is read from the passed locale.
                String contry = locale.getCountry();
                if ("CN".equals(contry)) {
                    return language + "-CN";//zh-CN
                } else {
                    return language + "-TW";//zh-TW
                }
            } else if (language.equals("in")) {
                return "id";//语言码 印尼文
            } else if (language.equals("ji")) {
                return "yi";//语言码 意第绪文
            } else {
                if (language != null)
                    return language;
            }
        }
        return "";
    }

    /**
     * 还原语言环境
     *
     * @param context
     */
    public static Context restoreLanguage(Context context) {
        // Reads the saved code from ConfigMng, converts it and applies it; an exception anywhere
        // on the way is logged and the original context is returned instead of throwing.
        try {
            String language = ConfigMng.getLanguageToServer();
            Locale locale = LanguageUtil.serverLanguageToLocale(language);
            return updateLanguage(context, locale);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return context;
    }


    /**
     * 初始化语言配置
     *
     * @param context
     * @param language 传入为空代表跟随系统
     *                 否则使用传入的语言同时更新
     */
    public static void initLanguageConfig(Context context, String language) {
        // Following the system goes through localLanguageToLocale, which also maps the listed
        // Russian-speaking regions to Russian, e.g. an en_KZ system becomes ru; a non-empty value
        // is treated as a saved server code.
        if (TextUtils.isEmpty(language)) {
            //编辑状态为空 使用系统语言
            Locale locale = getSystemLocale();
            Locale local = localLanguageToLocale(locale.getLanguage(), locale.getCountry());
            updateLanguage(context, local);
        } else {
            Locale locale = serverLanguageToLocale(language);
            updateLanguage(context, locale);
        }
    }

    /**
     * 本地语言转服务器语言
     *
     * @param locale
     * @return
     */
    private static String localLanguageToServer(final Locale locale, final boolean justshort) {
        //默认取当前语言
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // Only TW, CN and HK Chinese are mapped here, and other Chinese regions fall through to
        // the bare "zh"; the other branches return the server spelling, e.g. ko gives "kr", ja
        // "jp" and ar "arb".
        if ("zh".equals(language) && "TW".equals(country)) {
            //zh-TW in server zh_TW
            return justshort ? "zh" : "zh_TW";
        }else if ("zh".equals(language) && "CN".equals(country)) {
            // zh-CN server zh_CN
            return justshort ? "zh" : "zh_CN";
        }  else if ("zh".equals(language) && "HK".equals(country)) {
            // zh-HK server zh_HK
            return justshort ? "zh" : "zh_HK";
        } else if ("ko".equals(language)) {
            //koren
            return "kr";
        } else if ("in".equals(language)) {
            //印度尼西亚
            //xx语 short server -用的是国家码
            return "id";
        } else if ("ja".equals(language)) {
            //日
            return "jp";
        } else if ("ar".equals(language)) {
            //阿拉伯语 arb
            return "arb";
        } else if ("vi".equals(language)) {
            //越南
            return "vn";
        } else if ("pt".equals(language) && "br".toUpperCase().equals(country)) {
            //葡萄牙语
            return justshort ? "pt" : "pt_br";
        } else if ("es".equals(language) && "US".equals(country)) {
            //西班牙语 拉丁
            return justshort ? "es" : "es_la";
        } else {
            // Any unlisted language is sent as its plain ISO code without region, e.g. fr_FR gives
            // "fr".
            return language;
        }
    }


    /**
     * The reverse of localLanguageToServer; unknown codes are used as a plain language.
     */
    public static Locale serverLanguageToLocale(String serverLanguage) {
        // Each special code emitted by localLanguageToServer maps back to its locale, e.g. "es_la"
        // gives es_US and "arb" gives ar, while a short "zh" falls to the last branch and becomes
        // a locale without a region.
        if ("zh_TW".equals(serverLanguage)) {
            //zh-TW
            return new Locale("zh", "TW");
        } else if ("zh_CN".equals(serverLanguage)) {
            //zh-CN
            return new Locale("zh", "CN");
        } else if ("zh_HK".equals(serverLanguage)) {
            //zh-HK
            return new Locale("zh", "HK");
        } else if ("kr".equals(serverLanguage)) {
            //koren
            return new Locale("ko");
        } else if ("id".equals(serverLanguage)) {
            //xx语 short server -用的是国家码
            return new Locale("in");
        } else if ("jp".equals(serverLanguage)) {
            //日
            return new Locale("ja");
        } else if ("arb".equals(serverLanguage)) {
            //阿拉伯语 arb == ar
            return new Locale("ar");
        } else if ("vn".equals(serverLanguage)) {
            //越南
            return new Locale("vi");
        } else if ("pt_br".equals(serverLanguage)) {
            //葡萄牙语
            return new Locale("pt", "br".toUpperCase());
        } else if ("es_la".equals(serverLanguage)) {
            //西班牙语 拉丁
            return new Locale("es", "US".toUpperCase());
        }else {
            // A null code makes the Locale constructor throw a NullPointerException, which
            // restoreLanguage(Context) catches.
            return new Locale(serverLanguage);
        }
    }

    /**
     * 本地语言转Locale
     *
     * @param language 基础语言 zh-CN / en ar_Ll
     * @param contry   地区 CN US
     * @return
     */
    private static Locale localLanguageToLocale(String language, String contry) {
        // Region wins over language: any of the listed Russian-speaking regions returns ru
        // whatever the language. Chinese keeps its region only for CN and TW, so zh_HK becomes
        // plain zh, and the kr, id, jp, arb and vn branches also accept server spellings.
        if (isRuCountry(language,contry)) {
            //俄语 AM GE UA TJ KZ BY AZ TM KG
            return new Locale("ru");
        } else if ("zh".equals(language) && "CN".equals(contry)) {
            //zh-CN
            return new Locale("zh", "CN");
        } else if ("zh".equals(language) && "TW".equals(contry)) {
            //zh-TW
            return new Locale("zh", "TW");
        } else if ("kr".equals(language)) {
            //koren
            return new Locale("ko");
        } else if ("id".equals(language)) {
            //xx语 short server -用的是国家码
            return new Locale("in");
        } else if ("jp".equals(language)) {
            //日
            return new Locale("ja");
        } else if ("arb".equals(language)) {
            //阿拉伯语 arb == ar
            return new Locale("ar");
        } else if ("vn".equals(language)) {
            //越南
            return new Locale("vi");
        } else if ("pt".equals(language) && "br".toUpperCase().equals(contry)) {
            //葡萄牙语
            return new Locale("pt", "br".toUpperCase());
        } else if ("es".equals(language) && "US".toUpperCase().equals(contry)) {
            //西班牙语 拉丁
            return new Locale("es", "US".toUpperCase());
        }else {
            //通用
            return new Locale(language);
        }
    }

    /**
     * 按保存的语言还原配置
     *
     * @param configuration
     */
    public static void restoreLanguage(final Context context, final Configuration configuration) {
        //获取服务器保存语言
        String serverLanguage = ConfigMng.getLanguageToServer();
        // getLocalLanguage depends on the default locale first and only falls back to the saved
        // value, and the result is converted to a locale through serverLanguageToLocale.
        Locale saveLocale = serverLanguageToLocale(getLocalLanguage(serverLanguage));

        // A null context leaves the configuration untouched.
        if (context != null) {
            Resources resources = context.getResources();
            //系统语言
            Locale locale_system = null;

            // API 24 added a locale list whose first entry is the primary locale; older versions
            // only have the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale_system = configuration.getLocales().get(0);
            } else {
                locale_system = configuration.locale;
            }
            if (locale_system != null) {
                //判断当前系统语言和存储的languange一致且不需要更新 直接返回
                if (saveLocale.getLanguage().equals(locale_system.getLanguage())) {

                    // Both language and country must match to skip the update; Locale returns ""
                    // for a missing country, so a saved "fr" against a system fr_FR differs and is
                    // still applied.
                    String fookey = saveLocale.getCountry();
                    if (fookey == null) {
                        return;
                    } else if (fookey.equals(locale_system.getCountry())) {
                        return;
                    }
                }
            }


            // The passed configuration is changed in place and pushed to the context's resources;
            // nothing is returned, so the caller's Configuration object carries the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = LocaleList.getDefault();
                configuration.setLocales(localeList);
                configuration.setLocale(saveLocale);
            } else {
                configuration.locale = saveLocale;
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }


    /**
     * 本地语言转服务器语言
     *
     * @param serverLanguage
     */
    public static String getLocalLanguage(String serverLanguage) {
        //默认取系统语言 并且默认是对的
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // Locale.getDefault wins over the saved value for every case listed here, e.g. a ja_JP
        // default returns "jp" whatever was saved; any other default, such as en_US or a Chinese
        // locale, returns serverLanguage unchanged.
        if (isRuCountry(language,country)) {
            //俄语处理
            return "ru";
        } else if ("ko".equals(language)) {
            //koren
            return "kr";
        } else if ("ja".equals(language)) {//日
            return "jp";
        } else if ("in".equals(language)) {//xx语 short server -用的是国家码
            return "id";//语言码 印尼文
        } else if ("ar".equals(language)) {
            return "arb";//语言码 阿拉伯文
        } else if ("vi".equals(language)) {
            return "vn";//语言码 越南文
        } else if ("pt".equals(language) && "br".toUpperCase().equals(country)) {
            //葡萄牙语
            return "pt_br";
        }else if ("es".equals(language) &&"US".equals(country)) {
            //西班牙语 拉丁
            return "es_la";
        } else {
            return serverLanguage;
        }
    }

    /**
     * 更新语言环境
     *
     * @param context
     */
    public static Context updateLanguage(Context context, Locale locale) {
        // A null context or locale does nothing and returns the context as given.
        if ((context == null) || (locale == null))
            return context;

        // The requested locale is swapped for an installed instance with the same language and
        // country and then set as the JVM default, which later Locale.getDefault calls such as
        // getLocalLanguage observe.
        locale = getAvailableLocale(locale);
        Locale.setDefault(locale);
        // On API 17 and later the returned context can be a new configuration context, separate
        // from the one passed in.
        return updateContextLocal(context, locale);
    }


    private static Locale getContextLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }

    private static Context updateContextLocal(Context context, Locale targetLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        //系统语言
        Locale _tempLocale = getContextLocale(configuration);
        //设置语言
        if (_tempLocale != null) {
            // Same language and country means the context already shows this locale, so it is
            // returned unchanged and no new context is created.
            if (targetLocale.getLanguage().equals(_tempLocale.getLanguage())) {

                String fookey = targetLocale.getCountry();
                if (fookey == null) {
                    return context;
                } else if (fookey.equals(_tempLocale.getCountry())) {
                    return context;
                }
            }
        }

        // Layout direction follows the locale, so a language such as Arabic switches layouts to
        // right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configuration.setLayoutDirection(targetLocale);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(targetLocale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(targetLocale));
            }
            // createConfigurationContext returns a new context carrying the configuration, and the
            // updateConfiguration call below applies the same configuration to the original
            // context's resources as well.
            context = context.createConfigurationContext(configuration);
        } else {
            // Before API 17 only the deprecated field exists, and the original context is
            // returned.
            configuration.locale = targetLocale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    /**
     * 获取可用locale
     *
     * @param targetLocale
     * @return
     */
    private static Locale getAvailableLocale(Locale targetLocale) {
        try {
            final String _language = targetLocale.getLanguage();
            final String _country = targetLocale.getCountry();
            // The first installed locale whose language and country both equal the target's is
            // returned; with no match, or if the lookup throws, the target itself is kept.
            // Example: Locale("zh","TW") returns the installed zh_TW instance, while a region-less
            // Locale("fr") only matches an installed plain fr.
            Locale[] locals = Locale.getAvailableLocales();
            for (Locale locale : locals) {
                //都不为空
                if ((_country != null)) {
                    if (_language.equals(locale.getLanguage()) && _country.equals(locale.getCountry()))
                        return locale;
                } else {//country为空
                    if (_language.equals(locale.getLanguage()))
                        return locale;
                }
            }
        } catch (Throwable ignored) {
        }
        return targetLocale;
    }


    /**
     * 俄语地区判断
     *
     * @return
     */
    private static boolean isRuCountry(String language,String country) {
        // True for any of the nine listed region codes whatever the language, or for language "ru"
        // in any letter case, e.g. en_UA and ru_RU both return true.
        return "AM".equals(country)//亚美尼亚
                || "GE".equals(country)//格鲁吉亚
                || "UA".equals(country)//乌克兰
                || "TJ".equals(country)//塔吉克斯坦
                || "KZ".equals(country)//哈萨克斯坦
                || "BY".equals(country)//白俄罗斯
                || "AZ".equals(country)//阿塞拜疆
                || "TM".equals(country)//土库曼斯坦
                || "KG".equals(country) //吉尔吉斯斯坦
                || "ru".equalsIgnoreCase(language);
    }

}
