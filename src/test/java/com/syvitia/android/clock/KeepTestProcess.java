package com.syvitia.android.clock;

import android.content.Context;

import org.acra.builder.ReportBuilder;
import org.acra.config.CoreConfiguration;
import org.acra.config.ReportingAdministrator;
import org.acra.data.CrashReportData;

/**
 * An ACRA plugin of the tests only: after an uncaught crash ACRA ends the process, which here is
 * the test run itself, so the process is kept.
 */
public class KeepTestProcess implements ReportingAdministrator {

    @Override
    public boolean shouldKillApplication(Context context, CoreConfiguration config, ReportBuilder reportBuilder,
                                         CrashReportData crashReportData) {
        return false;
    }
}
