/*
 * Sets up the discovery tab at position 1 with its TabConfig tag, button index, resting icon and
 * title. Selecting it swaps in the highlighted icon with animation, and deselecting restores the
 * plain icon without animation.
 */
package com.syvitia.android.clock.ui.main.tab;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.main.TabConfig;
import com.syvitia.android.clock.ui.widget.TabButton;

public final class DiscoveryTab extends TabBase {
    public DiscoveryTab(TabButton tabButton, MainHomeActivity activity) {
        super(tabButton, activity);
        tag = TabConfig.tabTags[1];
        posX = 0;
        posY = 0;
        pinned = false;
        hidden = false;
        tabButton.setIndex(1);
        tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_discovery, false);
        tabButton.setTitle(activity.getString(R.string.index_btn_discovery));
    }

    @Override
    public final void applyState(boolean z) {
        if (z) {
            tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_discovery_s, true);
            return;
        }
        // z is false on this path, so the plain icon is set without animation.
        tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_discovery, z);
    }
}
