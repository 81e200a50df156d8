package com.syvitia.android.clock.ui.clock.model;

/**
 * One ringtone row: id ("0" is shuffle), type (1 ring, 2 noisy), shown name, raw resource id
 * (0 for shuffle) and whether it is the selected one.
 */
public class RingInfo {
    private String id;
    private int type;
    private String resourcesName;
    private int resourcesValue;
    private boolean sel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResourcesName() {
        return resourcesName;
    }

    public void setResourcesName(String resourcesName) {
        this.resourcesName = resourcesName;
    }

    public int getResourcesValue() {
        return resourcesValue;
    }

    public void setResourcesValue(int resourcesValue) {
        this.resourcesValue = resourcesValue;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
