/*
 * Sets up the tool tab at position 2 with its TabConfig tag, button index, resting icon and title.
 * Selecting it animates in the highlighted icon, and deselecting puts back the plain icon without
 * animation.
 */
package com.syvitia.android.clock.ui.main.tab;

import com.appsinnova.android.smartoclock.R;
import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.main.TabConfig;
import com.syvitia.android.clock.ui.widget.TabButton;

public final class ToolTab extends TabBase {
    public ToolTab(TabButton tabButton, MainHomeActivity activity) {
        super(tabButton, activity);
        tag = TabConfig.tabTags[2];
        posX = 0;
        posY = 0;
        pinned = false;
        hidden = false;
        tabButton.setIndex(2);
        tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_tool, false);
        tabButton.setTitle(activity.getString(R.string.index_btn_tool));
    }

    @Override
    public final void applyState(boolean z) {
        if (z) {
            tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_tool_s, true);
            return;
        }
        // z is always false on this path, so no animation runs.
        tabButton.setIconWithAnimation(R.drawable.ic_clock_titlebar_tool, z);
    }
}
