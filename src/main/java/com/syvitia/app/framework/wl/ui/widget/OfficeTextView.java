package com.syvitia.app.framework.wl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title text of TitleBarView, declared in its layout.
 */
public class OfficeTextView extends AppCompatTextView {

    public OfficeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
