/*
 * Applies the volume seek bar's value only when the user lifts their finger; progress changes
 * while dragging are ignored. The value is stored through the ClockEditView presenter and then
 * read back into the bar, so the bar ends on the presenter's value. When the presenter's snooze
 * time is 0, the music stream is set to that percentage of maxVolume and a 2000 ms preview plays.
 */
package com.syvitia.android.clock.ui.clock;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.syvitia.android.clock.ui.clock.presenter.ClockEditView;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;

final class ClockActivityVolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final ClockActivity activity;

    ClockActivityVolumeSeekListener(ClockActivity clockactivity)
    {
        activity = clockactivity;
    }
	
	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekbar)
	{
		
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekbar)
	{
		 ((ClockEditView)activity.getSupportPresenter()).setVolume(seekbar.getProgress());
	     seekbar.setProgress(((ClockEditView)activity.getSupportPresenter()).getVolume());
	     
	     if (((ClockEditView)activity.getSupportPresenter()).getSnoozeTime() == 0)
	     {
	    	 // The int cast truncates, so a volume of 33 with a max of 14 gives 4.62 and sets 4.
	    	 try {
	    		 // The percentage scales maxVolume, so 50 with a max of 14 gives 7. Any failure is
	    		 // swallowed and the preview still plays.
	    		 activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(activity.maxVolume 
	    			     * (((ClockEditView)activity.getSupportPresenter()).getVolume() / 100F)), AudioManager.FLAG_PLAY_SOUND);
			 } catch (Exception exception) {
			 }
	    	 
	    	 AlarmSoundPlayer.getInstance(activity).playForDuration(activity.defaultVolume, false, 2000L);
	     }
	}
}
