/*
 * Presents a single bucket and its count as an iterator that yields it once; next zeroes the
 * count, which makes isDone true.
 */
package histogram;

class SingleBucketIterator implements BucketIterator {
    private final int bucketIndex;
    private final long upperBound;
    private final int index;
    private int count;

    /**
     * A count of 0 produces an iterator that is already done.
     */
    SingleBucketIterator(int bucketIndex, long upperBound, int count, int index) {
        this.bucketIndex = bucketIndex;
        this.upperBound = upperBound;
        this.index = index;
        this.count = count;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getBucketIndex() {
        return bucketIndex;
    }

    @Override
    public boolean isDone() {
        return count == 0;
    }

    @Override
    public boolean isContiguous() {
        // An index of Integer.MIN_VALUE marks the bucket as not contiguous.
        return index != Integer.MIN_VALUE;
    }

    @Override
    public long getUpperBound() {
        return upperBound;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void next() {
        count = 0;
    }
}
