/*
 * Converts a language and country pair into the code that DeviceInfo reports as sys_lang.
 */
package com.syvitia.libs.util;

public final class LocaleMapper {
    public static String mapLocale(String language, String country) {
	// The country is checked first, so any language in these countries becomes ru; for example
	// (en, UA) gives ru.
	if (("AM".equals(country)) || ("GE".equals(country))
		|| ("UA".equals(country)) || ("TJ".equals(country))
		|| ("KZ".equals(country)) || ("BY".equals(country))
		|| ("AZ".equals(country)) || ("TM".equals(country))
		|| ("KG".equals(country)) || ("ru".equalsIgnoreCase(language))) {
	    language = "ru";
	} else {

	    // Languages not listed come back unchanged, and so does zh with a country other than CN or
	    // TW. For example (ko, KR) gives kr and (fr, FR) gives fr.
	    if (("zh".equals(language)) && ("CN".equals(country))) {
		language = "zh_CN";
	    } else if (("zh".equals(language)) && ("TW".equals(country))) {
		language = "zh_TW";
	    } else if ("ko".equals(language)) {
		language = "kr";
	    } else if ("in".equals(language)) {
		language = "id";
	    } else if ("ja".equals(language)) {
		language = "jp";
	    } else if ("ar".equals(language)) {
		language = "arb";
	    } else if ("vi".equals(language)) {
		language = "vn";
	    } else if ("ua".equals(language)) {
		language = "uk";
	    } else if ("pt".equals(language)) {
		language = "pt_br";
	    } else if ("es".equals(language)) {
		language = "es_la";
	    }
	}

	return language;
    }
}
