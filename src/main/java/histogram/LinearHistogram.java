/*
 * Histogram whose bucket bounds are spaced evenly between a lowest and a highest value.
 * createLinearHistogram passes the request through bucketSpec and gives the result to
 * LinearHistogramFactory, whose createBuckets fills the bounds with fillLinearBuckets.
 */
package histogram;

class LinearHistogram extends BucketedHistogram {
    LinearHistogram(String name, BucketArray buckets) {
        super(name, buckets);
    }

    static AbstractHistogram createLinearHistogram(HistogramFactory factory, String name, int lowest, int highest, int digits) {
        BucketSpec spec = bucketSpec(name, lowest, highest, digits);
        return new LinearHistogramFactory(name, spec.lowest, spec.highest, spec.bucketCount).build(factory);
    }

    static void fillLinearBuckets(int lowest, int highest, BucketArray bucketBounds) {
        double lowest_d = lowest;
        double highest_d = highest;
        int bounds_length = bucketBounds.length();
        // Bounds are spaced evenly between lowest and highest
        for (int i = 1; i < bounds_length; ++i) {
            // With length 6, lowest 0 and highest 100, indices 1 to 5 get 0, 25, 50, 75 and 100.
            // Index 1 always gets lowest and index length - 1 always gets highest. Adding 0.5
            // before the int cast rounds non-negative results to the nearest integer.
            bucketBounds.setBound(i, (int) ((lowest_d * (bounds_length - 1 - i) + highest_d * (i - 1)) / (bounds_length - 2) + 0.5));
        }

        bucketBounds.setBound(bucketBounds.length(), Integer.MAX_VALUE);
        bucketBounds.finish();
    }

    static class LinearHistogramFactory extends BucketedHistogramFactory {

        LinearHistogramFactory(String name, int lowest, int highest, int bucketCount) {
            super(name, LinearHistogram.class, lowest, highest, bucketCount);
        }

        @Override
        AbstractHistogram createHistogram(BucketArray bucketBounds) {
            return new LinearHistogram(name, bucketBounds);
        }

        @Override
        BucketArray createBuckets() {
            BucketArray result = new BucketArray(bucketCount + 1);
            fillLinearBuckets(lowest, highest, result);
            return result;
        }
    }

}
