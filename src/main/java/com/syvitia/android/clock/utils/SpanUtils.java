package com.syvitia.android.clock.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: foregroundColor and clickSpan, set after append, style the
 * piece just appended; create() adds the last piece, and builder holds the result.
 */
public final class SpanUtils {
    public final SpannableStringBuilder builder = new SpannableStringBuilder();
    /** 0 leaves the piece in the view's own color. */
    public int foregroundColor;
    public ClickableSpan clickSpan;
    private CharSequence pending = "";

    public SpanUtils append(CharSequence text) {
        applyPending();
        pending = text;
        return this;
    }

    public void create() {
        applyPending();
    }

    private void applyPending() {
        int start = builder.length();
        builder.append(pending);
        int end = builder.length();
        if (foregroundColor != 0) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (clickSpan != null) {
            builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pending = "";
        foregroundColor = 0;
        clickSpan = null;
    }
}
