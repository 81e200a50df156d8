/*
 * Sets up the home tab at position 0 with its TabConfig tag, button index, resting icon and alarm
 * title. Selecting it shows the highlighted icon with animation, and deselecting returns the plain
 * icon without animation.
 */
package com.syvitia.android.clock.ui.main.tab;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.main.TabConfig;
import com.syvitia.android.clock.ui.widget.TabButton;

public final class HomeTab extends TabBase {
    public HomeTab(TabButton tabButton, MainHomeActivity activity) {
        super(tabButton, activity);
        tag = TabConfig.tabTags[0];
        posX = 0;
        posY = 0;
        pinned = false;
        hidden = false;
        tabButton.setIndex(0);
        tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_home, false);
        tabButton.setTitle(activity.getString(R.string.index_btn_alarm));
    }

    @Override
    public final void applyState(boolean z) {
        if (z) {
            tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_home_s, true);
            return;
        }
        // z is always false here, so the plain icon is set without animation.
        tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_home, z);
    }
}
