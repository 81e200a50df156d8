/*
 * Holds six widget color values, each kept as a string.
 */
package com.syvitia.clock.core.module.clock.model;

/**
 * 小组件颜色
 */
public class WidgetColor {
    public String c1;
    public String t1;
    public String t2;
    public String t3;
    public String t4;
    public String t5;
}
