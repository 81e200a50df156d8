/*
 * Describes one widget: its id, style, main image, five thumbnail strings and a nested set of
 * colors.
 */
package com.syvitia.clock.core.module.clock.model;

public class WidgetInfo {

    public int id;
    public int style;
    public String image;
    public String thumbnail_one;
    public String thumbnail_two;
    public String thumbnail_three;
    public String thumbnail_four;
    public String thumbnail_five;
    public WidgetColor color;
}
