package com.syvitia.clock.core.utils;

import java.util.Map;

/**
 * Gson helpers on the shared GsonUtil instance.
 */
public class JsonUtil {

    public static String MapToJson(Map<String, Object> map) {
        return GsonUtil.getInstance().toJson(map);
    }

    /** null for empty or unreadable JSON. */
    public static <T> T toObject(String json, Class<T> cls) {
        try {
            return GsonUtil.getInstance().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
