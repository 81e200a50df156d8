/*
 * Drives the camera dismiss tasks end to end: an alarm is rung and stopped with a task attached,
 * its unlock screen opens the photo or scanner screen, and a scene or code is placed before the
 * shadowed camera. The camera screen's result is then handed back to the unlock screen, which
 * either shows a mismatch message and stays open or finishes and lets the ringing screen finish.
 * The photograph and scan helpers each open the camera screen, mark its surface ready, supply the
 * input, wait for the screen to finish and pass its result back. HeldCamera is installed and
 * camera and storage permissions granted before every test.
 */
package com.syvitia.android.clock.ui.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.widget.cameralibrary.JCameraView;
import com.syvitia.android.clock.utils.Ringer;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The dismiss tasks that use the camera: a photo of a scene, and a scanned QR code or barcode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HeldCamera.class)
public class CameraTaskTest {
    private Ringer r;

    @Before
    public void start() throws Exception {
        // Created afresh before each test; its app is the one whose permissions are granted two
        // lines down.
        r = new Ringer();
        HeldCamera.install();
        shadowOf(r.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A scene with a dark and a light half. */
    private static Bitmap halves(int left, int right) {
        // 120 by 160 pixels, split at x = 60: the left rectangle covers x 0 to 60 and the right
        // one x 60 to 120, both at full height.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, 60, 160, paint);
        paint.setColor(right);
        canvas.drawRect(60, 0, 120, 160, paint);
        return bitmap;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 JPEG; the reference file and every shot handed to the camera go through this
        // same lossy encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Photographs what is held in front of the camera on the photo screen and waits for its verdict. */
    private ActivityController<TaskPhotoGraphActivity> photograph(Activity unlock, Intent started, Bitmap scene) throws Exception {
        ActivityController<TaskPhotoGraphActivity> camera = Ringer.open(TaskPhotoGraphActivity.class, started);
        JCameraView view = camera.get().findViewById(R.id.jcameraview);
        // The surface is reported ready before the preview check, and the preview must be running
        // before the shutter is tapped.
        HeldCamera.surfaceReady(view.surfaceView);
        assertTrue(shadowOf(HeldCamera.previewing).isPreviewing());
        // Set before the tap, because the shot returned after the tap carries these bytes.
        HeldCamera.scene = jpeg(scene);
        // The shutter is taken to be JCameraView's last child.
        view.getChildAt(view.getChildCount() - 1).performClick();
        // The verdict arrives asynchronously, so this waits until the camera screen is finishing.
        Ringer.await(() -> camera.get().isFinishing());
        // Delivers the camera screen's result to the unlock activity as the answer to the intent
        // that started the camera.
        Ringer.handBack(camera, unlock, started);
        return camera;
    }

    /** Rings an alarm whose photo task compares with a reference of a dark and a light half. */
    private ActivityController<RemindClockActivity> photoAlarm(long id) throws Exception {
        // Written to the app's files directory; its path goes into the task content under the url
        // key.
        File reference = new File(r.app.getFilesDir(), "reference.jpg");
        try (FileOutputStream out = new FileOutputStream(reference)) {
            // Left half grey 50, right half grey 200: the layout the shots are compared with.
            out.write(jpeg(halves(Color.rgb(50, 50, 50), Color.rgb(200, 200, 200))));
        }
        return r.ringAndStop(r.alarmWithTask(id, 2, "{\"url\":\"" + reference.getPath() + "\"}"));
    }

    @Test
    public void photoTaskTakesAPhotoLikeTheReferenceAndRefusesAnUnlikeOne() throws Exception {
        ActivityController<RemindClockActivity> screen = photoAlarm(31L);
        Intent unlockStarted = Ringer.startedBy(screen.get());
        ActivityController<TaskPhotoUnLockActivity> unlock = Ringer.open(TaskPhotoUnLockActivity.class, unlockStarted);

        unlock.get().findViewById(R.id.tv_photograph).performClick();
        // The same two greys mirrored, light on the left and dark on the right, so the layout
        // differs from the reference.
        ActivityController<TaskPhotoGraphActivity> camera = photograph(unlock.get(), Ringer.startedBy(unlock.get()), halves(Color.rgb(200, 200, 200), Color.rgb(50, 50, 50)));
        // The default is true, so this passes only when the screen explicitly returns false.
        assertFalse(shadowOf(camera.get()).getResultIntent().getBooleanExtra("key_rs_isok", true));
        assertEquals(r.app.getString(R.string.lockscreen_txt_mach),
                ((TextView) unlock.get().findViewById(R.id.tv_memo)).getText().toString());
        assertFalse(unlock.get().isFinishing());
        // A refused photo leaves the alarm stopped; the unlock screen simply stays open for
        // another try.
        assertTrue(r.silent());

        // The same scene in brighter light.
        unlock.get().findViewById(R.id.tv_photograph).performClick();
        // Each half is 30 brighter than the reference (50 to 80, 200 to 230) while dark stays left
        // and light stays right.
        camera = photograph(unlock.get(), Ringer.startedBy(unlock.get()), halves(Color.rgb(80, 80, 80), Color.rgb(230, 230, 230)));
        // The default is false, so only an explicit true passes.
        assertTrue(shadowOf(camera.get()).getResultIntent().getBooleanExtra("key_rs_isok", false));
        assertTrue(unlock.get().isFinishing());
        // The unlock screen's result goes back to the ringing screen, which then finishes.
        Ringer.handBack(unlock, screen.get(), unlockStarted);
        assertTrue(screen.get().isFinishing());
        assertTrue(r.silent());
        Ringer.close(screen);
    }

    @Test
    public void photoTaskTakesAPhotoOnTheNextTapAfterTheCameraFailedOnce() throws Exception {
        ActivityController<RemindClockActivity> screen = photoAlarm(34L);
        ActivityController<TaskPhotoUnLockActivity> unlock = Ringer.open(TaskPhotoUnLockActivity.class, Ringer.startedBy(screen.get()));
        unlock.get().findViewById(R.id.tv_photograph).performClick();
        ActivityController<TaskPhotoGraphActivity> camera = Ringer.open(TaskPhotoGraphActivity.class, Ringer.startedBy(unlock.get()));
        JCameraView view = camera.get().findViewById(R.id.jcameraview);
        HeldCamera.surfaceReady(view.surfaceView);
        // Kept before the failed shot so that the very same view can be checked for visibility
        // afterwards.
        View shutter = view.getChildAt(view.getChildCount() - 1);

        // The camera hands back no picture: the shutter comes back for another try.
        HeldCamera.scene = new byte[0];
        shutter.performClick();
        // An empty picture produces no verdict; the camera screen stays open.
        assertEquals(View.VISIBLE, shutter.getVisibility());
        // Identical to the reference scene, so the second tap is accepted.
        HeldCamera.scene = jpeg(halves(Color.rgb(50, 50, 50), Color.rgb(200, 200, 200)));
        shutter.performClick();
        Ringer.await(() -> camera.get().isFinishing());
        assertTrue(shadowOf(camera.get()).getResultIntent().getBooleanExtra("key_rs_isok", false));
    }

    /** Holds a code (QR, or EAN-13 when all digits) in front of the scanner and waits for its verdict. */
    private ActivityController<TaskQrCodeScannerActivity> scan(Activity unlock, Intent started, String text) throws Exception {
        ActivityController<TaskQrCodeScannerActivity> scanner = Ringer.open(TaskQrCodeScannerActivity.class, started);
        ViewGroup view = scanner.get().findViewById(R.id.scanner_view);
        // The scanner's preview surface is the first child of scanner_view.
        HeldCamera.surfaceReady((SurfaceView) view.getChildAt(0));
        // Held only after the surface is ready, so the code is in front of a running preview.
        HeldCamera.holdCode(text);
        Ringer.await(() -> scanner.get().isFinishing());
        Ringer.handBack(scanner, unlock, started);
        return scanner;
    }

    @Test
    public void qrCodeTaskTakesTheRegisteredCodeAndRefusesAnother() throws Exception {
        // One registered code, KITCHEN-42, whose note is what the unlock screen shows as its memo.
        ActivityController<RemindClockActivity> screen = r.ringAndStop(r.alarmWithTask(32L, 7,
                "{\"switch_value\":0,\"list\":[{\"name\":\"KITCHEN-42\",\"note\":\"Kitchen door\"}]}"));
        Intent unlockStarted = Ringer.startedBy(screen.get());
        ActivityController<TaskQrCodeUnLockActivity> unlock = Ringer.open(TaskQrCodeUnLockActivity.class, unlockStarted);
        assertEquals("Kitchen door", ((TextView) unlock.get().findViewById(R.id.tv_memo)).getText().toString());

        unlock.get().findViewById(R.id.tv_scan).performClick();
        // A wrong code is still returned under key_rs_code; the unlock screen compares it, shows
        // the mismatch text and stays open.
        ActivityController<TaskQrCodeScannerActivity> scanner = scan(unlock.get(), Ringer.startedBy(unlock.get()), "GARAGE-7");
        assertEquals("GARAGE-7", shadowOf(scanner.get()).getResultIntent().getStringExtra("key_rs_code"));
        assertEquals(r.app.getString(R.string.qr_btn_mach), ((TextView) unlock.get().findViewById(R.id.tv_err)).getText().toString());
        assertFalse(unlock.get().isFinishing());

        unlock.get().findViewById(R.id.tv_scan).performClick();
        // The registered code makes the unlock screen finish.
        scan(unlock.get(), Ringer.startedBy(unlock.get()), "KITCHEN-42");
        assertTrue(unlock.get().isFinishing());
        Ringer.handBack(unlock, screen.get(), unlockStarted);
        assertTrue(screen.get().isFinishing());
        assertTrue(r.silent());
        Ringer.close(screen);
    }

    @Test
    public void alarmsScannerLeftForTheHomeScreenComesBackWithItsCountdown() throws Exception {
        ActivityController<RemindClockActivity> screen = r.ringAndStop(r.alarmWithTask(35L, 7,
                "{\"switch_value\":0,\"list\":[{\"name\":\"KITCHEN-42\",\"note\":\"Kitchen door\"}]}"));
        ActivityController<TaskQrCodeUnLockActivity> unlock = Ringer.open(TaskQrCodeUnLockActivity.class, Ringer.startedBy(screen.get()));
        unlock.get().findViewById(R.id.tv_scan).performClick();
        ActivityController<TaskQrCodeScannerActivity> scanner = Ringer.open(TaskQrCodeScannerActivity.class, Ringer.startedBy(unlock.get()));
        // Cleared so that the next started activity read below is the one launched when the
        // scanner is left.
        shadowOf(r.app).clearNextStartedActivities();

        // Pausing and stopping the scanner stands for leaving it for the home screen; the app then
        // starts a fresh scanner intent.
        scanner.pause().stop();
        ActivityController<TaskQrCodeScannerActivity> back = Ringer.open(TaskQrCodeScannerActivity.class, shadowOf(r.app).getNextStartedActivity());
        // The scanner rebuilt from that intent shows its pb view again.
        assertEquals(View.VISIBLE, back.get().findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void barcodeTaskWithItsSwitchOnTakesAnyRegisteredBarcode() throws Exception {
        // Registers the barcode in the store before the alarm rings, since this task checks scans
        // against registered codes rather than a list in the task content.
        r.clock.updateQrCodeInfo(new QrCodeInfo("4006381333931", "Pencils", 1, 1L, 1L));
        ActivityController<RemindClockActivity> screen = r.ringAndStop(r.alarmWithTask(33L, 6, "{\"switch_value\":1}"));
        Intent unlockStarted = Ringer.startedBy(screen.get());
        ActivityController<TaskQrCodeUnLockActivity> unlock = Ringer.open(TaskQrCodeUnLockActivity.class, unlockStarted);
        // With the switch on, no per-code note exists, so the memo shows the fixed
        // barcode_txt_barcode3 text.
        assertEquals(r.app.getString(R.string.barcode_txt_barcode3), ((TextView) unlock.get().findViewById(R.id.tv_memo)).getText().toString());

        unlock.get().findViewById(R.id.tv_scan).performClick();
        // All digits, so it is held as an EAN-13 barcode rather than a QR code.
        ActivityController<TaskQrCodeScannerActivity> scanner = scan(unlock.get(), Ringer.startedBy(unlock.get()), "4006381333931");
        assertEquals("4006381333931", shadowOf(scanner.get()).getResultIntent().getStringExtra("key_rs_code"));
        assertTrue(unlock.get().isFinishing());
        Ringer.handBack(unlock, screen.get(), unlockStarted);
        assertTrue(screen.get().isFinishing());
        assertTrue(r.silent());
        Ringer.close(screen);
    }
}
