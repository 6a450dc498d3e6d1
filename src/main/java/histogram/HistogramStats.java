/*
 * Running totals for one set of histogram counts; the four counters are atomic, while startTime is
 * a plain field.
 */
package histogram;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Atomic stats for histogram data
 */
class HistogramStats {
    public final AtomicLong totalCount = new AtomicLong(0);
    public final AtomicLong totalValue = new AtomicLong(0);
    public final AtomicInteger overflowCount = new AtomicInteger(0);
    public final AtomicInteger resetCount = new AtomicInteger(0);
    public long startTime;
}
