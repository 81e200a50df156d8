/*
 * Edits an alarm's ring settings in a bottom sheet: a volume slider plus mute, vibrate, fade-in
 * and cover-volume switches, each stored as a 0/1 int field. The switch handlers update those
 * fields only on user presses. The mute and cover-volume handlers also restyle or lock the slider
 * through updateSeekBarStyle. When not muted, releasing the slider sets the music stream volume
 * and previews ringtoneId for two seconds through the shared AlarmSoundPlayer. OK stops playback
 * and hands the five values to the listener, and every way of closing stops playback through the
 * dismiss listener.
 */
package com.syvitia.android.clock.ui.clock.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.clock.ClockRingToneActivity;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.device.DimensionUtil;
import com.syvitia.widget.dialog.BaseDialog;

public final class RingSettingsDialog extends BaseDialog {
    /**
     * This field is static and holds the application context rather than the one passed in. Each
     * createDialog call replaces it, and it is the context given to AlarmSoundPlayer and used for
     * drawables.
     */
    public static Context mContext;
    /**
     * Never assigned in this class, so the creator must set it. A null here is swallowed by the
     * try blocks in the slider and cover-volume handlers but would throw from onKeyDown.
     */
    public AudioManager audioManager;
    private TextView cancelView;
    public SwitchCompat coverVolumeSwitch;
    /**
     * The four flags are 0/1 ints: cover volume, fade-in and vibrate default to on, and muted
     * defaults to off.
     */
    public int coverVolumeEnabled = 1;
    public int fadeInEnabled = 1;
    public SwitchCompat fadeInSwitch;
    public OnVolumeConfirmListener listener;
    /**
     * Maximum index used when mapping the 0–100 slider to a stream volume; it is not read from the
     * AudioManager.
     */
    public int maxVolume = 15;
    public int muted = 0;
    public SwitchCompat muteSwitch;
    private TextView okView;
    public ClockRingToneActivity.RingSelectListener ringtoneListener;
    /**
     * The ringtone previewed on slider release and on volume keys; it is 0 unless the caller sets
     * it.
     */
    public int ringtoneId;
    public SeekBar volumeSeekBar;
    /**
     * Slider position on a 0–100 scale, since the volume formula divides it by 100; it is updated
     * only when a drag ends.
     */
    public int volumeProgress = 80;
    public int vibrateEnabled = 1;
    public SwitchCompat vibrateSwitch;

    public interface OnVolumeConfirmListener {
        void onConfirm(int i, int i2, int i3, int i4, int i5);
    }

    private RingSettingsDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    public static RingSettingsDialog createDialog(Context context) {
        mContext = context.getApplicationContext();
        RingSettingsDialog dialog = new RingSettingsDialog(context);
        dialog.show();
        Window wm = dialog.getWindow();
        WindowManager.LayoutParams wlp = wm.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.setGravity(Gravity.BOTTOM);
        wm.setWindowAnimations(R.style.bottomDialogAnimStyle);
        wm.getDecorView().setPadding(0, 0, 0, DimensionUtil.dp2px(20.0f));
        wm.setAttributes(wlp);
        return dialog;
    }

