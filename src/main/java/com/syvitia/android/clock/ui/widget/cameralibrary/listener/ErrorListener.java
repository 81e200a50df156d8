package com.syvitia.android.clock.ui.widget.cameralibrary.listener;

/**
 * Told when the camera of a {@link com.syvitia.android.clock.ui.widget.cameralibrary.JCameraView}
 * cannot be opened or cannot take the picture.
 */
public interface ErrorListener {

    void onError();
}
