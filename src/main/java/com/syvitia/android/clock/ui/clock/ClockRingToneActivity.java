/*
 * Lets the user choose an alarm sound from two tabs, each a RingToneLocationFragment for type 1 or
 * type 2, preview it, and adjust the volume-related settings, then hands the choice back. Settings
 * arrive as intent extras and are kept in fields. The settings dialog can change them, and goBack
 * writes them out as the activity result and, in quick mode, also as a ClockQuickParamEvent on
 * EventBus. Both fragments and the dialog share one RingSelectListener, which clears the other
 * tab's selection, may set the music stream level and plays or stops the preview. The music stream
 * level read in onCreate is written back in onDestroy.
 */
package com.syvitia.android.clock.ui.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appsinnova.android.smartoclock.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syvitia.android.clock.AppInitializer;
import com.syvitia.android.clock.ui.clock.dialog.RingSettingsDialog;
import com.syvitia.android.clock.ui.clock.model.RingInfo;
import com.syvitia.android.clock.ui.main.model.ClockQuickParamEvent;
import com.syvitia.android.clock.utils.AlarmSoundPlayer;
import com.syvitia.android.clock.utils.ClockHelper;
import com.syvitia.app.framework.wl.ui.BaseActivity;
import com.syvitia.app.framework.wl.ui.widget.PagerSlidingTabStrip;
import com.syvitia.clock.core.agent.TagClick;
import com.syvitia.device.DimensionUtil;
import com.syvitia.libs.agent.IggAgent;

import org.greenrobot.eventbus.EventBus;

public class ClockRingToneActivity extends BaseActivity implements View.OnClickListener
{
    private final String TAG = "ClockRingToneActivity";

    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private TextView titleView;
    private String[] tabTitles;
    private AudioManager audioManager;

    private RingToneLocationFragment ringFragment;
    private RingToneLocationFragment noisyFragment;

    /**
     * Tab type: 1 is the first page and 2 the second, so mType - 1 is used as the pager index.
     */
    private int mType = 1;  //Ring
    /**
     * The id "0" is treated as no sound: selecting it stops the preview, the dialog replaces it
     * with a random ringtone, and goBack falls back to it.
     */
    private String selectedId = "0";
    /**
     * Treated as a percentage of the stream's maximum level when targetVolume is derived.
     */
    private int volume = 80;
    /**
     * This and the following settings are int flags, where 1 means on.
     */
    private int muted = 0;
    private int vibrate = 1;
    private int volumeFadeIn = 1;
    private int coverVolume = 1;

    /**
     * Music stream level applied before a preview, derived from volume and maxVolume.
     */
    private int targetVolume = 0;
    private boolean quickMode = false;
    /**
     * Music stream level read in onCreate, written back in onDestroy.
     */
    private int originalVolume = 0;
    /**
     * Replaced in onCreate by the real maximum of the music stream.
     */
    private int maxVolume = 15;
    /**
     * Set once anything may have changed the stream level, so onDestroy still restores it after
     * coverVolume is turned off.
     */
    private boolean volumeOverridden = false;

