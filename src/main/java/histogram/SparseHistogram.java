/*
 * Histogram that records values into SparseCounts keyed by value, with no fixed range and no
 * resizing. Recording and takeInterval share one lock. takeInterval moves everything recorded so
 * far into a fresh copy, removes it from the active counts and adds it to the inactive counts.
 */
package histogram;

class SparseHistogram extends AbstractHistogram {

    private final SparseCounts activeCounts;
    private final SparseCounts inactiveCounts;
    private final Object lock = new Object();

    SparseHistogram(String name) {
        super(name);
        // The MD5 hash of the name also serves as the start timestamp that getStartTimeStamp
        // reports.
        this.activeCounts = new SparseCounts(HashUtil.md5Hash(name));
        // Assume both counts have same hash
        this.inactiveCounts = new SparseCounts(activeCounts.getHash());
    }

    static AbstractHistogram getOrCreate(HistogramFactory factory, String name) {
        AbstractHistogram histogram = factory.find(name);
        if (histogram == null) {
            histogram = factory.register(new SparseHistogram(name));
        }
        // A name already registered as another histogram type throws instead of being replaced.
        if (histogram instanceof SparseHistogram) {
            return histogram;
        }
        throw new IllegalStateException("Already registered as non-sparse histogram");
    }

    @Override
    boolean canResize(int lowest, int highest, int significantDigits) {
        return false;
    }

    @Override
    long getStartTimeStamp() {
        return activeCounts.getHash();
    }

    @Override
    protected void recordValueWithCount(int value, int count) {
        // Zero or negative counts return without taking the lock.
        if (count <= 0) {
            return;
        }
        synchronized (lock) {
            activeCounts.recordValue(value, count);
        }
    }

    @Override
    protected void recordValue(int value) {
        recordValueWithCount(value, 1);
    }

    @Override
    HistogramCounts takeInterval() {
        HistogramCounts newCounts = new SparseCounts(getStartTimeStamp());
        HistogramCounts intervalCopy = newCounts;
        synchronized (lock) {
            intervalCopy.merge(activeCounts);
            activeCounts.subtract(intervalCopy);
            inactiveCounts.merge(intervalCopy);
        }
        return intervalCopy;
    }
}
