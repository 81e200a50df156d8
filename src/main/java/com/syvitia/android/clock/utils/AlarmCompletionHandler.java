/*
 * Completion callback tied to one AlarmSoundPlayer that frees its MediaPlayer once a non-looping
 * tone ends.
 */
package com.syvitia.android.clock.utils;

import android.media.MediaPlayer;

final class AlarmCompletionHandler implements MediaPlayer.OnCompletionListener {
    final AlarmSoundPlayer soundPlayer;

    AlarmCompletionHandler(AlarmSoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public final void onCompletion(MediaPlayer mp) {
        if (!this.soundPlayer.mediaPlayer.isLooping()) {
            // Clears the shared static playing flag and releases the player, so later play calls
            // start fresh.
            AlarmSoundPlayer.playing = false;
            if (this.soundPlayer.mediaPlayer != null) {
                this.soundPlayer.mediaPlayer.release();
                this.soundPlayer.mediaPlayer = null;
            }
        }
    }
}