    /**
     * Opens the picker for a result. The extra keys are the same ones onCreate reads and goBack
     * writes back.
     */
    public static void start(Activity activity, int type, String selid, int volume, int ismute, int vibrate, int volumefadein, int coverVolume)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ClockRingToneActivity.class);
        intent.putExtra("goto_type", type);
        intent.putExtra("goto_selid", selid);
        intent.putExtra("goto_volume", volume);
        intent.putExtra("goto_ismute", ismute);
        intent.putExtra("goto_vibrate", vibrate);
        intent.putExtra("goto_volumefadein", volumefadein);
        intent.putExtra("goto_covervolume", coverVolume);
        activity.startActivityForResult(intent, 666);
    }

    /**
     * Uses startActivity, so no result returns to the caller. The goto_isquick extra makes goBack
     * also post the settings on EventBus.
     */
    public static void startQuick(Context context, int type, String selid, int volume, int ismute, int vibrate, int volumefadein, int coverVolume)
    {
        Intent intent = new Intent();
        intent.setClass(context, ClockRingToneActivity.class);
        intent.putExtra("goto_type", type);
        intent.putExtra("goto_selid", selid);
        intent.putExtra("goto_isquick", true);
        intent.putExtra("goto_volume", volume);
        intent.putExtra("goto_ismute", ismute);
        intent.putExtra("goto_vibrate", vibrate);
        intent.putExtra("goto_volumefadein", volumefadein);
        intent.putExtra("goto_covervolume", coverVolume);
        context.startActivity(intent);
    }

    public ClockRingToneActivity()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.general_color_5).init();
        this.setContentView(R.layout.activity_clock_ringtone);

        //Parameters
        mType = getIntent().getIntExtra("goto_type", 1);
        // getStringExtra gives null when the extra is absent. The value is then passed on to the
        // matching fragment as it is.
        selectedId = getIntent().getStringExtra("goto_selid");
        volume = getIntent().getIntExtra("goto_volume", 80);
        muted = getIntent().getIntExtra("goto_ismute", 0);
        vibrate = getIntent().getIntExtra("goto_vibrate", 1);
        volumeFadeIn = getIntent().getIntExtra("goto_volumefadein", 1);
        coverVolume = getIntent().getIntExtra("goto_covervolume", 1);

        quickMode = getIntent().getBooleanExtra("goto_isquick", false);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.alarm_txt_ringtone));

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.view_pager_strip);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setSelectedBold(true);
        tabStrip.setShouldExpand(true);
        tabStrip.setAllCaps(false);
        tabStrip.setTextSize(getResources().getDimensionPixelOffset(R.dimen.title_text_size));
        tabStrip.setTextSelSize(getResources().getDimensionPixelOffset(R.dimen.title_text_size));
        tabStrip.setIndicatorHeight(DimensionUtil.dp2px(2.0f));
        tabStrip.setTextColorResource(R.color.text_color_t3);
        tabStrip.setTextSelColorResource(R.color.text_color_t1);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.text_color_t4));
        tabStrip.setNeedDrawDivider(false);
        tabStrip.setIndicatorWidth(DimensionUtil.dp2px(16.0f));

        // Only the fragment whose type matches mType gets the real selected id. The other gets
        // "-1".
        ringFragment = new RingToneLocationFragment();
        noisyFragment = new RingToneLocationFragment();
        Bundle ringBundle = new Bundle();
        ringBundle.putInt("goto_type", 1);
        if (mType == 1)
        {
            ringBundle.putString("goto_selid", selectedId);
        }
        else
        {
            ringBundle.putString("goto_selid", "-1");
        }
        ringFragment.setArguments(ringBundle);

        Bundle noisyBundle = new Bundle();
        noisyBundle.putInt("goto_type", 2);
        if (mType == 2)
        {
            noisyBundle.putString("goto_selid", selectedId);
        }
        else
        {
            noisyBundle.putString("goto_selid", "-1");
        }
        noisyFragment.setArguments(noisyBundle);

        // The listener is set again in MainPagerAdapter.instantiateItem, because the pager may
        // attach other fragment instances than these.
        ringFragment.ringSelectListener = ringSelectListener;
        noisyFragment.ringSelectListener = ringSelectListener;

        tabTitles = new String[]{getResources().getString(R.string.ring_txt_ring), getResources().getString(R.string.ring_txt_noisy)};
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager)findViewById(R.id.pager);
        // A limit equal to the tab count keeps both fragments alive, so their selectedRing stays
        // readable in onClick and goBack.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.setAdapter(pagerAdapter);

        if (tabStrip != null && viewPager != null)
        {
            tabStrip.setViewPager(viewPager);
            tabStrip.setSelectedPosition(viewPager.getCurrentItem());
        }
        // Example: type 2 opens page 1, the second tab, and marks it selected in the strip.
        viewPager.setCurrentItem(mType - 1);
        tabStrip.setSelectedPosition(mType - 1);

        // Reports the initially shown tab, in the same way as onPageSelected does for later tab
        // changes.
        if (mType - 1 == 0)
        {
            IggAgent.getInstance().onEvent(new TagClick("ring"));
        }
        else
        {
            IggAgent.getInstance().onEvent(new TagClick("ring_tap_noisy"));
            AppInitializer.logEvent("ring_tap_noisy", "");
        }

        findViewById(R.id.rl_title_bar_back).setOnClickListener(this);
        findViewById(R.id.rl_set).setOnClickListener(this);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Changing tabs stops any preview that is still playing.
                AlarmSoundPlayer.getInstance(ClockRingToneActivity.this).stop();

                // Page 1 is the second tab, which is also logged through AppInitializer.
                if (i == 1)
                {
                    IggAgent.getInstance().onEvent(new TagClick("ring_tap_noisy"));
                    AppInitializer.logEvent("ring_tap_noisy", "");
                }
                else
                {
                    IggAgent.getInstance().onEvent(new TagClick("ring"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Read before any preview can change it.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Example: maxVolume 15 and volume 80 give 15 * 0.8 = 12.0, cast to 12. The cast
        // truncates, so 50% of 15 gives 7.
        float _v = volume / 100.0f;
        targetVolume = (int)(maxVolume * _v);
    }

    /**
     * Called both by the fragments and by the settings dialog when a sound is picked.
     */
    RingSelectListener ringSelectListener = new RingSelectListener()
    {
        @Override
        public void onRingSelected(RingInfo ringInfo)
        {
            //Non-Selected other Ring except itself
            if (ringInfo.getType() == 1)
            {
                // Picking a type 1 sound clears the type 2 tab, and the reverse, so at most one
                // tab shows a selection.
                if (noisyFragment != null)
                {
                    noisyFragment.clearSelection();
                }
            }
            else if (ringInfo.getType() == 2)
            {
                if (ringFragment != null)
                {
                    ringFragment.clearSelection();
                }
            }

            //Set Volume
            try
            {
                // Only when coverVolume is 1 is the stream forced to targetVolume. Any exception
                // is swallowed, so the preview below still runs.
                if (coverVolume == 1)
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 4);
                    volumeOverridden = true;
                }
            }
            catch (Exception e)
            {
            }
            //Playing Ring if Not Silent
            if (!"0".equals(ringInfo.getId()) && muted == 0)
            {
                // Plays the sound's resource value. Only the fade-in argument comes from a
                // setting; the other flags are fixed.
                AlarmSoundPlayer.getInstance(ClockRingToneActivity.this).playSound(ringInfo.getResourcesValue(), false, false, volumeFadeIn == 1, true, false);
            }
            else
            {
                AlarmSoundPlayer.getInstance(ClockRingToneActivity.this).stop();
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_title_bar_back:
                goBack();
                break;

            case R.id.rl_set:
                // Stops the preview before the dialog opens, so the dialog starts without sound.
                AlarmSoundPlayer.getInstance(this).stop();
                // the dialog's volume slider sets the stream level too
                volumeOverridden = true;

                //Show Settings Panel
                RingSettingsDialog tipsDialog = RingSettingsDialog.createDialog(this);

                tipsDialog.listener = new RingSettingsDialog.OnVolumeConfirmListener()
                {
                    @Override
                    public void onConfirm(int volume, int muted, int vibrate, int volumeFadeIn, int coverVolume)
                    {
                        ClockRingToneActivity.this.volume = volume;
                        // Recomputes the stream level from the new percentage, so later previews
                        // use it.
                        ClockRingToneActivity.this.targetVolume = (int)(maxVolume * (ClockRingToneActivity.this.volume / 100.0f));
                        ClockRingToneActivity.this.muted = muted;
                        ClockRingToneActivity.this.vibrate = vibrate;
                        ClockRingToneActivity.this.volumeFadeIn = volumeFadeIn;
                        ClockRingToneActivity.this.coverVolume = coverVolume;
                    }
                };

                // The dialog reuses the activity listener, so sounds chosen there follow the same
                // volume and play rules.
                tipsDialog.ringtoneListener = ringSelectListener;
                int ringid = 0;
                RingInfo currentRing = null;
                // The dialog needs a concrete sound: the current tab's selection, or a random one
                // of that tab's type when nothing or "0" is selected.
                if (tabStrip.getSelectedPosition() == 0)
                {
                    currentRing = ringFragment.selectedRing;
                    if (currentRing == null || (currentRing != null && currentRing.getId().equals("0")))
                    {
                        ringid = ClockHelper.getRandomRingtoneId(1);
                    }
                    else
                    {
                        ringid = currentRing.getResourcesValue();
                    }
                }
                else if (tabStrip.getSelectedPosition() == 1)
                {
                    currentRing = noisyFragment.selectedRing;
                    if (currentRing == null || (currentRing != null && currentRing.getId().equals("0")))
                    {
                        ringid = ClockHelper.getRandomRingtoneId(2);
                    }
                    else
                    {
                        ringid = currentRing.getResourcesValue();
                    }
                }

                tipsDialog.ringtoneId = ringid;
                tipsDialog.maxVolume = maxVolume;
                tipsDialog.audioManager = audioManager;
                // Dialog fields are set before the widgets are synced from them.
                tipsDialog.volumeProgress = volume;
                tipsDialog.muted = muted;
                tipsDialog.vibrateEnabled = vibrate;
                tipsDialog.fadeInEnabled = volumeFadeIn;
                tipsDialog.coverVolumeEnabled = coverVolume;
                tipsDialog.volumeSeekBar.setProgress(tipsDialog.volumeProgress);
                tipsDialog.muteSwitch.setChecked(muted == 1);
                tipsDialog.vibrateSwitch.setChecked(vibrate == 1);
                tipsDialog.fadeInSwitch.setChecked(volumeFadeIn == 1);
                tipsDialog.coverVolumeSwitch.setChecked(coverVolume == 1);
                // Muting is only available while the volume is overridden
                if (tipsDialog.coverVolumeSwitch.isChecked())
                {
                    tipsDialog.muteSwitch.setEnabled(true);
                }
                else
                {
                    // This changes only the switch. The activity's muted field keeps its value
                    // until onConfirm delivers new values.
                    tipsDialog.muteSwitch.setChecked(false);
                    tipsDialog.muteSwitch.setEnabled(false);
                }
                // Called after the switches are set, so the seek bar style matches their final
                // state.
                tipsDialog.updateSeekBarStyle();
                tipsDialog.show();

                break;
        }
    }

    /**
     * Sends the current choice and settings back and closes the activity. The first tab is checked
     * first: when both fragments still hold a selection, type 1 wins. When neither holds one, the
     * result is type 1 with id "0".
     */
    private void goBack()
    {
        Intent intent = new Intent();
        if (ringFragment.selectedRing != null)
        {
            mType = 1;
            selectedId = ringFragment.selectedRing.getId();
        }
        else if (noisyFragment.selectedRing != null)
        {
            mType = 2;
            selectedId = noisyFragment.selectedRing.getId();
        }
        else
        {
            mType = 1;
            selectedId = "0";
        }

        intent.putExtra("goto_type", mType);
        intent.putExtra("goto_selid", selectedId);
        intent.putExtra("goto_volume", volume);
        intent.putExtra("goto_ismute", muted);
        intent.putExtra("goto_vibrate", vibrate);
        intent.putExtra("goto_volumefadein", volumeFadeIn);
        intent.putExtra("goto_covervolume", coverVolume);

        // The result is always set. Quick mode, started without a result, also gets the EventBus
        // post below.
        this.setResult(RESULT_OK, intent);

        if (quickMode)
        {
            ClockQuickParamEvent paramEvent = new ClockQuickParamEvent();
            paramEvent.type = mType;
            paramEvent.selId = selectedId;
            paramEvent.volume = volume;
            paramEvent.ismute = muted;
            paramEvent.vibrate = vibrate;
            paramEvent.volumeFadein = volumeFadeIn;
            paramEvent.coverVolume = coverVolume;

            EventBus.getDefault().post(paramEvent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Sends the back key through goBack, so the result is set before finishing. Other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the screen, for example to the background, stops the preview.
        AlarmSoundPlayer.getInstance(this).stop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Restore the level captured in onCreate only when previews were allowed to override it.
        // A preview that already overrode the level is restored even if the settings dialog
        // later turned the override off.
        if (coverVolume == 1 || volumeOverridden)
        {
            try
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 4);
            }
            catch (Exception e)
            {
            }
        }
        // Stops any preview after the stream level has been written back.
        AlarmSoundPlayer.getInstance(this).stop();
    }

    /**
     * Supplies the two tab fragments and their custom tab views. instantiateItem records the
     * fragment instances the pager really attaches, so the activity fields and the listener point
     * to the live pages.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider
    {
        public MainPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final View getTabView(int position)
        {
            // Inflates a fresh tab view for each call, with the title taken from tabTitles by
            // position.
            View view = LayoutInflater.from(ClockRingToneActivity.this).inflate(R.layout.layout_pagersliding_item, null);
            TextView tvTitle =  view.findViewById(R.id.tv_title);
            tvTitle.setText(tabTitles[position]);

            return view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Object item = super.instantiateItem(container, position);
            if (position == 0)
            {
                // The pager may return a fragment restored from saved state instead of the one
                // built in onCreate. Reassigning the field keeps selectedRing and clearSelection
                // on the visible page.
                ringFragment = (RingToneLocationFragment)item;
            }
            else if (position == 1)
            {
                noisyFragment = (RingToneLocationFragment)item;
            }
            ((RingToneLocationFragment)item).ringSelectListener = ringSelectListener;
            return item;
        }

        @Override
        public Fragment getItem(int pos)
        {
            // Returns the instances built in onCreate. getCount is 2, so no other position is
            // requested.
            switch (pos)
            {
                case 0:
                    return ringFragment;
                case 1:
                    return noisyFragment;
            }

            return null;
        }

        @Override
        public int getCount()
        {
            // Two tabs, matching the two fragments and the page limit set in onCreate.
            return tabTitles.length;
        }
    }

    /**
     * Callback fired with the picked RingInfo. Its type decides which tab gets cleared.
     */
    public interface RingSelectListener
    {
        public void onRingSelected(RingInfo ringInfo);
    }
}
