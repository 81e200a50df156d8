/*
 * Applies the volume chosen on a seek bar when the user lifts their finger, storing it in the
 * presenter and, when the presenter's snooze time is 0, setting the music stream and playing a
 * short preview.
 */
package com.syvitia.android.clock.ui.clock;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    VolumeSeekListener(ClockRmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((ClockEditView) activity.getSupportPresenter()).setVolume(seekBar.getProgress());
        // The bar is reset to the value the presenter reports back, so it shows the stored volume
        // rather than the raw drag position.
        seekBar.setProgress(((ClockEditView) activity.getSupportPresenter()).getVolume());
        if (((ClockEditView) activity.getSupportPresenter()).getSnoozeTime() == 0) {
            try {
                // The volume is a percentage of the stream maximum, truncated: a maximum of 15 at
                // volume 60 gives 9. Any exception here is swallowed so the preview still plays.
                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (activity.maxStreamVolume * (((ClockEditView) activity.getSupportPresenter()).getVolume() / 100.0F)), AudioManager.FLAG_PLAY_SOUND);
            } catch (Exception e) {
            }
            // Plays the alarm sound for 2000 ms at maxRingVolume.
            AlarmSoundPlayer.getInstance(activity).playForDuration(activity.maxRingVolume, false, 2000L);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    final ClockRmActivity activity;
}
