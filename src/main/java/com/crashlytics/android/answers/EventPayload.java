/*
 * Holds event attributes in a map and renders them as JSON text in toString.
 */
package com.crashlytics.android.answers;

import java.util.Map;

import org.json.JSONObject;

final class EventPayload {
    Map<String, Object> attributes;

    @Override
    public final String toString() {
        return new JSONObject(this.attributes).toString();
    }
}
