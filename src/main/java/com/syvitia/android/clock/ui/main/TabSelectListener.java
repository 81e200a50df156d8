/*
 * Forwards a tab button selection to MainHomeActivity.onTabClick with the same index, always
 * passing true and ignoring the button's own boolean.
 */
package com.syvitia.android.clock.ui.main;

import com.syvitia.android.clock.ui.widget.TabButton;

final class TabSelectListener implements TabButton.OnTabSelectedListener {
    private final MainHomeActivity homeActivity;

    public TabSelectListener(MainHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onTabSelected(int i, boolean z) {
        this.homeActivity.onTabClick(i, true);
    }
}
