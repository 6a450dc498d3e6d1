/*
 * Nano protobuf message with a fixed64 timestamp, an int32 count, a nested Envelope and repeated
 * Histogram samples at fields 1, 2, 3 and 6. Absent fields are null and skipped. Samples parsed
 * again are appended. Unknown tags are kept and written after the known fields.
 */
package app.wire;

import com.google.protobuf.nano.ym.CodedInputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano.OutOfSpaceException;
import com.google.protobuf.nano.ym.ExtendableMessageNano;
import com.google.protobuf.nano.ym.WireFormatNano;

import java.io.UnsupportedEncodingException;

public final class StatsMessage extends ExtendableMessageNano {

  public Long timestamp;
  public Integer count;
  public Envelope info;
  public Histogram[] samples;

  public StatsMessage() {
    clear();
  }

  public StatsMessage clear() {
    timestamp = null;
    count = null;
    info = null;
    // Samples reset to an empty array, so the loops over samples need no special case.
    samples = Histogram.emptyArray();
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  protected int computeSerializedSize() {
    int s = super.computeSerializedSize();
    // A fixed64 value always takes 8 bytes plus its tag, whatever the value.
    if (timestamp != null) s += CodedOutputByteBufferNano.computeFixed64Size(1, timestamp);
    if (count != null) s += CodedOutputByteBufferNano.computeInt32Size(2, count);
    if (info != null) s += CodedOutputByteBufferNano.computeMessageSize(3, info);
    if (samples != null && samples.length > 0) {
      for (int i = 0; i < samples.length; i++) {
        Histogram m = samples[i];
        if (m != null) s += CodedOutputByteBufferNano.computeMessageSize(6, m);
      }
    }
    return s;
  }

  @Override
  public StatsMessage mergeFrom(CodedInputByteBufferNano in) {
    while (true) {
      int t = in.readTag();
      if (t == 0) return this;
      // Tag 9 is field 1 with the 64-bit wire type (1*8+1). Tag 50 is field 6, length-delimited
      // (6*8+2).
      if (t == 9) {
        timestamp = in.readFixed64();
      } else if (t == 16) {
        count = in.readInt32();
      } else if (t == 26) {
        // A repeated Envelope field merges into the existing instance.
        if (info == null) info = new Envelope();
        in.readMessage(info);
      } else if (t == 50) {
        // Reserves room for all consecutive samples at once. For example, 1 existing sample plus 2
        // parsed ones fills indices 0 to 2.
        int n = WireFormatNano.getRepeatedFieldArrayLength(in, 50);
        int base = samples == null ? 0 : samples.length;
        Histogram[] m = new Histogram[base + n];
        if (base != 0) System.arraycopy(samples, 0, m, 0, base);
        for (; base < m.length - 1; base++) {
          m[base] = new Histogram();
          in.readMessage(m[base]);
          in.readTag();
        }
        m[base] = new Histogram();
        in.readMessage(m[base]);
        samples = m;
      } else if (!super.storeUnknownField(in, t)) return this;
    }
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano out) throws OutOfSpaceException,
      UnsupportedEncodingException {
    if (timestamp != null) out.writeFixed64(1, timestamp);
    if (count != null) out.writeInt32(2, count);
    if (info != null) out.writeMessage(3, info);
    if (samples != null && samples.length > 0) {
      for (int i = 0; i < samples.length; i++) {
        Histogram m = samples[i];
        if (m != null) out.writeMessage(6, m);
      }
    }
    super.writeTo(out);
  }
}
