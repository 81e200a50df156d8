/*
 * Event object carrying an integer action code plus type, context and time fields; the subscribers
 * here set only action.
 */
package com.syvitia.clock.core.eventbus;

public class EventType {

    //错误
    public static int EVENT_ERR = -1;
    //成功
    public static int EVENT_OK = 0;
    //需要重新登录
    public static int EVENT_GOTOLOGIN = -999;
    public static int EVENT_GOTOLOGIN_RF = 901;

    public int action;

    public String type;

    public String context;

    public long time;
}
