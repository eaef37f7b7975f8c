/*
 * Job that shows a StatusNotification whenever the scheduler runs it.
 */
package com.jalmelor.pwfvpnsdk.utility.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class NotificationJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d("NotificationReceiver ", " JobScheduler: onStartJob: ");
        new StatusNotification(getApplicationContext()).show();
        // Returning false tells JobScheduler that the work finished inside this call, so no
        // jobFinished call is needed afterwards.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
