/*
 * Defines a tree of protobuf nano messages. An Envelope holds scalar fields, nested Header,
 * Payload, Flags and Metadata messages and a repeated Coordinate list, and Payload in turn nests
 * Details and Attribute2. Every message follows the same contract: computeSerializedSize adds up
 * the encoded size of each non-null field, and writeTo emits those same fields in ascending
 * field-number order before handing unknown data to the superclass. mergeFrom loops over wire
 * tags, assigning or merging per tag until input ends. Null means absent, so reset clears each
 * field to null and marks the cached size stale, and out-of-range enum-like integers are kept as
 * unknown field data instead of being assigned.
 */
package app.wire;

import com.google.protobuf.nano.ym.CodedInputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ym.CodedOutputByteBufferNano$OutOfSpaceException;
import com.google.protobuf.nano.ym.ExtendableMessageNano;
import com.google.protobuf.nano.ym.InternalNano;
import com.google.protobuf.nano.ym.WireFormatNano;

import java.io.UnsupportedEncodingException;

/**
 * Top-level message with field numbers 2, 4, 5, 6, 9, 10, 13, 26 and 1000; nested messages are
 * embedded as length-delimited fields whose length prefix comes from the nested message's own
 * computeSerializedSize.
 */
public final class Envelope extends ExtendableMessageNano {

  /**
   * Four optional fields numbered 1 to 4: three length-delimited strings and a varint bool.
   */
  public static final class Header extends ExtendableMessageNano {
    public String name;
    public String value;
    public String origin;
    public Boolean enabled;

    public Header() { reset(); }

