/*
 * Clock-face layout that inflates one of two layouts into itself, then spins its minute and hour
 * views with the endless rotations from AnimationShowUtils.
 */
package com.syvitia.android.clock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.appsinnova.android.smartoclock.R;

public class CommonN2 extends RelativeLayout {

    private int layoutStyle;
    private ImageView bgImage;
    public View minuteView;
    public View hourView;


    public CommonN2(Context context) {
        this(context, null);
    }

    public CommonN2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonN2);
        // Attribute 0 defaults to 1. The value 1 inflates layout_n1 and any other value inflates
        // layout_n2, and the views are then found by the same ids in either layout.
        layoutStyle = typedArray.getInt(0, 1);
        typedArray.recycle();
        if (layoutStyle == 1) {
            inflate(getContext(), R.layout.layout_n1, this);
        } else {
            inflate(getContext(), R.layout.layout_n2, this);
        }
        bgImage = (ImageView) findViewById(R.id.n2_bg);
        minuteView = findViewById(R.id.n2_minute);
        hourView = findViewById(R.id.n2_hour);

    }

    /**
     * Clearing first makes repeated calls replace the hand animations and restart them from 0
     * degrees. The minute hand turns every 700 ms and the hour hand every 2,800 ms.
     */
    public final void startHandAnimations() {
        minuteView.clearAnimation();
        RotateAnimation minuteAnim = AnimationShowUtils.createMinuteRotation();
        minuteView.setAnimation(minuteAnim);
        minuteAnim.startNow();

        hourView.clearAnimation();
        RotateAnimation hourAnim = AnimationShowUtils.createHourRotation();
        hourView.setAnimation(hourAnim);
        hourAnim.startNow();
    }

}
