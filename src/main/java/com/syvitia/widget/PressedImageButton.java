package com.syvitia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that darkens its image while pressed.
 */
public class PressedImageButton extends AppCompatImageButton {

    public PressedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setTint(pressed);
    }

    /**
     * Puts the pressed filter on the image, or takes it off.
     */
    public void setTint(boolean enable) {
        setColorFilter(enable ? PressedDrawable.colorFilter : null);
    }
}
