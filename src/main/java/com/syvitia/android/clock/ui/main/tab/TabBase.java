/*
 * Holds the state shared by the tabs and their TabButton. setSelected stores the flag and updates
 * the button's selected state. It then calls the subclass's applyState to switch the icon, so
 * subclasses only decide which icon to show.
 */
package com.syvitia.android.clock.ui.main.tab;

import com.syvitia.android.clock.ui.main.MainHomeActivity;
import com.syvitia.android.clock.ui.widget.TabButton;

public abstract class TabBase {
    public boolean hidden;
    private boolean visibleTop;
    private boolean visibleBottom;
    public String tag;
    public boolean pinned;
    public int posX;
    public int posY;
    public TabButton tabButton;
    public MainHomeActivity activity;
    protected boolean selected;
    protected boolean focused;

    public TabBase(TabButton tabButton, MainHomeActivity activity) {
        visibleTop = true;
        visibleBottom = true;
        selected = false;
        focused = false;
        this.tabButton = tabButton;
        this.activity = activity;
    }

    public abstract void applyState(boolean state);

    /**
     * The order is fixed: button selection first, then the icon from applyState.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        tabButton.setSelectedButton(selected);
        applyState(selected);
    }
}
