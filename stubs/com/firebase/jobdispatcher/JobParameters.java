// Stand-in for JobDispatcher job parameters (not served here): names the job being run.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
