/*
 * Plain data holder for a named code entry with a memo, a numeric type, two millisecond-style
 * timestamps and a selection flag. The getters for the boxed number fields return 0 instead of
 * null. The name and memo getters return null when those fields are unset.
 */
package com.syvitia.clock.core.dao.model;

public class QrCodeInfo {

    /**
     * Public, and also reachable through isSelect()/setSelect(); no constructor sets it, so it
     * starts false.
     */
    public boolean isSelect;
    private String codeName;
    private String codeMemo;
    private Integer codeType;
    private Long addTime;//时间戳
    private Long addUpdate;//时间戳

    public QrCodeInfo() {
    }

    public QrCodeInfo(String codeName) {
        this.codeName = codeName;
    }

    public QrCodeInfo(String codeName, String codeMemo, Integer codeType, Long addTime, Long addUpdate) {
        this.codeName = codeName;
        this.codeMemo = codeMemo;
        this.codeType = codeType;
        this.addTime = addTime;
        this.addUpdate = addUpdate;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeMemo() {
        return codeMemo;
    }

    public void setCodeMemo(String codeMemo) {
        this.codeMemo = codeMemo;
    }

    /**
     * Falls back to 0 when unset, for example after the one-argument constructor, so unboxing the
     * result cannot throw.
     */
    public Integer getCodeType() {
        if (codeType == null) return 0;
        else return codeType;
    }

    public void setCodeType(Integer codeType) {
        this.codeType = codeType;
    }

    public Long getAddTime() {
        if (addTime == null) return 0L;
        else return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getAddUpdate() {
        if (addUpdate == null) return 0L;
        else return addUpdate;
    }

    public void setAddUpdate(Long addUpdate) {
        this.addUpdate = addUpdate;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
