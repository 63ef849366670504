// Stand-in for JobDispatcher retry strategies (not served here): only the default exponential
// back-off is offered.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