    /**
     * Restores the all-absent state and returns this so calls can be chained; a cachedSize of -1
     * tells the base class that the size must be recomputed before the next length-prefixed write.
     */
    public Header reset() {
      name = null;
      value = null;
      origin = null;
      enabled = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Must count exactly the fields writeTo emits, because a parent writes this value as the
     * length prefix ahead of these bytes, and a mismatch corrupts the enclosing message; the super
     * call adds the size of any stored unknown fields.
     */
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (name != null) {
        size += CodedOutputByteBufferNano.computeStringSize(1, name);
      }
      if (value != null) {
        size += CodedOutputByteBufferNano.computeStringSize(2, value);
      }
      if (origin != null) {
        size += CodedOutputByteBufferNano.computeStringSize(3, origin);
      }
      if (enabled != null) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, enabled.booleanValue());
      }
      return size;
    }

    /**
     * Each tag is the field number shifted left three bits plus the wire type: 10 is field 1 with
     * type 2 (length-delimited) and 32 is field 4 with type 0 (varint). A field that appears twice
     * is overwritten, so the last occurrence wins.
     */
    public Header mergeFrom(CodedInputByteBufferNano input) {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 means the input, or the length limit set by an enclosing readMessage, has
          // been used up.
          case 0: return this;
          case 10: name = input.readString(); break;
          case 18: value = input.readString(); break;
          case 26: origin = input.readString(); break;
          case 32: enabled = input.readBool(); break;
          // Unrecognised tags are kept in unknownFieldData; a false result, given for an end-group
          // tag, stops the parse.
          default: if (!super.storeUnknownField(input, tag)) return this;
        }
      }
    }

    public void writeTo(CodedOutputByteBufferNano output)
        throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
      if (name != null) {
        output.writeString(1, name);
      }
      if (value != null) {
        output.writeString(2, value);
      }
      if (origin != null) {
        output.writeString(3, origin);
      }
      if (enabled != null) {
        output.writeBool(4, enabled.booleanValue());
      }
      // Unknown fields captured by mergeFrom are written after the known ones, so they survive a
      // read-then-write round trip.
      super.writeTo(output);
    }
  }

  public static final class Payload extends ExtendableMessageNano {

    /**
     * Field number 5 is unused here: the tags jump from 34 (field 4) to 50 (field 6), so a field 5
     * entry goes to unknown data.
     */
    public static final class Details extends ExtendableMessageNano {
      public Integer width;
      public Integer height;
      public String summary;
      public String description;
      public String notes;
      public String url;

      public Details() { reset(); }

      public Details reset() {
        width = null;
        height = null;
        summary = null;
        description = null;
        notes = null;
        url = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      /**
       * The super call starts the total with the size of unknown fields, and each present field
       * adds its tag plus encoded value.
       */
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (width != null) {
          // Unsigned varint: a negative Integer is taken as its unsigned bit pattern and costs
          // five bytes, and readUInt32 hands the same bit pattern back.
          size += CodedOutputByteBufferNano.computeUInt32Size(1, width.intValue());
        }
        if (height != null) {
          size += CodedOutputByteBufferNano.computeUInt32Size(2, height.intValue());
        }
        if (summary != null) {
          size += CodedOutputByteBufferNano.computeStringSize(3, summary);
        }
        if (description != null) {
          size += CodedOutputByteBufferNano.computeStringSize(4, description);
        }
        if (notes != null) {
          size += CodedOutputByteBufferNano.computeStringSize(6, notes);
        }
        if (url != null) {
          size += CodedOutputByteBufferNano.computeStringSize(7, url);
        }
        return size;
      }

      /**
       * Varint tags are field << 3, so width is 8 and height is 16; the string fields carry wire
       * type 2, giving 26, 34, 50 and 58.
       */
      public Details mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0: return this;
            case 8: width = input.readUInt32(); break;
            case 16: height = input.readUInt32(); break;
            case 26: summary = input.readString(); break;
            case 34: description = input.readString(); break;
            case 50: notes = input.readString(); break;
            case 58: url = input.readString(); break;
            default: if (!super.storeUnknownField(input, tag)) return this;
          }
        }
      }

      public void writeTo(CodedOutputByteBufferNano output)
          throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
        if (width != null) {
          output.writeUInt32(1, width.intValue());
        }
        if (height != null) {
          output.writeUInt32(2, height.intValue());
        }
        if (summary != null) {
          output.writeString(3, summary);
        }
        if (description != null) {
          output.writeString(4, description);
        }
        if (notes != null) {
          output.writeString(6, notes);
        }
        if (url != null) {
          output.writeString(7, url);
        }
        super.writeTo(output);
      }
    }

    /**
     * Three optional fields: a string name and two unsigned varints, start and end, read under
     * tags 16 and 24.
     */
    public static final class Attribute2 extends ExtendableMessageNano {
      public String name;
      public Integer start;
      public Integer end;

      public Attribute2() { reset(); }

      public Attribute2 reset() {
        name = null;
        start = null;
        end = null;
        unknownFieldData = null;
        cachedSize = -1;
        return this;
      }

      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (name != null) {
          size += CodedOutputByteBufferNano.computeStringSize(1, name);
        }
        if (start != null) {
          size += CodedOutputByteBufferNano.computeUInt32Size(2, start.intValue());
        }
        if (end != null) {
          size += CodedOutputByteBufferNano.computeUInt32Size(3, end.intValue());
        }
        return size;
      }

      /**
       * A repeated start or end tag overwrites the earlier value, so the last one in the input is
       * kept.
       */
      public Attribute2 mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0: return this;
            case 10: name = input.readString(); break;
            case 16: start = input.readUInt32(); break;
            case 24: end = input.readUInt32(); break;
            default: if (!super.storeUnknownField(input, tag)) return this;
          }
        }
      }

      public void writeTo(CodedOutputByteBufferNano output)
          throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
        if (name != null) {
          output.writeString(1, name);
        }
        if (start != null) {
          output.writeUInt32(2, start.intValue());
        }
        if (end != null) {
          output.writeUInt32(3, end.intValue());
        }
        super.writeTo(output);
      }
    }

    /**
     * Field numbers are 1, 2, 4, 6, 7, 8, 12 and 13; entries with numbers 3, 5 or 9 to 11 fall
     * through to unknown field handling in mergeFrom.
     */
    public String title;
    public Long timestamp;
    public String body;
    public Integer count;
    /**
     * Has the same name as the local running total in computeSerializedSize, where the field has
     * to be reached as this.size.
     */
    public Integer size;
    public Details details;
    public Float ratio;
    public Attribute2 attribute;

    public Payload() { reset(); }

    public Payload reset() {
      title = null;
      timestamp = null;
      body = null;
      count = null;
      size = null;
      details = null;
      ratio = null;
      attribute = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    /**
     * The local size declared here hides the field of the same name for the whole method.
     */
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (title != null) {
        size += CodedOutputByteBufferNano.computeStringSize(1, title);
      }
      if (timestamp != null) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp.longValue());
      }
      if (body != null) {
        size += CodedOutputByteBufferNano.computeStringSize(4, body);
      }
      if (count != null) {
        // Int32 encodes negative values as ten-byte varints, so a negative count or size costs far
        // more than a small positive one.
        size += CodedOutputByteBufferNano.computeInt32Size(6, count.intValue());
      }
      // The bare name size refers to the local total here, so the field is read through this.
      if (this.size != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.size.intValue());
      }
      // computeMessageSize includes the tag, the length prefix and the nested message's own size.
      if (details != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, details);
      }
      if (ratio != null) {
        size += CodedOutputByteBufferNano.computeFloatSize(12, ratio.floatValue());
      }
      if (attribute != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(13, attribute);
      }
      return size;
    }

    /**
     * Scalars are overwritten by each occurrence, while the two nested messages below are merged
     * into.
     */
    public Payload mergeFrom(CodedInputByteBufferNano input) {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0: return this;
          case 10: title = input.readString(); break;
          case 16: timestamp = input.readInt64(); break;
          case 34: body = input.readString(); break;
          case 48: count = input.readInt32(); break;
          case 56: size = input.readInt32(); break;
          // If details already exists it is merged into rather than replaced, so two field 8
          // entries combine their contents field by field.
          case 66:
            if (details == null) {
              details = new Details();
            }
            input.readMessage(details);
            break;
          // Tag 101 is field 12 with wire type 5 (fixed 32 bits): 12 << 3 = 96, plus 5.
          case 101: ratio = input.readFloat(); break;
          // Tag 106 is field 13 length-delimited: 13 << 3 = 104, plus 2; like details, an existing
          // attribute is merged into.
          case 106:
            if (attribute == null) {
              attribute = new Attribute2();
            }
            input.readMessage(attribute);
            break;
          default: if (!super.storeUnknownField(input, tag)) return this;
        }
      }
    }

    public void writeTo(CodedOutputByteBufferNano output)
        throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
      if (title != null) {
        output.writeString(1, title);
      }
      if (timestamp != null) {
        output.writeInt64(2, timestamp.longValue());
      }
      if (body != null) {
        output.writeString(4, body);
      }
      if (count != null) {
        output.writeInt32(6, count.intValue());
      }
      // No local hides the field in this method, so size here is the Integer field.
      if (size != null) {
        output.writeInt32(7, size.intValue());
      }
      if (details != null) {
        output.writeMessage(8, details);
      }
      if (ratio != null) {
        output.writeFloat(12, ratio.floatValue());
      }
      if (attribute != null) {
        output.writeMessage(13, attribute);
      }
      super.writeTo(output);
    }
  }

  /**
   * Holds a bool and a mode that is accepted only in the range 0 to 8.
   */
  public static final class Flags extends ExtendableMessageNano {
    public Boolean active;
    public Integer mode;

    public Flags() { reset(); }

    public Flags reset() {
      active = null;
      mode = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (active != null) {
        size += CodedOutputByteBufferNano.computeBoolSize(1, active.booleanValue());
      }
      if (mode != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, mode.intValue());
      }
      return size;
    }

    public Flags mergeFrom(CodedInputByteBufferNano input) {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0: return this;
          case 8: active = input.readBool(); break;
          // The position saved before the value lets an out-of-range value be read again by
          // storeUnknownField, which copies the bytes from that point, so they are kept rather
          // than dropped. For example, a mode of 9 leaves mode unchanged and keeps the whole tag
          // 16 entry as unknown data, which writeTo later emits through super.
          case 16: {
            int position = input.getPosition();
            int value = input.readInt32();
            switch (value) {
              case 0: case 1: case 2: case 3: case 4:
              case 5: case 6: case 7: case 8:
                mode = value;
                break;
              default:
                input.rewindToPosition(position);
                storeUnknownField(input, tag);
                break;
            }
            break;
          }
          default: if (!super.storeUnknownField(input, tag)) return this;
        }
      }
    }

    /**
     * mode is written as a plain int32, so whatever value the field holds is encoded without a
     * range check.
     */
    public void writeTo(CodedOutputByteBufferNano output)
        throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
      if (active != null) {
        output.writeBool(1, active.booleanValue());
      }
      if (mode != null) {
        output.writeInt32(2, mode.intValue());
      }
      super.writeTo(output);
    }
  }

  /**
   * x and y are fixed 32-bit fields under tags 13 and 21 (wire type 5), four bytes each whatever
   * their value.
   */
  public static final class Coordinate extends ExtendableMessageNano {
    /**
     * Holds the zero-length array handed out by emptyArray; volatile so that the unlocked first
     * check sees a fully published array.
     */
    private static volatile Coordinate[] __lookupTable;

    /**
     * The second null test inside the lock stops two threads that both saw null from each creating
     * an array, so each caller gets the same instance.
     */
    public static Coordinate[] emptyArray() {
      // Shared empty array, created lazily under the nano init lock.
      if (__lookupTable == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (__lookupTable == null) {
            __lookupTable = new Coordinate[0];
          }
        }
      }
      return __lookupTable;
    }

    public Integer x;
    public Integer y;

    public Coordinate() { reset(); }

    public Coordinate reset() {
      x = null;
      y = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (x != null) {
        // Fixed32 size does not depend on the value, so negative coordinates cost no more than
        // positive ones.
        size += CodedOutputByteBufferNano.computeFixed32Size(1, x.intValue());
      }
      if (y != null) {
        size += CodedOutputByteBufferNano.computeFixed32Size(2, y.intValue());
      }
      return size;
    }

    public Coordinate mergeFrom(CodedInputByteBufferNano input) {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0: return this;
          case 13: x = input.readFixed32(); break;
          case 21: y = input.readFixed32(); break;
          default: if (!super.storeUnknownField(input, tag)) return this;
        }
      }
    }

    public void writeTo(CodedOutputByteBufferNano output)
        throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
      if (x != null) {
        output.writeFixed32(1, x.intValue());
      }
      if (y != null) {
        output.writeFixed32(2, y.intValue());
      }
      super.writeTo(output);
    }
  }

  /**
   * Fields numbered 1, 6 and 12: a key, a value and a level accepted only as 0, 1 or 2.
   */
  public static final class Metadata extends ExtendableMessageNano {
    public String key;
    public String value;
    public Integer level;

    public Metadata() { reset(); }

    public Metadata reset() {
      key = null;
      value = null;
      level = null;
      unknownFieldData = null;
      cachedSize = -1;
      return this;
    }

    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (key != null) {
        size += CodedOutputByteBufferNano.computeStringSize(1, key);
      }
      // value is field 6, so its tag is 50 and the size here must match writeString(6, ...) in
      // writeTo.
      if (value != null) {
        size += CodedOutputByteBufferNano.computeStringSize(6, value);
      }
      if (level != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(12, level.intValue());
      }
      return size;
    }

    public Metadata mergeFrom(CodedInputByteBufferNano input) {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0: return this;
          case 10: key = input.readString(); break;
          case 50: value = input.readString(); break;
          // Tag 96 is field 12 as a varint (12 << 3). Values other than 0 to 2 are rewound and
          // kept as unknown data, the same as in Flags.
          case 96: {
            int position = input.getPosition();
            int enumValue = input.readInt32();
            switch (enumValue) {
              case 0: case 1: case 2:
                level = enumValue;
                break;
              default:
                input.rewindToPosition(position);
                storeUnknownField(input, tag);
                break;
            }
            break;
          }
          default: if (!super.storeUnknownField(input, tag)) return this;
        }
      }
    }

    public void writeTo(CodedOutputByteBufferNano output)
        throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
      if (key != null) {
        output.writeString(1, key);
      }
      if (value != null) {
        output.writeString(6, value);
      }
      if (level != null) {
        output.writeInt32(12, level.intValue());
      }
      super.writeTo(output);
    }
  }

  public String label;
  public String source;
  public Header header;
  public Payload payload;
  /**
   * Not null after reset, since it starts as the shared empty array from Coordinate.emptyArray;
   * parsing replaces it with a new array instead of growing it in place.
   */
  public Coordinate[] coordinates;
  public Integer priority;
  public Flags flags;
  public String tag;
  public Metadata metadata;

  public Envelope() { reset(); }

  public Envelope reset() {
    label = null;
    source = null;
    header = null;
    payload = null;
    // Reusing the shared zero-length array avoids allocating one per message; it has no slots, so
    // it can never be written into.
    coordinates = Coordinate.emptyArray();
    priority = null;
    flags = null;
    tag = null;
    metadata = null;
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (label != null) {
      size += CodedOutputByteBufferNano.computeStringSize(2, label);
    }
    if (source != null) {
      size += CodedOutputByteBufferNano.computeStringSize(4, source);
    }
    if (header != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(5, header);
    }
    if (payload != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(6, payload);
    }
    // Each non-null element is its own length-delimited entry under field 9; null elements are
    // skipped here and in writeTo, so the two stay in agreement.
    if (coordinates != null && coordinates.length > 0) {
      for (int i = 0; i < coordinates.length; i++) {
        Coordinate element = coordinates[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(9, element);
        }
      }
    }
    if (priority != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(10, priority.intValue());
    }
    if (flags != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(13, flags);
    }
    // Field 26 still fits a one-byte tag (208 + 2 = 210, below 128 is false, so computeStringSize
    // counts a two-byte tag varint).
    if (tag != null) {
      size += CodedOutputByteBufferNano.computeStringSize(26, tag);
    }
    if (metadata != null) {
      // Field 1000 gives tag 8002, which needs a two-byte varint; computeMessageSize accounts for
      // it.
      size += CodedOutputByteBufferNano.computeMessageSize(1000, metadata);
    }
    return size;
  }

  /**
   * The tag is held in t, so the assignment in case 210 reaches the field named tag.
   */
  public Envelope mergeFrom(CodedInputByteBufferNano input) {
    while (true) {
      int t = input.readTag();
      switch (t) {
        case 0: return this;
        case 18: label = input.readString(); break;
        case 34: source = input.readString(); break;
        case 42:
          if (header == null) header = new Header();
          input.readMessage(header);
          break;
        case 50:
          if (payload == null) payload = new Payload();
          input.readMessage(payload);
          break;
        case 74:
          // Counts how many entries in a row carry tag 74, starting with the one whose tag was
          // just read, and leaves the input position where it was.
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
          int i = coordinates == null ? 0 : coordinates.length;
          // New elements are appended after any already held: with 2 held and a run of 3, newArray
          // has 5 slots and slots 2 to 4 are filled.
          Coordinate[] newArray = new Coordinate[i + arrayLength];
          if (i != 0) {
            System.arraycopy(coordinates, 0, newArray, 0, i);
          }
          // Every element but the last is followed by a readTag that consumes the next tag 74 of
          // the run; the last is read without one, so the outer loop's readTag picks up whatever
          // tag follows.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new Coordinate();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new Coordinate();
          input.readMessage(newArray[i]);
          coordinates = newArray;
          break;
        // Tag 80 is field 10 as a varint; only 0 to 4 are assigned to priority, and other values
        // are rewound and stored as unknown data.
        case 80: {
          int position = input.getPosition();
          int enumValue = input.readInt32();
          switch (enumValue) {
            case 0: case 1: case 2: case 3: case 4:
              priority = enumValue;
              break;
            default:
              input.rewindToPosition(position);
              storeUnknownField(input, t);
              break;
          }
          break;
        }
        case 106:
          if (flags == null) flags = new Flags();
          input.readMessage(flags);
          break;
        // Tag 210 is field 26 length-delimited: 26 << 3 = 208, plus 2.
        case 210: tag = input.readString(); break;
        // Tag 8002 is field 1000: 1000 << 3 = 8000, plus wire type 2; an existing metadata is
        // merged into.
        case 8002:
          if (metadata == null) metadata = new Metadata();
          input.readMessage(metadata);
          break;
        default: if (!super.storeUnknownField(input, t)) return this;
      }
    }
  }

  /**
   * Fields go out in ascending field-number order, the same order computeSerializedSize sums them
   * in; priority is written as a plain int32, so a value set directly is encoded even outside 0 to
   * 4.
   */
  public void writeTo(CodedOutputByteBufferNano output)
      throws CodedOutputByteBufferNano$OutOfSpaceException, UnsupportedEncodingException {
    if (label != null) {
      output.writeString(2, label);
    }
    if (source != null) {
      output.writeString(4, source);
    }
    if (header != null) {
      output.writeMessage(5, header);
    }
    if (payload != null) {
      output.writeMessage(6, payload);
    }
    if (coordinates != null && coordinates.length > 0) {
      for (int i = 0; i < coordinates.length; i++) {
        Coordinate element = coordinates[i];
        if (element != null) {
          output.writeMessage(9, element);
        }
      }
    }
    if (priority != null) {
      output.writeInt32(10, priority.intValue());
    }
    if (flags != null) {
      output.writeMessage(13, flags);
    }
    if (tag != null) {
      output.writeString(26, tag);
    }
    if (metadata != null) {
      output.writeMessage(1000, metadata);
    }
    // Writes unknown field data last, including out-of-range enum entries kept by mergeFrom, so
    // those bytes reappear in the output.
    super.writeTo(output);
  }
}
