/*
 * Shares one Gson instance, created at class load, with all callers.
 */
package com.syvitia.clock.core.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gGson = new Gson();

    public static Gson getInstance() {
        return gGson;
    }

}
