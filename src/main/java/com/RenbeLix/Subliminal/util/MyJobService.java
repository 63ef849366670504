/*
 * Restarts TextPrimeService from a scheduled job that MyReceiver sets up. Each run of onStartJob
 * reads the "was_running" flag from the "MBSubliminalSet" preferences. It starts the service only
 * when that flag is true and the service is not found among the running services.
 */
package com.RenbeLix.Subliminal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    SharedPreferences preferences;

    /**
     * Matches on the fully qualified class name, so a different service class with the same simple
     * name does not count as running.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (TextPrimeService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startPrimeService() {
        Intent serviceIntent = new Intent(getApplicationContext(), TextPrimeService.class);
        // From API 26 on, a service started from the background has to be started with
        // startForegroundService, and the service must then call startForeground soon after.
        if (Build.VERSION.SDK_INT >= 26)
            startForegroundService(serviceIntent);
        else
            startService(serviceIntent);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        preferences = getSharedPreferences("MBSubliminalSet", MODE_PRIVATE);
        if (!isServiceRunning() && preferences.getBoolean("was_running", false)) {
            startPrimeService();
        }
        // Returning false tells the dispatcher the job already finished synchronously, so no later
        // completion call is expected.
        return false; //Works on the main thread , so there is no job to do
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