    public final void updateSeekBarStyle() {
        Drawable kit;
        // The slider is locked when muted is 1 or the cover-volume switch is off; the switch state
        // decides, not coverVolumeEnabled.
        if (this.muted == 1 || !this.coverVolumeSwitch.isChecked()) {
            // Disabled look; the seek bar swallows all touches
            kit = mContext.getResources().getDrawable(R.drawable.seekbar_define_color_style_enable);
            // The new drawable gets the old bounds so it draws at the same size straight away; a
            // fresh drawable would otherwise start with empty bounds.
            Rect rect = this.volumeSeekBar.getProgressDrawable().getBounds();
            this.volumeSeekBar.setProgressDrawable(kit);
            this.volumeSeekBar.getProgressDrawable().setBounds(rect);
            this.volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            return;
        }
        kit = mContext.getResources().getDrawable(R.drawable.seekbar_define_color_style);
        Rect bounds = this.volumeSeekBar.getProgressDrawable().getBounds();
        this.volumeSeekBar.setProgressDrawable(kit);
        this.volumeSeekBar.getProgressDrawable().setBounds(bounds);
        // Returning false lets the SeekBar handle touches again; each call replaces the previous
        // touch listener.
        this.volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_ring_volume);
        this.cancelView = (TextView) findViewById(R.id.btnCancel);
        this.okView = (TextView) findViewById(R.id.btnOk);
        this.volumeSeekBar = (SeekBar) findViewById(R.id.volumn_sk);
        this.muteSwitch = (SwitchCompat) findViewById(R.id.sc_mute);
        this.vibrateSwitch = (SwitchCompat) findViewById(R.id.sc_vibrate);
        this.fadeInSwitch = (SwitchCompat) findViewById(R.id.sc_fadein);
        this.coverVolumeSwitch = (SwitchCompat) findViewById(R.id.sc_covervolume);
        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release updates volumeProgress; intermediate progress changes are
                // ignored.
                RingSettingsDialog.this.volumeProgress = seekBar.getProgress();
                seekBar.setProgress(RingSettingsDialog.this.volumeProgress);
                // While muted, the value is still recorded, but neither the stream volume nor the
                // preview changes.
                if (RingSettingsDialog.this.muted == 0) {
                    try {
                        // Example: progress 80 with maxVolume 15 gives (int)12.0 = 12, and progress 50
                        // gives 7.5, truncated to 7. A thrown exception is ignored, so the preview
                        // below still plays.
                        RingSettingsDialog.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (RingSettingsDialog.this.maxVolume * (RingSettingsDialog.this.volumeProgress / 100.0f)), AudioManager.FLAG_PLAY_SOUND);
                    } catch (Exception e) {
                    }
                    AlarmSoundPlayer.getInstance(RingSettingsDialog.mContext).playForDuration(RingSettingsDialog.this.ringtoneId, false, 2000L);
                }
            }
        });
        this.muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed() separates user taps from setChecked calls, so programmatic changes
                // such as the one in the cover-volume handler do not run this code.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        // Turning mute on stops any preview, and turning it off does not start
                        // one.
                        AlarmSoundPlayer.getInstance(RingSettingsDialog.mContext).stop();
                    }
                    RingSettingsDialog.this.muted = isChecked ? 1 : 0;
                    RingSettingsDialog.this.updateSeekBarStyle();
                }
            }
        });
        this.vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    RingSettingsDialog.this.vibrateEnabled = isChecked ? 1 : 0;
                }
            }
        });
        this.fadeInSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    RingSettingsDialog.this.fadeInEnabled = isChecked ? 1 : 0;
                }
            }
        });
        this.coverVolumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        // Re-enabling cover volume unlocks the mute switch and, unless muted,
                        // reapplies the stored slider level to the stream.
                        RingSettingsDialog.this.muteSwitch.setEnabled(true);
                        if (RingSettingsDialog.this.muted == 0) {
                            try {
                                RingSettingsDialog.this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (RingSettingsDialog.this.maxVolume * (RingSettingsDialog.this.volumeProgress / 100.0f)), AudioManager.FLAG_PLAY_SOUND);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        AlarmSoundPlayer.getInstance(RingSettingsDialog.mContext).stop();
                        // This setChecked is not a press, so the mute handler skips it. That is
                        // why muted is reset to 0 by hand below.
                        RingSettingsDialog.this.muteSwitch.setChecked(false);
                        RingSettingsDialog.this.muteSwitch.setEnabled(false);
                        RingSettingsDialog.this.muted = 0;
                    }
                    RingSettingsDialog.this.updateSeekBarStyle();
                    // updateSeekBarStyle reads the switch, not this field, so the flag can be
                    // stored after restyling.
                    RingSettingsDialog.this.coverVolumeEnabled = isChecked ? 1 : 0;
                }
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel stops playback and closes without reporting any value.
                AlarmSoundPlayer.getInstance(RingSettingsDialog.mContext).stop();
                RingSettingsDialog.this.dismiss();
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AlarmSoundPlayer.getInstance(RingSettingsDialog.mContext).stop();
                if (RingSettingsDialog.this.listener != null) {
                    // Argument order is volumeProgress, muted, vibrateEnabled, fadeInEnabled,
                    // coverVolumeEnabled.
                    RingSettingsDialog.this.listener.onConfirm(RingSettingsDialog.this.volumeProgress, RingSettingsDialog.this.muted, RingSettingsDialog.this.vibrateEnabled, RingSettingsDialog.this.fadeInEnabled, RingSettingsDialog.this.coverVolumeEnabled);
                }
                RingSettingsDialog.this.dismiss();
            }
        });
        // Stops playback whichever way the dialog closes, including the back key. A later
        // setOnDismissListener call by the caller would replace this listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                AlarmSoundPlayer.getInstance(RingSettingsDialog.mContext).stop();
            }
        });
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only while cover volume is off, the volume keys step the music stream directly. All
        // other cases fall through to default handling.
        if (!this.coverVolumeSwitch.isChecked()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                // After the step, the selected ringtone is played so the new level can be heard.
                // The key is consumed, so the dialog's default handling is skipped.
                AlarmSoundPlayer.getInstance(mContext).playSoundIfIdle(this.ringtoneId, false);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                AlarmSoundPlayer.getInstance(mContext).playSoundIfIdle(this.ringtoneId, false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
