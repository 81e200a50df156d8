package com.syvitia.android.clock.ui.widget.cameralibrary.listener;

import android.graphics.Bitmap;

/**
 * Results of a {@link com.syvitia.android.clock.ui.widget.cameralibrary.JCameraView}: the captured
 * photo, or the back button.
 */
public interface CaptureListener {

    /** The photo just taken, turned upright; called on the main thread. */
    void onPhotoCaptured(Bitmap bitmap);

    /** The back button was pressed. */
    void onFinish();
}
