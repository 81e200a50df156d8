/*
 * Response holding the widget descriptions in one public list field.
 */
package com.syvitia.clock.core.module.clock.model;

import java.util.List;

public class WidgetInfoRs {
    public  List<WidgetInfo> info;
}
