/*
 * Holds two global mutable flags: verbose starts false, enabled starts true.
 */
package com.syvitia.device;

public final class DeviceConfig {
    public static boolean verbose;
    public static boolean enabled = true;
}
