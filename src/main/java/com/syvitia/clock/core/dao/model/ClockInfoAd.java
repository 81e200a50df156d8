/*
 * Data holder for one banner: its id, kind, text, image and link fields, how the link opens and
 * whether the user closed it. The getters for type, jump_type and isClose turn null into 0. The id
 * and string getters return null as stored, so a missing id stays detectable. ClockInfoAdDao binds
 * and reads these fields in column order.
 */
package com.syvitia.clock.core.dao.model;

/**
 * 首页广告（banner）实体，也是 /sys/banner 返回列表的元素；isClose 只保存在本地
 */
public class ClockInfoAd {

    private Long id;
    /**
     * 1 表示图片广告，其他为文字广告
     */
    private Integer type;
    private String title;
    private String content;
    private String images;
    private String url;
    /**
     * 0 外部打开 url，1 内置浏览器打开
     */
    private Integer jump_type;
    /**
     * 1 表示用户已关闭该广告
     */
    private Integer isClose;

    public ClockInfoAd() {
    }

    /**
     * The argument order matches the table's column order, which ClockInfoAdDao's readEntity
     * relies on when it calls this constructor.
     */
    public ClockInfoAd(Long id, Integer type, String title, String content, String images, String url, Integer jump_type, Integer isClose) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.images = images;
        this.url = url;
        this.jump_type = jump_type;
        this.isClose = isClose;
    }

    /**
     * Stays null until the DAO assigns the row id on insert, unless a caller sets it first.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        // Null reads as 0, which under the rule above means a text banner.
        return this.type == null ? 0 : this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return this.images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getJump_type() {
        // Null reads as 0, the external-open case.
        return this.jump_type == null ? 0 : this.jump_type;
    }

    public void setJump_type(Integer jump_type) {
        this.jump_type = jump_type;
    }

    /**
     * An unset flag reads as 0, so a banner fresh from the server is stored as open.
     */
    public Integer getIsClose() {
        return this.isClose == null ? 0 : this.isClose;
    }

    public void setIsClose(Integer isClose) {
        this.isClose = isClose;
    }

}
