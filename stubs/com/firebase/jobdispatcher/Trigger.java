// Stand-in for JobDispatcher triggers (not served here): a window, in seconds from scheduling,
// in which the job may run.
package com.firebase.jobdispatcher;

public final class Trigger {
    private final int windowStart;
    private final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
