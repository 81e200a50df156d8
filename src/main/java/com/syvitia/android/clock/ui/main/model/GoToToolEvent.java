/*
 * Carries a public type field, with static constants TYPE_TOOL set to 2 and TYPE_ADDCLOCK set to
 * 1.
 */
package com.syvitia.android.clock.ui.main.model;

public class GoToToolEvent {
    public static int TYPE_TOOL = 2;
    public static int TYPE_ADDCLOCK = 1;
    public int type;
}
