package com.prinotix.tools.optimization.report;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.prinotix.tools.optimization.R;

import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash reporter: builds a report of each uncaught exception, logs it, posts it to the report
 * address when one is configured (R.string.report_url, empty as shipped) and hands the crash on to
 * the handler that was there before.
 */
public final class AnalyticsReporter implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    public AnalyticsReporter() {
    }

    public void start(Context context) {
        this.context = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Map<String, String> report = buildReport(throwable);
            ReportLog.error("ACRA", "Crash report: " + report, null);
            String address = context.getString(R.string.report_url);
            if (address.length() > 0) {
                postReport(report, address);
            }
        } catch (Throwable t) {
            ReportLog.error("ACRA", "Could not report the crash", t);
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    private Map<String, String> buildReport(Throwable throwable) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        report.put("STACK_TRACE", ReportLog.getStackTrace(throwable));
        try {
            report.put("APP_VERSION_NAME", String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName));
        } catch (NameNotFoundException e) {
            report.put("APP_VERSION_NAME", "unknown");
        }
        report.put("PHONE_MODEL", Build.MODEL);
        report.put("USER_CRASH_DATE", new Date().toString());
        return report;
    }

    /**
     * Posts on its own thread (the crash may be on the main thread, where no network is allowed)
     * and waits for it a bounded time.
     */
    private void postReport(final Map<String, String> report, final String address) throws InterruptedException {
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashReportPoster.postReport(report, new URL(address));
                } catch (Exception e) {
                    ReportLog.error("ACRA", "Could not send the crash report", e);
                }
            }
        });
        poster.start();
        poster.join(10000);
    }
}
