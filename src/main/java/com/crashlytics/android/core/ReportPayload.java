/*
 * Pairs a report with its session identifier in two final fields.
 */
package com.crashlytics.android.core;

final class ReportPayload {
    public final Report report;
    public final String sessionId;

    public ReportPayload(String sessionId2, Report report2) {
        this.sessionId = sessionId2;
        this.report = report2;
    }
}
