package com.syvitia.clock.core.module.system.model;

import com.google.gson.annotations.SerializedName;

/**
 * 国家信息
 */
public class Country {
    /* 区号Id */
    public int id = 1;
    /* 编码 */
    @SerializedName("code")
    public String zoneCode;
    /* 中文名 */
    public String name;
    /* 英文名 */
    @SerializedName("ename")
    public String enName;
    /* 洲 */
    public String region;
}
