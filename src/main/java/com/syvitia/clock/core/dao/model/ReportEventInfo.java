/*
 * Data holder pairing an event id and text with an integer state. Only the state getter
 * substitutes a default: 0 when unset.
 */
package com.syvitia.clock.core.dao.model;

/**
 * 事件上报
 */
public class ReportEventInfo {

    private Long reportId;//事件ID
    private String eventContent;//事件描述
    private Integer reportState;//上报状态

    public ReportEventInfo() {
    }

    public ReportEventInfo(Long reportId) {
        this.reportId = reportId;
    }

    public ReportEventInfo(Long reportId, String eventContent, Integer reportState) {
        this.reportId = reportId;
        this.eventContent = eventContent;
        this.reportState = reportState;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    /**
     * Returns 0 for a null state, so callers cannot tell an unset state from an explicit 0.
     */
    public Integer getReportState() {
        if (reportState == null) return 0;
        else return reportState;
    }

    public void setReportState(Integer reportState) {
        this.reportState = reportState;
    }
}
