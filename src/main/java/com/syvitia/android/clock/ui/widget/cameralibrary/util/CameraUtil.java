package com.syvitia.android.clock.ui.widget.cameralibrary.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

/**
 * Camera helpers of the camera view.
 */
public class CameraUtil {

    private static CameraUtil instance;

    public static CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    /**
     * Degrees the preview of the camera with id {@code cameraFacing} must be turned to show upright
     * on the current display (0 when there is no such camera).
     */
    public static int getOrientationAngle(Context context, int cameraFacing) {
        if (cameraFacing >= Camera.getNumberOfCameras()) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front preview is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
