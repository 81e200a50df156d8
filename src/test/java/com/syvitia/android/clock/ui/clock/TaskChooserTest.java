/*
 * Adds alarms through the editor's task chooser and checks the dismiss task saved with each. One
 * helper opens the editor from the home screen, and for each step opens the chooser, clicks a task
 * tile, runs the test's setup on the screen that tile starts, passes results back and finally
 * saves. The camera is replaced by HeldCamera, so a photo returns a given JPEG and a scanner sees
 * a generated QR code or barcode. Tests cover counted tasks, a password task, the photo task,
 * registering, renaming and deleting QR codes, and a barcode task accepting any registered code.
 * The saved alarm is found as the row with the largest client id.
 */
package com.syvitia.android.clock.ui.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.wheelview.WheelView;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.widget.NumLockPanel;
import com.syvitia.android.clock.ui.widget.cameralibrary.JCameraView;
import com.syvitia.android.clock.utils.Ringer;
import com.syvitia.app.framework.wl.ui.widget.fontsliderbar.FontSliderBar;
import com.syvitia.clock.core.dao.model.ClockInfo;
import com.syvitia.clock.core.dao.model.QrCodeInfo;
import com.syvitia.clock.core.module.clock.model.ClockTaskContent;
import com.syvitia.clock.core.module.system.ConfigMng;
import com.syvitia.clock.core.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The dismiss task of an alarm is chosen and set up in the editor's task chooser, and saved with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HeldCamera.class)
public class TaskChooserTest {
    private Ringer r;
    private MainHomeActivity home;

    @Before
    public void start() throws Exception {
        r = new Ringer();
        // Clears the camera view's shared orientation manager and registers one back camera before
        // any screen opens.
        HeldCamera.install();
        // Storage is mounted and the camera and storage permissions are granted, so the photo and
        // scanner screens find them already given.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(r.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigMng.setIsSetDefClockInfo(true);
        home = Robolectric.buildActivity(MainHomeActivity.class, new Intent(r.app, MainHomeActivity.class)).setup().get();
    }

    private static void back(Activity screen) {
        screen.findViewById(R.id.rl_title_bar_back).performClick();
    }

    /** Turns a wheel to a row as a finished scroll does. */
    private static void turn(WheelView wheel, int position) {
        // The wheel's initial position stands for where a finished scroll would leave it.
        wheel.setInitPosition(position);
    }

    /**
     * Adds an alarm in the editor, choosing a task tile (0 default .. 6 QR code) once per step,
     * whose setup screen the step sets up and leaves; returns the saved alarm.
     */
    @SafeVarargs
    private ClockInfo addAlarmWithTask(int tile, Consumer<Activity>... setUps) throws Exception {
        // The count before saving lets the wait below see exactly one more saved alarm.
        int before = r.clock.getClockInfosForDatabase().size();
        home.findViewById(R.id.ll_add_clock).performClick();
        home.findViewById(R.id.ll_alarm_icon).performClick();
        // The home screen's add button, then the alarm icon, starts the editor.
        ActivityController<ClockActivity> editor = Ringer.open(ClockActivity.class, shadowOf(home).getNextStartedActivity());

        for (Consumer<Activity> setUp : setUps) {
            editor.get().findViewById(R.id.ll_clock_task).performClick();
            Intent chooserStarted = Ringer.startedBy(editor.get());
            ActivityController<ClockTaskSelActivity> chooser = Ringer.open(ClockTaskSelActivity.class, chooserStarted);
            RecyclerView tiles = chooser.get().findViewById(R.id.recycler_view);
            // The tile list is measured and laid out at a fixed size large enough that the tile
            // has a view holder; findViewHolderForAdapterPosition finds only laid-out rows.
            tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            tiles.layout(0, 0, 1080, 4000);
            tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();

            Intent setupStarted = Ringer.startedBy(chooser.get());
            @SuppressWarnings("unchecked")
            Class<Activity> setupClass = (Class<Activity>) Class.forName(setupStarted.getComponent().getClassName());
            ActivityController<Activity> setup = Ringer.open(setupClass, setupStarted);
            setUp.accept(setup.get());
            // The setup screen and then the chooser are handed back with the screen that started
            // them and the intent they were started with, innermost first.
            Ringer.handBack(setup, chooser.get(), setupStarted);

            back(chooser.get());
            Ringer.handBack(chooser, editor.get(), chooserStarted);
        }
        editor.get().findViewById(R.id.tv_save_clock_time).performClick();
        Ringer.await(() -> r.clock.getClockInfosForDatabase().size() == before + 1);
        // The editor is taken down, so the next call starts again from the home screen.
        editor.pause().stop().destroy();
        return newest(r.clock.getClockInfosForDatabase());
    }

