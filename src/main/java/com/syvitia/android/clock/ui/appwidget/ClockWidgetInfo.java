/*
 * Saved per-widget record holding the widget's type and chosen style entry id.
 */
package com.syvitia.android.clock.ui.appwidget;

import java.io.Serializable;

public class ClockWidgetInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public int widgetInfoId;
}
