/*
 * Counts stored in a SparseIntArray keyed by bucket index, where each key is a bucket one value
 * wide.
 */
package histogram;

import android.util.SparseIntArray;

class SparseCounts extends HistogramCounts {

    private final SparseIntArray counts = new SparseIntArray();

    SparseCounts(long hash) {
        super(hash, new HistogramStats());
    }

    @Override
    boolean applyCounts(BucketIterator values, int direction) {
        while (!values.isDone()){
            int bucket = values.getBucketIndex();
            long upperBound = values.getUpperBound();
            int value = values.getCount();
            // Only buckets one value wide fit. On the first wider bucket the method returns false
            // and leaves the buckets already applied in place. A direction of 0 adds, and any
            // other value subtracts.
            if(bucket + 1L == upperBound) {
                int old = counts.get(bucket);
                counts.put(bucket, old + (direction == 0 ? value : -value));
            } else {
                return false;
            }
            values.next();
        }
        return true;
    }

    @Override
    int totalCount() {
        int result = 0;
        // Sums in int, so totals above Integer.MAX_VALUE wrap.
        for(int i = 0; i < counts.size(); i++) {
            result += counts.valueAt(i);
        }
        return result;
    }

    @Override
    public BucketIterator bucketIterator() {
        return new SparseBucketIterator(counts);
    }

    void recordValue(int bucketIndex, int amount) {
        counts.put(bucketIndex, counts.get(bucketIndex) + amount);
        // The 1L forces long arithmetic, so 3 × 1,000,000,000 gives 3,000,000,000 instead of
        // wrapping.
        long bucketTotal = 1L * amount * bucketIndex;
        addToTotals(bucketTotal, bucketTotal, amount);
    }
}
