/*
 * Holds a selected id plus integer volume, type, vibrate, mute, fade-in and cover-volume values as
 * public fields.
 */
package com.syvitia.android.clock.ui.main.model;

public class ClockQuickParamEvent {
    public String selId;
    public int volume;
    public int type;
    public int vibrate;
    public int ismute;
    public int volumeFadein;
    public int coverVolume;
}
