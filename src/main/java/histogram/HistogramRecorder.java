/*
 * Turns one interval of a histogram's counts into a wire Histogram through the snapshotter, after
 * rejecting concurrent use and counts whose validation reports problems. getIntervalHistogram
 * takes the interval first, then tryAccumulate either drops it by returning null or snapshots it.
 * getIntervalHistograms repeats this for each histogram and keeps the non-null results in input
 * order.
 */
package histogram;

import app.wire.Histogram;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HistogramRecorder {
    private final HistogramSnapshotter source;
    private final n.d_2<Integer> bucketFlags = new n.d_2<>();
    private final AtomicBoolean inUse = new AtomicBoolean(false);

    public HistogramRecorder(HistogramSnapshotter source) {
        this.source = source;
    }

    /**
     * Detects concurrent access and inconsistent snapshots.
     */
    private Histogram tryAccumulate(AbstractHistogram source, HistogramCounts counts) {
        try {
            // inUse stops two threads from running this method at once, and the finally block
            // clears it on every exit.
            if (inUse.getAndSet(true)) {
                throw new IllegalStateException("Concurrent access detected. It is not supported");
            }
            int validation = source.validate(counts);
            if ((validation & 0x2) != 0) {
                throw new IllegalStateException("Bucket order corruption detected");
            }
            if ((validation & 0x1) != 0) {
                throw new IllegalStateException("Bucket corruption detected via checksum");
            }
            // Any other nonzero bits drop the interval without throwing. For example, earlier
            // flags 0x4 and new bits 0x8 merge to 0xC, which differs, so it is recorded; a
            // repeated 0x4 records nothing.
            if (validation != 0) {
                // Remember the other validation bits seen for this histogram
                Integer flags = bucketFlags.f(source.getStartTimeStamp());
                int bucketFlag = flags != null ? flags : 0;
                validation = validation | bucketFlag;
                if (validation != bucketFlag) {
                    bucketFlags.j(source.getStartTimeStamp(), validation);
                }
                return null;
            } else if (counts.totalCount() <= 0) {
                return null;
            }
            // this.source is the snapshotter field, while the bare source is the histogram
            // parameter that shadows it.
            return this.source.snapshot(source, counts);

        } finally {
            inUse.set(false);
        }
    }

    Histogram getIntervalHistogram(AbstractHistogram source) {
        return tryAccumulate(source, source.takeInterval());
    }

    ArrayList<Histogram> getIntervalHistograms(AbstractHistogram[] sources) {
        ArrayList<Histogram> result = new ArrayList<>();
        for (AbstractHistogram source : sources) {
            Histogram h = getIntervalHistogram(source);
            if (h != null) {
                result.add(h);
            }
        }
        return result;
    }


}
