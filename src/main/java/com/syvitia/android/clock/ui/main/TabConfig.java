/*
 * Tab ids and tags are parallel arrays, so indexes 0, 1 and 2 pair each id with its tag.
 */
package com.syvitia.android.clock.ui.main;

public final class TabConfig {
    public static final int[] tabIds = {
            0, 1, 2
    };
    public static final String[] tabTags = new String[]{
            "tab_clock", "tab_discovery", "tab_tool"
    };
}
