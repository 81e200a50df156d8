package com.syvitia.android.clock.ui.clock;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvitia.android.clock.ui.widget.cameralibrary.CameraOrientationManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device camera in the tests: Robolectric's camera, which photographs the scene the test holds
 * in front of it (Robolectric's own takes empty pictures) and shows the codes held in front of it
 * to the preview.
 */
@Implements(Camera.class)
public class HeldCamera extends ShadowCamera {
    /** JPEG of what the camera sees. */
    static byte[] scene;
    /** The camera whose preview last started. */
    static Camera previewing;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing = camera;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(scene, camera);
    }

    /** A device with one back camera, and the camera view's shared state as at start. */
    static void install() throws Exception {
        Field manager = CameraOrientationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** The screen is shown: Android creates the surface of its camera view. */
    static void surfaceReady(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** A code is held in front of the previewing camera: a QR code, or an EAN-13 barcode when all digits. */
    static void holdCode(String text) throws Exception {
        Camera.Size size = previewing.getParameters().getPreviewSize();
        BitMatrix code = text.matches("\\d{13}")
                ? new EAN13Writer().encode(text, BarcodeFormat.EAN_13, size.width * 3 / 4, size.height / 3)
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // An NV21 frame: the luminance plane, then the colour planes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(previewing).invokePreviewCallback(frame);
    }
}
