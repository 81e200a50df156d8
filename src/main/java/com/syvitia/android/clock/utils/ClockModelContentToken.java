/*
 * Gson TypeToken subclass that captures ClockModelContent as a runtime Type.
 */
package com.syvitia.android.clock.utils;

import com.google.gson.reflect.TypeToken;
import com.syvitia.clock.core.module.clock.model.ClockModelContent;

final class ClockModelContentToken extends TypeToken<ClockModelContent> {
}
