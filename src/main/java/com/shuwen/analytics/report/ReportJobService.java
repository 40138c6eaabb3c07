package com.shuwen.analytics.report;

import android.app.job.JobParameters;
import android.app.job.JobService;

import analytics.report.ReportScheduler;

/** The periodic background job: uploads the stored batches off the main thread. */
public class ReportJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(() -> {
            ReportScheduler.reportNow(getApplicationContext());
            jobFinished(params, false);
        }, "ReportJob").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
