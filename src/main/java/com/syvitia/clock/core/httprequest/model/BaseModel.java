/*
 * Wraps a server reply as code, message and payload T; with no setters, only reflection such as
 * Gson's can fill the fields.
 */
package com.syvitia.clock.core.httprequest.model;

/**
 * 服务器返回的通用数据结构 {code, msg, data}
 */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
