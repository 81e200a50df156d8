package com.syvitia.android.clock.ui.widget.cameralibrary;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * Shared camera state of the camera view: the camera in use, whether it is previewing, and the
 * device orientation read from the accelerometer, which keeps the camera icons upright.
 */
public class CameraOrientationManager {

    private static CameraOrientationManager instance;

    public SensorManager sensorManager;
    public Context mContext;
    /** Icons turned with the device. */
    public ImageView switchView;
    public ImageView flashView;
    /** Degrees the preview of the camera in use is turned for the display. */
    public int iconAngle;
    /** Id of the camera in use: 0 is the back camera, 1 the front one. */
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public boolean isPreviewing;
    /** Device rotation in degrees clockwise from portrait: 0, 90, 180 or 270. */
    int sensorAngle;

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            int angle;
            if (Math.abs(x) > Math.abs(y)) {
                angle = x > 0 ? 270 : 90;
            } else {
                angle = y > 0 ? 0 : 180;
            }
            if (angle != sensorAngle) {
                sensorAngle = angle;
                if (switchView != null) {
                    switchView.setRotation(-angle);
                    flashView.setRotation(-angle);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static CameraOrientationManager getInstance() {
        if (instance == null) {
            instance = new CameraOrientationManager();
        }
        return instance;
    }
}
