package com.syvitia.android.clock.model;

import java.util.Locale;

/**
 * Entry in a language choice list; isSelect marks the current choice.
 */
public class LocaleBean {
    /** Language code. */
    public String language;
    /** Country code. */
    public String region;
    /*语言名称*/
    public String name;
    /*语言显示*/
    public Locale locale;

    /*是否被选中*/
    public boolean isSelect;
}
