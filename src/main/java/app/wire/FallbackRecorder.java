/*
 * Turns histogram counts into Histogram wire records and collects them until finishInto moves them
 * into a StatsMessage and empties the list. buildRecord appends its record before filling it. It
 * labels the record with category plus suffix and that label's MD5 hash, copies every bucket, and
 * omits defaulted values: a zero sum, a bucket count of one, and bounds that neighbours imply.
 */
package app.wire;

import java.util.ArrayList;

import histogram.BucketIterator;
import histogram.HashUtil;
import histogram.HistogramCounts;

class FallbackRecorder {
  private final ArrayList<Histogram> records = new ArrayList<>();
  private final ArrayList<Histogram.Bucket> pending = new ArrayList<>();

  Histogram buildRecord(String category, String suffix, HistogramCounts counts) {
    // Clearing the reused scratch list first keeps buckets from an earlier call out of this
    // record.
    pending.clear();
    Histogram record = new Histogram();
    records.add(record);
    String id = category + suffix;
    record.label = id;
    record.hash = HashUtil.md5Hash(id);
    if (counts.getSum() != 0) record.sum = counts.getSum();
    record.metadata = counts.getMetadata();
    BucketIterator iter = counts.createIterator();
    while (!iter.isDone()) {
      int index = iter.getBucketIndex();
      long upper = iter.getUpperBound();
      int count = iter.getCount();
      Histogram.Bucket bucket = new Histogram.Bucket();
      pending.add(bucket);
      bucket.index = (long) index;
      bucket.upperBound = upper;
      if (count != 1) bucket.count = (long) count;
      iter.next();
    }
    record.buckets = pending.toArray(new Histogram.Bucket[pending.size()]);
    pending.clear();
    // Drop bounds that can be derived from the neighbouring values.
    for (int i = 0; i < record.buckets.length; ) {
      Histogram.Bucket bucket = record.buckets[i];
      i++;
      // Example: buckets (index 0, upper 5) then (index 5, upper 6). The first loses its upper
      // bound because it equals the next index. The last keeps upper 6 but drops index 5, since 6
      // equals 5 + 1.
      if (i < record.buckets.length
          && bucket.upperBound.longValue() == record.buckets[i].index.longValue()) {
        bucket.upperBound = null;
      } else if (bucket.upperBound.longValue() == bucket.index.longValue() + 1L) {
        bucket.index = null;
      }
    }
    return record;
  }

  void finishInto(StatsMessage out) {
    // Records keep insertion order, and the list is emptied so each record is emitted only once.
    out.samples = records.toArray(new Histogram[records.size()]);
    records.clear();
  }

  void addRecord(Histogram record) {
    records.add(record);
  }
}
