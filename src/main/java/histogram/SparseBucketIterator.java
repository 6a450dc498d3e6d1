/*
 * Walks the entries of a SparseIntArray of per-bucket counts in ascending key order and skips
 * entries whose count is zero. Each key is treated as a bucket one value wide, so the upper bound
 * is key + 1 and the buckets are never reported as contiguous.
 */
package histogram;

import android.util.SparseIntArray;

class SparseBucketIterator implements BucketIterator {
    private final SparseIntArray counts;

    private int index;

    SparseBucketIterator(SparseIntArray counts) {
        this.counts = counts;
        index = 0;
        skipEmpty();
    }

    /**
     * Stops at the first nonzero entry, or at size() when none remain.
     */
    private void skipEmpty() {
        if (isDone()) {
            return;
        }
        for (; index < counts.size(); ++index) {
            if (counts.valueAt(index) != 0) {
                return;
            }
        }
    }

    @Override
    public int getIndex() {
        return -1;
    }

    @Override
    public int getBucketIndex() {
        return counts.keyAt(index);
    }

    @Override
    public boolean isDone() {
        return index >= counts.size();
    }

    @Override
    public boolean isContiguous() {
        return false;
    }

    @Override
    public long getUpperBound() {
        return counts.keyAt(index) + 1L;
    }

    @Override
    public int getCount() {
        return counts.valueAt(index);
    }

    @Override
    public void next() {
        ++index;
        skipEmpty();
    }
}
