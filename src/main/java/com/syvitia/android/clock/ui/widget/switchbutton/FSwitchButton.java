package com.syvitia.android.clock.ui.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SwitchButton placed in the clock list rows (id fb_clock).
 */
public class FSwitchButton extends SwitchButton {

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
