package com.yandex.metrica.networktasks.impl;

import intrinsics.KotlinIntrinsics;

/**
 * Class that checks if interval since last time is elapsed
 */
public final class IntervalChecker {
    private final TimeProvider timeProvider;

    public IntervalChecker(TimeProvider timeProvider) {
        KotlinIntrinsics.checkParameterNotNull(timeProvider, "timeProvider");
        this.timeProvider = timeProvider;
    }

    public IntervalChecker() {
        this(new TimeProvider());
    }

    /**
     * Checks if [intervalInSeconds] seconds are passed relative to [lastTimeInSeconds] (in POSIX time)
     */
    public final boolean isIntervalElapsed(long lastTimeInSeconds, long intervalInSeconds, String tag) {
        KotlinIntrinsics.checkParameterNotNull(tag, "tag");
        // current POSIX time in seconds
        long currentTimeSeconds = timeProvider.currentTimeMillis() / 1000;
        // A last time in the future, such as after the clock moved back, counts as elapsed. For
        // example, with last 100 and interval 60, it is elapsed from 160.
        return currentTimeSeconds < lastTimeInSeconds || currentTimeSeconds - lastTimeInSeconds >= intervalInSeconds;
    }
}
