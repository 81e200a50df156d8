/*
 * User record with field names kept in the reply's snake_case, so Gson maps keys by name; only
 * name can change after conversion.
 */
package com.syvitia.clock.core.module.account.model;

/**
 * 服务器返回的用户信息
 */
public class UserInfo {
    private long id;
    /**
     * An int flag exactly as the server sends it, not a boolean.
     */
    private int is_new;
    /**
     * Join time in seconds.
     */
    private long join_time;
    private String name;
    private String email;
    private String photo;

    public long getId() {
        return id;
    }

    public int getIs_new() {
        return is_new;
    }

    public long getJoin_time() {
        return join_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }
}