    private static ClockInfo newest(List<ClockInfo> saved) {
        // Starts from the first row, so the list must not be empty; the row with the largest
        // client id wins.
        ClockInfo newest = saved.get(0);
        for (ClockInfo info : saved) {
            if (info.getClient_id() > newest.getClient_id()) {
                newest = info;
            }
        }
        return newest;
    }

    private static ClockTaskContent task(ClockInfo info) {
        return JsonUtil.toObject(info.getTask_content(), ClockTaskContent.class);
    }

    @Test
    public void countedTasksAreSavedWithTheirCountDifficultyOrPassword() throws Exception {
        ClockInfo shake = addAlarmWithTask(2, setup -> {
            // Wheel row 4 gives a count of 5: the saved count is one more than the row, as row 1
            // gives 2 below.
            turn(setup.findViewById(R.id.wv_count), 4);
            back(setup);
        });
        assertEquals(Integer.valueOf(3), shake.getTask_type());
        assertEquals(5, task(shake).count);

        ClockInfo math = addAlarmWithTask(3, setup -> {
            turn(setup.findViewById(R.id.wv_count), 1);
            ((FontSliderBar) setup.findViewById(R.id.bar_fontsize)).setCurrentIndex(3);
            back(setup);
        });
        assertEquals(Integer.valueOf(4), math.getTask_type());
        assertEquals(2, task(math).count);
        assertEquals(4, task(math).difficulty);

        ClockInfo password = addAlarmWithTask(4, setup -> {
            DismissTaskTest.press(setup.findViewById(R.id.num_lock), "2468y");
        });
        assertEquals(Integer.valueOf(5), password.getTask_type());
        // The password is saved as the task's count.
        assertEquals(2468, task(password).count);
    }

    @Test
    public void passwordTaskIsNotTakenWithoutAPassword() throws Exception {
        // Leaving the password screen without a password keeps the alarm at task type 1.
        assertEquals(Integer.valueOf(1), addAlarmWithTask(4, TaskChooserTest::back).getTask_type());
        // A password of 0 is none: its screen opens empty again, and left so, the task falls back.
        ClockInfo zero = addAlarmWithTask(4, setup -> DismissTaskTest.press(setup.findViewById(R.id.num_lock), "0y"), setup -> {
            assertEquals("", ((TextView) setup.findViewById(R.id.tv_input_number)).getText().toString());
            back(setup);
        });
        assertEquals(Integer.valueOf(1), zero.getTask_type());
    }

