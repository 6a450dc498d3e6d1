/*
 * Walks an array of per-bucket counts in index order and stops only at nonzero counts. It reads
 * each bucket's bounds from the BucketArray at positions index and index + 1. The constructor and
 * next both call skipEmpty, so a new or advanced iterator never rests on an empty bucket.
 */
package histogram;

import java.util.concurrent.atomic.AtomicIntegerArray;

class DenseBucketIterator implements BucketIterator {
    private final AtomicIntegerArray values;
    private final BucketArray buckets;
    private int index;

    DenseBucketIterator(AtomicIntegerArray values, BucketArray buckets) {
        this.values = values;
        this.buckets = buckets;
        skipEmpty();
    }

    /**
     * Leaves index at the first nonzero count at or after it, or at values.length() when none
     * remain, which makes isDone true.
     */
    private void skipEmpty() {
        if (isDone()) {
            return;
        }
        for (; index < values.length(); ++index) {
            if (values.get(index) != 0) {
                return;
            }
        }
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getBucketIndex() {
        return buckets.getBound(index);
    }

    @Override
    public boolean isDone() {
        return index >= values.length();
    }

    @Override
    public boolean isContiguous() {
        return true;
    }

    @Override
    public long getUpperBound() {
        return buckets.getBound(index + 1);
    }

    @Override
    public int getCount() {
        return values.get(index);
    }

    @Override
    public void next() {
        ++index;
        skipEmpty();
    }
}
