package com.syvitia.widget;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * The shared filter that darkens a view's image while it is pressed.
 */
public final class PressedDrawable {

    public static final ColorFilter colorFilter = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
}
