/*
 * Carries a single visibility flag in a public boolean field.
 */
package com.syvitia.android.clock.ui.main.model;

public class UpdateContentEvent {
    public boolean isVisible;
}
