// Stand-in for the JobDispatcher job description (not served here): what to run, when, and how
// often.
package com.firebase.jobdispatcher;

public class Job {
    private Class<? extends JobService> service;
    private String tag;
    private Trigger trigger;
    private int lifetime;
    private boolean recurring;
    private boolean replaceCurrent;
    private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;

    private Job() {
    }

    public String getTag() {
        return tag;
    }

    public boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    // Fills one Job, which build hands over.
    public static class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            job.trigger = trigger;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            job.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            job.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            job.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            job.retryStrategy = retryStrategy;
            return this;
        }

        /**
         * Returns the builder's one Job without checks, so later setter calls still change it. The
         * library validates the job here and can throw.
         */
        public Job build() {
            return job;
        }
    }
}
