// Stand-in for the Google Play services driver (that host is not here): keeps the scheduled jobs
// by tag for the whole process, as that host would, so they can be inspected; nothing is ever run.
package com.firebase.jobdispatcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayDriver {
    private static final Map<String, Job> jobs = new LinkedHashMap<String, Job>();

    public GooglePlayDriver(Context context) {
    }

    // A job whose tag is already taken replaces the old one only when it asks to.
    public synchronized int schedule(Job job) {
        if (job.shouldReplaceCurrent() || !jobs.containsKey(job.getTag())) {
            jobs.put(job.getTag(), job);
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    public static synchronized List<Job> getScheduledJobs() {
        return new ArrayList<Job>(jobs.values());
    }
}
