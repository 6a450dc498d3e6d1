/*
 * Cursor over histogram buckets yielding each bucket's position, bounds and count.
 */
package histogram;

public interface BucketIterator {
    int getIndex();

    int getBucketIndex();

    boolean isDone();

    boolean isContiguous();

    long getUpperBound();

    int getCount();

    void next();
}
