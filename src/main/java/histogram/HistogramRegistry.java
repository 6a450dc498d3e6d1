/*
 * Keeps one process-wide registry of named groups; each group maps histogram names to histograms
 * and deduplicates BucketArray instances. Every static entry point takes the shared lock, creates
 * the singleton on first use and then creates the requested group on demand, so callers never see
 * a missing group. Registration keeps the first object stored under a key and returns that one, so
 * callers must use the returned instance. Interval collection sorts a group's histograms by name
 * before handing them to the recorder.
 */
package histogram;

import app.wire.Histogram;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class HistogramRegistry {
    private final n.g_2<String, HistogramGroup> groups = new n.g_2<>();
    private static HistogramRegistry instance;
    private final HistogramRegistry previousInstance = instance;
    private static final Object lock = new Object();

    private static final Comparator<AbstractHistogram> byName = (a, b) -> compareByName(a, b);

    private HistogramRegistry() {
        // The constructor publishes itself, so ensureInstance only has to call it; every shown
        // caller does so while holding lock.
        instance = this;
    }

    private static void ensureInstance() {
        if (instance != null) {
            return;
        }
        new HistogramRegistry();
    }

    static AbstractHistogram getHistogram(String group, String name) {
        synchronized (lock) {
            ensureInstance();
            return getGroup(group).getHistogram(name);
        }
    }

    /**
     * Reads the static instance without locking, so it relies on the caller holding lock and
     * having called ensureInstance first.
     */
    private static HistogramGroup getGroup(String name) {
        if (!instance.groups.containsKey(name)) {
            instance.groups.put(name, new HistogramGroup());
        }
        return instance.groups.get(name);
    }

    /**
     * String.compareTo orders by UTF-16 code units, so "Zeta" sorts before "alpha".
     */
    private static int compareByName(AbstractHistogram a, AbstractHistogram b) {
        return a.getName().compareTo(b.getName());
    }

    public static ArrayList<Histogram> getIntervalHistograms(String group, HistogramRecorder recorder) {
        synchronized (lock) {
            ensureInstance();
            return getGroup(group).collectIntervals(recorder);
        }
    }

    static AbstractHistogram registerHistogram(String group, AbstractHistogram histogram) {
        synchronized (lock) {
            ensureInstance();
            return getGroup(group).registerHistogram(histogram);
        }
    }

    static BucketArray registerBuckets(String group, BucketArray buckets) {
        synchronized (lock) {
            ensureInstance();
            return getGroup(group).registerBuckets(buckets);
        }
    }

    /**
     * Sorts the given array in place and returns that same array.
     */
    static AbstractHistogram[] sortByName(AbstractHistogram[] histograms) {
        Arrays.sort(histograms, byName);
        return histograms;
    }

    private static class HistogramGroup {
        private final n.g_2<String, AbstractHistogram> histogramsByName = new n.g_2<>();
        private final n.g_2<BucketArray, BucketArray> bucketsByKey = new n.g_2<>();

        public AbstractHistogram getHistogram(String name) {
            return histogramsByName.get(name);
        }

        public AbstractHistogram[] getHistograms() {
            int size = histogramsByName.size();
            AbstractHistogram[] collection = new AbstractHistogram[size];
            for (int i = 0; i < size; i++) {
                collection[i] = histogramsByName.n(i);
            }
            return collection;
        }

        /**
         * This runs while the registry lock is held, so registrations cannot change the group
         * during collection.
         */
        public ArrayList<Histogram> collectIntervals(HistogramRecorder recorder) {
            return recorder.getIntervalHistograms(sortByName(getHistograms()));
        }

        public AbstractHistogram registerHistogram(AbstractHistogram histogram) {
            AbstractHistogram previous = histogramsByName.get(histogram.getName());
            if (previous != null) {
                histogram = previous;
            } else {
                histogramsByName.put(histogram.getName(), histogram);
            }
            return histogram;
        }

        public BucketArray registerBuckets(BucketArray buckets) {
            BucketArray previous = bucketsByKey.get(buckets);
            if (previous != null) {
                buckets = previous;
            } else {
                bucketsByKey.put(buckets, buckets);
            }
            return buckets;
        }
    }
}
