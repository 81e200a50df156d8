/*
 * Event payload naming a clock by id, an operation code from the constants, the clock data, and an
 * optional share password.
 */
package com.syvitia.clock.core.eventbus;

import com.syvitia.clock.core.dao.model.ClockInfo;

public class ClockContentEvent {

    /**
     * 1	添加
     * 2	修改
     * 3	删除
     * 4	复制
     * 5	分享
     * 6       删除闹钟ui
     */
    public static int OPER_ADD = 1;
    public static int OPER_EDIT = 2;
    public static int OPER_DEL = 3;
    public static int OPER_COPY = 4;
    public static int OPER_SHARE = 5;
    public static int OPER_DELUI = 6;
    /**
     * Codes 7, 8 and 99 are not covered by the list above; the constants are non-final, so any
     * code can reassign them.
     */
    public static int OPER_RF = 7;
    public static int OPER_SHARE_ADD = 8;
    public static int OPER_RF_GUIDE = 99;

    public long clientId;
    public int operType;
    public ClockInfo clockInfo;
    public String sharePwd;//分享密码
}
