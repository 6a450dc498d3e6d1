/*
 * A protobuf nano message with two optional byte fields and an optional fixed64 timestamp, where
 * null means absent, so a field is sized and written only when it is set. computeSerializedSize
 * and writeTo must cover the same field numbers in the same order. mergeFrom decodes by tag and
 * keeps unrecognised fields, which the extendable base writes back after the known ones.
 */
package app.wire;

import com.google.protobuf.nano.ym.CodedInputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ym.ExtendableMessageNano;
import com.google.protobuf.nano.ym.InternalNano;

import java.io.UnsupportedEncodingException;

public final class ParamsMessage extends ExtendableMessageNano {
    /**
     * Shared zero-length array, created lazily with double-checked locking; volatile makes the
     * published reference visible to other threads.
     */
    private static volatile ParamsMessage[] emptyCache;

    public byte[] data;
    public byte[] extra;

    public Long timestamp;

    public ParamsMessage() {
        clear();
    }

    public static ParamsMessage[] emptyArray() {
        if (emptyCache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (emptyCache == null) {
                    emptyCache = new ParamsMessage[0];
                }
            }
        }
        return emptyCache;
    }

    public ParamsMessage clear() {
        data = null;
        extra = null;
        timestamp = null;
        unknownFieldData = null;
        // -1 marks the cached size as not yet computed, so the next size request recomputes it.
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (data != null) {
            size += CodedOutputByteBufferNano.computeBytesSize(1, data);
        }
        if (extra != null) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, extra);
        }
        if (timestamp != null) {
            size += CodedOutputByteBufferNano.computeFixed64Size(3, timestamp);
        }
        return size;
    }

    @Override
    public ParamsMessage mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return this;
                // A tag is the field number shifted left three bits, plus the wire type: 10 =
                // (1<<3)|2, a length-delimited field 1, and 18 = (2<<3)|2 for field 2.
                case 10: 
                    data = input.readBytes();
                    break;
                case 18: 
                    extra = input.readBytes();
                    break;
                // 25 = (3<<3)|1, which is field 3 as a 64-bit fixed-width value.
                case 25: 
                    timestamp = input.readFixed64();
                    break;
                default:
                    // Unknown tags are stored so they can be re-emitted; a false return stops
                    // parsing and returns the message as read so far.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
        if (data != null) {
            output.writeBytes(1, data);
        }
        if (extra != null) {
            output.writeBytes(2, extra);
        }
        if (timestamp != null) {
            output.writeFixed64(3, timestamp);
        }
        super.writeTo(output);
    }
}
