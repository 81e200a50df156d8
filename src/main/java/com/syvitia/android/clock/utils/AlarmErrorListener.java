/*
 * Error callback for an AlarmSoundPlayer that takes no action of its own.
 */
package com.syvitia.android.clock.utils;

import android.media.MediaPlayer;

final class AlarmErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmSoundPlayer soundPlayer;

    AlarmErrorListener(AlarmSoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error unhandled, so MediaPlayer calls the completion listener
        // next.
        return false;
    }
}
