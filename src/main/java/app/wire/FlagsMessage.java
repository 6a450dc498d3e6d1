/*
 * Nano protobuf message with one optional bool and two optional int32 values at fields 1, 2 and 3.
 * A null field counts as absent and is neither sized nor written. Unrecognised tags are kept as
 * unknown field data and written after the known fields.
 */
package app.wire;

import com.google.protobuf.nano.ym.CodedInputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano.OutOfSpaceException;
import com.google.protobuf.nano.ym.ExtendableMessageNano;

import java.io.UnsupportedEncodingException;

public final class FlagsMessage extends ExtendableMessageNano {

  public Boolean enabled;
  public Integer mode;
  public Integer level;

  public FlagsMessage() {
    clear();
  }

  public FlagsMessage clear() {
    enabled = null;
    mode = null;
    level = null;
    unknownFieldData = null;
    // A cachedSize of -1 marks the serialized size as not yet computed, so it is recalculated on
    // next use.
    cachedSize = -1;
    return this;
  }

  @Override
  protected int computeSerializedSize() {
    int s = super.computeSerializedSize();
    if (enabled != null) s += CodedOutputByteBufferNano.computeBoolSize(1, enabled);
    if (mode != null) s += CodedOutputByteBufferNano.computeInt32Size(2, mode);
    if (level != null) s += CodedOutputByteBufferNano.computeInt32Size(3, level);
    return s;
  }

  @Override
  public FlagsMessage mergeFrom(CodedInputByteBufferNano in) {
    while (true) {
      int t = in.readTag();
      // Tag 0 means end of input. Parsing also stops when storeUnknownField returns false.
      if (t == 0) return this;
      // A tag is field number times 8 plus wire type, so 8, 16 and 24 are varint fields 1, 2 and
      // 3.
      if (t == 8) {
        enabled = in.readBool();
      } else if (t == 16) {
        mode = in.readInt32();
      } else if (t == 24) {
        level = in.readInt32();
      } else if (!super.storeUnknownField(in, t)) return this;
    }
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano out) throws OutOfSpaceException,
      UnsupportedEncodingException {
    if (enabled != null) out.writeBool(1, enabled);
    if (mode != null) out.writeInt32(2, mode);
    if (level != null) out.writeInt32(3, level);
    super.writeTo(out);
  }
}
