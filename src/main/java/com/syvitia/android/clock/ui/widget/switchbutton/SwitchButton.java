package com.syvitia.android.clock.ui.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of a clock row. A tap or drag reports the new state through
 * OnCheckedChangeCallback; setChecked(checked, animate, notify) sets it from code.
 */
public class SwitchButton extends SwitchCompat {

    private OnCheckedChangeCallback callback;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeCallback(OnCheckedChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Without animate the thumb jumps to its place; without notify the callback is not told.
     */
    public void setChecked(boolean checked, boolean animate, boolean notify) {
        super.setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
        if (notify && callback != null) {
            callback.onCheckedChanged(checked, this);
        }
    }

    /**
     * The path of a tap or a thumb drag; a change is reported to the callback.
     */
    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && callback != null) {
            callback.onCheckedChanged(checked, this);
        }
    }

    public interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean isChecked, SwitchButton button);
    }
}
