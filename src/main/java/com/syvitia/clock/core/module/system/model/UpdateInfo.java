/*
 * Response model holding one nested Version with type, number, content and url.
 */
package com.syvitia.clock.core.module.system.model;

/**
 * 升级对象
 */
public class UpdateInfo {

    public class Version {
        /** 升级类型 */
        public int type;
        public String number;
        public String content;
        public String url;
    }

    public Version version;
}
