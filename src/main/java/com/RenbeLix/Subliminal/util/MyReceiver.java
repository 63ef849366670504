/*
 * On each broadcast it receives, checks two flags in the "MBSubliminalSet" preferences. If either
 * flag is set, it starts TextPrimeService and then schedules a recurring MyJobService job. That
 * job later restarts the service if it has stopped while "was_running" is still true.
 */
package com.RenbeLix.Subliminal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import java.util.concurrent.TimeUnit;

public class MyReceiver extends BroadcastReceiver {

    private void scheduleJob(Context context){
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // Both values are 3600 seconds, so the execution window at the trigger below runs from
        // 3600 to 7200 seconds after scheduling.
        int startSeconds = (int) TimeUnit.HOURS.toSeconds(1);
        int endSeconds = (int) TimeUnit.HOURS.toSeconds(1);

// Create a new job
        Job.Builder jobBuilder = dispatcher.newJobBuilder();
        jobBuilder.setService(MyJobService.class);
        jobBuilder.setTag("subliminal-job-tag");
        jobBuilder.setTrigger(Trigger.executionWindow(startSeconds, startSeconds+endSeconds));
        jobBuilder.setLifetime(2);
        jobBuilder.setRecurring(true);
        // Reusing the same tag with replace on means repeated broadcasts update one job instead of
        // stacking duplicate recurring jobs.
        jobBuilder.setReplaceCurrent(true);
        jobBuilder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);

// Schedule it
        dispatcher.schedule(jobBuilder.build());
    }

    private void restartService(Context context){
        Intent serviceIntent = new Intent(context, TextPrimeService.class);
        if (Build.VERSION.SDK_INT >= 26)
            context.startForegroundService(serviceIntent);
        else
            context.startService(serviceIntent);
        // Scheduling comes after the start so the periodic check exists from this point on, even
        // if the service stops again later.
        scheduleJob(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences("MBSubliminalSet", Context.MODE_PRIVATE);
        Boolean running = sp.getBoolean("Running",false);
        Boolean wasRunning = sp.getBoolean("was_running",false);
        // Either flag is enough here, while MyJobService only looks at "was_running", so a set
        // "Running" flag alone restarts the service now but not from the job.
        if(running || wasRunning)
            restartService(context);
    }

}