    @Test
    public void photoTaskIsSavedWithThePhotoTakenForIt() throws Exception {
        ClockInfo photo = addAlarmWithTask(1, setup -> {
            setup.findViewById(R.id.ll_photograph).performClick();
            Intent cameraStarted = Ringer.startedBy(setup);
            ActivityController<TaskPhotoGraphActivity> camera = Ringer.open(TaskPhotoGraphActivity.class, cameraStarted);
            JCameraView view = camera.get().findViewById(R.id.jcameraview);
            // Creating the surface lets the camera view start its preview on HeldCamera.
            HeldCamera.surfaceReady(view.surfaceView);
            // A plain 90 by 120 bitmap of one colour, compressed to JPEG at quality 90, becomes
            // the bytes HeldCamera hands to the picture callback.
            Bitmap scene = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
            scene.eraseColor(Color.rgb(120, 60, 30));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            HeldCamera.scene = jpeg.toByteArray();
            // The camera view's last child is clicked to take the picture.
            view.getChildAt(view.getChildCount() - 1).performClick();
            try {
                Ringer.await(() -> camera.get().isFinishing());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Ringer.handBack(camera, setup, cameraStarted);
            back(setup);
        });
        assertEquals(Integer.valueOf(2), photo.getTask_type());
        File file = new File(task(photo).url);
        assertTrue(file.exists());
        int pixel;
        try (FileInputStream in = new FileInputStream(file)) {
            // The saved photo is read back and one pixel is sampled; the colour is uniform, so any
            // pixel inside the image would do.
            pixel = BitmapFactory.decodeStream(in).getPixel(40, 60);
        }
        // Each channel may differ by up to 8, since JPEG is lossy.
        assertEquals(120, Color.red(pixel), 8);
        assertEquals(60, Color.green(pixel), 8);
        assertEquals(30, Color.blue(pixel), 8);
    }

    /** Holds a QR code in front of the scanner screen's camera. */
    private static void scan(ActivityController<TaskQrCodeScannerActivity> scanner, String text) throws Exception {
        ViewGroup view = scanner.get().findViewById(R.id.scanner_view);
        // The scanner's first child is its SurfaceView; creating it starts the preview, which sets
        // HeldCamera.previewing, and holdCode reads that camera, so this must come first.
        HeldCamera.surfaceReady((SurfaceView) view.getChildAt(0));
        HeldCamera.holdCode(text);
        // The scanner closes itself once it reads the code.
        Ringer.await(() -> scanner.get().isFinishing());
        Ringer.close(scanner);
    }

    /** Types the note in the note screen and leaves it. */
    private static void note(Intent started, String note) {
        ActivityController<SetClockNoteActivity> editor = Ringer.open(SetClockNoteActivity.class, started);
        ((EditText) editor.get().findViewById(R.id.et_note)).setText(note);
        // The title bar's right button keeps the typed note.
        editor.get().findViewById(R.id.rl_title_right).performClick();
        Ringer.close(editor);
    }

    /** The row at a position of a list (a header counts as one). */
    private static View row(RecyclerView list, int position) {
        // The list is laid out at a fixed size so the row has a view holder before it is looked
        // up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowOf(RecyclerView list, String code) {
        // Position 0 is the header, so the search starts at 1; no matching code fails the test.
        for (int position = 1; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            if (code.equals(((TextView) row.findViewById(R.id.tv_code)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + code);
    }

    @Test
    public void qrCodesAreRegisteredWithANoteChosenForAnAlarmEditedAndDeleted() throws Exception {
        // With no QR code yet, the tile leads to registering one: scan it, then name it.
        ClockInfo alarm = addAlarmWithTask(6, entry -> {
            try {
                entry.findViewById(R.id.ll_qrcode).performClick();
                ActivityController<TaskQrCodeScannerActivity> scanner = Ringer.open(TaskQrCodeScannerActivity.class, Ringer.startedBy(entry));
                scan(scanner, "SHELF-3");
                // After a scan, the scanner starts the note screen for a result.
                note(shadowOf(scanner.get()).getNextStartedActivityForResult().intent, "Bookshelf");
                Intent listStarted = Ringer.startedBy(entry);
                ActivityController<TaskQrCodeListActivity> list = Ringer.open(TaskQrCodeListActivity.class, listStarted);
                View shown = row(list.get().findViewById(R.id.recycler_view), 1);
                assertEquals("Bookshelf", ((TextView) shown.findViewById(R.id.tv_code_name)).getText().toString());
                assertEquals("SHELF-3", ((TextView) shown.findViewById(R.id.tv_code)).getText().toString());
                // A second code is added from the list.
                list.get().findViewById(R.id.ll_qrcode).performClick();
                ActivityController<TaskQrCodeScannerActivity> again = Ringer.open(TaskQrCodeScannerActivity.class, Ringer.startedBy(list.get()));
                scan(again, "DOOR-1");
                note(shadowOf(again.get()).getNextStartedActivityForResult().intent, "Door");
                // The header plus the two registered codes.
                assertEquals(3, list.get().<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
                // and no other list screen opens over it
                for (ShadowActivity.IntentForResult next = shadowOf(entry).getNextStartedActivityForResult(); next != null;
                        next = shadowOf(entry).getNextStartedActivityForResult()) {
                    assertNotEquals(TaskQrCodeListActivity.class.getName(), next.intent.getComponent().getClassName());
                }
                back(list.get());
                Ringer.handBack(list, entry, listStarted);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The code added last is the one ticked for the alarm; both stay registered.
        assertEquals(Integer.valueOf(7), alarm.getTask_type());
        // The alarm keeps only the code added last, with its note, and a switch value of 0.
        assertEquals(0, task(alarm).getSwitch_value());
        assertEquals(1, task(alarm).getList().size());
        assertEquals("DOOR-1", task(alarm).getList().get(0).getName());
        assertEquals("Door", task(alarm).getList().get(0).getNote());
        // Both scanned codes stay registered, and the first keeps its note.
        assertEquals(2, r.clock.getQrCodeInfos(2).size());
        QrCodeInfo stored = r.clock.getQrCodeInfo("SHELF-3");
        assertEquals("Bookshelf", stored.getCodeMemo());
        assertEquals(Integer.valueOf(2), stored.getCodeType());

        // Now the tile lists the registered codes; one is renamed, the other deleted.
        addAlarmWithTask(6, listed -> {
            RecyclerView list = listed.findViewById(R.id.recycler_view);
            rowOf(list, "SHELF-3").findViewById(R.id.rl_sub_menu).performClick();
            // The row's menu item tv_model1 starts the note screen for renaming; the new name is
            // stored and shown in the row.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_model1).performClick();
            note(shadowOf(listed).getNextStartedActivityForResult().intent, "Top shelf");
            assertEquals("Top shelf", r.clock.getQrCodeInfo("SHELF-3").getCodeMemo());
            assertEquals("Top shelf", ((TextView) rowOf(list, "SHELF-3").findViewById(R.id.tv_code_name)).getText().toString());

            rowOf(list, "DOOR-1").findViewById(R.id.rl_sub_menu).performClick();
            // The menu item tv_model2, confirmed in the next dialog, removes the code from the
            // store.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_model2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            assertEquals(1, r.clock.getQrCodeInfos(2).size());
            assertEquals("SHELF-3", r.clock.getQrCodeInfos(2).get(0).getCodeName());
            // The list's header and one code are left.
            assertEquals(2, list.getAdapter().getItemCount());
            back(listed);
        });
    }

    @Test
    public void barcodeTaskAcceptingAnyRegisteredBarcodeIsSaved() throws Exception {
        // A barcode is registered directly in the store before the editor opens, so the barcode
        // tile lists it.
        r.clock.updateQrCodeInfo(new QrCodeInfo("4006381333931", "Pencils", 1, 1L, 1L));
        ClockInfo alarm = addAlarmWithTask(5, listed -> {
            RecyclerView list = listed.findViewById(R.id.recycler_view);
            assertEquals("4006381333931", ((TextView) row(list, 1).findViewById(R.id.tv_code)).getText().toString());
            ((CompoundButton) row(list, 0).findViewById(R.id.clipListenerSwitch)).performClick();
            back(listed);
        });
        assertEquals(Integer.valueOf(6), alarm.getTask_type());
        assertEquals(1, task(alarm).getSwitch_value());
    }
}
