/*
 * Wraps a runnable in a DelayedTask with two ways to time it: scheduleNext passes the provider's
 * current interval to start, and restart passes the fixed 15-second interval to delay.
 */
package app.wire;

import a6.DelayedTask;

import java.util.concurrent.TimeUnit;

class PeriodicTask extends DelayedTask {
    public static final long intervalMillis = TimeUnit.SECONDS.toMillis(15);

    private final IntervalProvider intervalProvider;

    PeriodicTask(Runnable runnable, IntervalProvider intervalProvider) {
        super(runnable);
        this.intervalProvider = intervalProvider;
    }

    void scheduleNext() {
        start(intervalProvider.getIntervalMillis());
    }

    void restart() {
        delay(intervalMillis);
    }

    interface IntervalProvider {
        long getIntervalMillis();
    }
}
