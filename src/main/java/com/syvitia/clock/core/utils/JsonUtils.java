/*
 * Converts between flat JSON object text and String-to-String maps using org.json; both directions
 * catch JSONException and return an empty result instead of throwing.
 */
package com.syvitia.clock.core.utils;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


    /**
     * 根据JSON 字符串创建Map
     *
     * @param json
     * @return
     */
    public static Map<String, String> getMapFromJsonObjStr(final String json) {

        final Map<String, String> map = new ArrayMap<>();

        // Null, empty or unparseable text yields an empty map; each value, including nested
        // objects or arrays, is stored as its String.valueOf text.
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject object = new JSONObject(json);
                final Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    final String key = it.next();
                    map.put(key, String.valueOf(object.get(key)));
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static String creatJson(final Map<String, String> params) {
        String s = "";
        // A null or empty map gives the empty string, not "{}".
        if (params != null && !params.isEmpty()) {
            try {
                final JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey().toString(), entry.getValue());
                }
                s = jsonObject.toString();
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }


}
