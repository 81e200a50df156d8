/*
 * Gson TypeToken subclass that captures List<Integer> as a runtime Type.
 */
package com.syvitia.android.clock.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class IntegerListToken extends TypeToken<List<Integer>> {
}
