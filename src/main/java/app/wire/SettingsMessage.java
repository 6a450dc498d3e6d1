/*
 * Nano protobuf message with an int32 sequence, two repeated ParamsMessage lists, a string label
 * and a nested FlagsMessage at fields 1 to 5. Null scalars and null array elements are skipped in
 * both sizing and writing. Merging again appends to the repeated lists rather than replacing them.
 * Unknown tags are preserved and written last.
 */
package app.wire;

import com.google.protobuf.nano.ym.CodedInputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano.OutOfSpaceException;
import com.google.protobuf.nano.ym.ExtendableMessageNano;
import com.google.protobuf.nano.ym.MessageNano;
import com.google.protobuf.nano.ym.WireFormatNano;

import java.io.UnsupportedEncodingException;

public final class SettingsMessage extends ExtendableMessageNano {

  public Integer sequence;
  public ParamsMessage[] entries;
  public ParamsMessage[] children;
  public String label;
  public FlagsMessage detail;

  public SettingsMessage() {
    clear();
  }

  public static SettingsMessage parseFrom(byte[] data) {
    // Creates a new instance and merges the whole byte array into it.
    return MessageNano.mergeFrom(new SettingsMessage(), data);
  }

  public SettingsMessage clear() {
    sequence = null;
    // Repeated fields reset to an empty array instead of null, so the size and write loops simply
    // do nothing.
    entries = ParamsMessage.emptyArray();
    children = ParamsMessage.emptyArray();
    label = null;
    detail = null;
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  protected int computeSerializedSize() {
    int s = super.computeSerializedSize();
    // Sizing must match writeTo byte for byte, so both check the same null conditions in the same
    // field order.
    if (sequence != null) s += CodedOutputByteBufferNano.computeInt32Size(1, sequence);
    if (entries != null && entries.length > 0) {
      for (int i = 0; i < entries.length; i++) {
        ParamsMessage m = entries[i];
        if (m != null) s += CodedOutputByteBufferNano.computeMessageSize(2, m);
      }
    }
    if (children != null && children.length > 0) {
      for (int i = 0; i < children.length; i++) {
        ParamsMessage m = children[i];
        if (m != null) s += CodedOutputByteBufferNano.computeMessageSize(3, m);
      }
    }
    if (label != null) s += CodedOutputByteBufferNano.computeStringSize(4, label);
    if (detail != null) s += CodedOutputByteBufferNano.computeMessageSize(5, detail);
    return s;
  }

  @Override
  public SettingsMessage mergeFrom(CodedInputByteBufferNano in) {
    while (true) {
      int t = in.readTag();
      if (t == 0) return this;
      if (t == 8) {
        sequence = in.readInt32();
      } else if (t == 18) {
        // This counts the consecutive entries that carry this same tag, at least one since the
        // current tag matched, and grows the array once by that count. Example: 2 existing entries
        // and 3 new tags give a 5-element array filled from index 2.
        int n = WireFormatNano.getRepeatedFieldArrayLength(in, 18);
        int base = entries == null ? 0 : entries.length;
        ParamsMessage[] m = new ParamsMessage[base + n];
        if (base != 0) System.arraycopy(entries, 0, m, 0, base);
        for (; base < m.length - 1; base++) {
          m[base] = new ParamsMessage();
          in.readMessage(m[base]);
          // Consumes the repeated tag between elements. The last element is read after the loop,
          // so the tag that follows it is left for the outer loop.
          in.readTag();
        }
        m[base] = new ParamsMessage();
        in.readMessage(m[base]);
        entries = m;
      } else if (t == 26) {
        // Applies the same append logic to field 3.
        int n = WireFormatNano.getRepeatedFieldArrayLength(in, 26);
        int base = children == null ? 0 : children.length;
        ParamsMessage[] m = new ParamsMessage[base + n];
        if (base != 0) System.arraycopy(children, 0, m, 0, base);
        for (; base < m.length - 1; base++) {
          m[base] = new ParamsMessage();
          in.readMessage(m[base]);
          in.readTag();
        }
        m[base] = new ParamsMessage();
        in.readMessage(m[base]);
        children = m;
      } else if (t == 34) {
        label = in.readString();
      } else if (t == 42) {
        // A repeated field 5 merges into the existing message instead of replacing it.
        if (detail == null) detail = new FlagsMessage();
        in.readMessage(detail);
      } else if (!super.storeUnknownField(in, t)) return this;
    }
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano out) throws OutOfSpaceException,
      UnsupportedEncodingException {
    if (sequence != null) out.writeInt32(1, sequence);
    if (entries != null && entries.length > 0) {
      for (int i = 0; i < entries.length; i++) {
        ParamsMessage m = entries[i];
        if (m != null) out.writeMessage(2, m);
      }
    }
    if (children != null && children.length > 0) {
      for (int i = 0; i < children.length; i++) {
        ParamsMessage m = children[i];
        if (m != null) out.writeMessage(3, m);
      }
    }
    if (label != null) out.writeString(4, label);
    if (detail != null) out.writeMessage(5, detail);
    super.writeTo(out);
  }
}
