package com.syvitia.libs.config;

/**
 * These statics are mutable; AGENT_NAME is read on every preference access.
 */
public final class AppConfig {
    /**
     * APP id key name
     */
    public static String APP_ID = "IGG_APPID";

    /**
     * APP key key name
     */
    public static String APP_KEY_NAME = "IGG_APPKEY";

    /**
     * Agent name
     */
    public static String AGENT_NAME = "IGG_Agent";

    /**
     * Enable | disable library logging
     */
    public static boolean LOG_ENABLED = true;
}
