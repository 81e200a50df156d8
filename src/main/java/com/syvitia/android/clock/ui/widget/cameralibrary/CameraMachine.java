package com.syvitia.android.clock.ui.widget.cameralibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.syvitia.android.clock.ui.widget.cameralibrary.util.CameraUtil;

import java.io.IOException;
import java.util.List;

/**
 * Camera driver of a {@link JCameraView}: opens the camera in use, runs its preview, switches
 * between the back and front cameras, sets the flash and takes the picture.
 */
public class CameraMachine {

    private final JCameraView view;
    Camera camera;
    /** Set by the view while its surface exists; the preview can only start then. */
    boolean surfaceReady;
    private boolean flashOn;

    CameraMachine(JCameraView view) {
        this.view = view;
    }

    /**
     * Opens the camera if needed and starts its preview on {@code holder}, with preview and picture
     * sizes close to {@code screenRatio} (height over width of the view). Does nothing before the
     * surface exists or while the preview runs.
     */
    public void startPreview(SurfaceHolder holder, float screenRatio) {
        CameraOrientationManager manager = CameraOrientationManager.getInstance();
        if (!surfaceReady || manager.isPreviewing) {
            return;
        }
        try {
            if (camera == null) {
                camera = Camera.open(manager.cameraFacing);
            } else {
                // sizes can only change while the preview is stopped
                camera.stopPreview();
            }
            manager.iconAngle = CameraUtil.getOrientationAngle(view.getContext(), manager.cameraFacing);
            camera.setDisplayOrientation(manager.iconAngle);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size preview = bestSize(parameters.getSupportedPreviewSizes(), screenRatio, 1920);
            parameters.setPreviewSize(preview.width, preview.height);
            Camera.Size picture = bestSize(parameters.getSupportedPictureSizes(), screenRatio, 1600);
            parameters.setPictureSize(picture.width, picture.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            setFlashMode(parameters);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            manager.isPreviewing = true;
        } catch (IOException | RuntimeException e) {
            Log.w("CameraMachine", "cannot start the preview", e);
            release();
            view.onCameraError();
        }
    }

    /** Closes the camera in use and starts the preview of the other one. */
    void switchCamera(SurfaceHolder holder, float screenRatio) {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        CameraOrientationManager manager = CameraOrientationManager.getInstance();
        release();
        manager.cameraFacing = manager.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        startPreview(holder, screenRatio);
    }

    /** Turns the flash on (it fires with the picture) or off. */
    void setFlash(boolean on) {
        flashOn = on;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            setFlashMode(parameters);
            camera.setParameters(parameters);
        }
    }

    /**
     * Takes a picture; the view gets it turned upright for the device's current orientation (and
     * mirrored for the front camera, as its preview is), or an error.
     */
    void takePicture() {
        final CameraOrientationManager manager = CameraOrientationManager.getInstance();
        if (camera == null || !manager.isPreviewing) {
            return;
        }
        manager.isPreviewing = false;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        view.onCameraError();
                        return;
                    }
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(manager.cameraFacing, info);
                    Matrix matrix = new Matrix();
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        matrix.setRotate((info.orientation - manager.sensorAngle + 360) % 360);
                        matrix.postScale(-1, 1);
                    } else {
                        matrix.setRotate((info.orientation + manager.sensorAngle) % 360);
                    }
                    view.onPictureTaken(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                }
            });
        } catch (RuntimeException e) {
            Log.w("CameraMachine", "cannot take the picture", e);
            view.onCameraError();
        }
    }

    /** Stops the preview and frees the camera. */
    void release() {
        CameraOrientationManager.getInstance().isPreviewing = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setFlashMode(Camera.Parameters parameters) {
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    /**
     * The size (landscape, as cameras give them) whose width over height is nearest to
     * {@code ratio}, and among those the one whose width is nearest to {@code width}.
     */
    private static Camera.Size bestSize(List<Camera.Size> sizes, float ratio, int width) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - ratio);
            float bestDiff = Math.abs((float) best.width / best.height - ratio);
            if (diff < bestDiff - 0.01f
                    || diff < bestDiff + 0.01f && Math.abs(size.width - width) < Math.abs(best.width - width)) {
                best = size;
            }
        }
        return best;
    }
}
