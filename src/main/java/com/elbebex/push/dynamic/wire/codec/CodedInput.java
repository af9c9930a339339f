/*
 * Reads from a byte array between position and an exclusive limit, and each read moves position
 * forward. Payload.mergeFrom implementations loop on readTag and branch on the tag. A nested
 * message gets its own reader over the same array, bounded by its length prefix.
 */
package com.elbebex.push.dynamic.wire.codec;

import java.nio.charset.Charset;

/**
 * Reads protobuf fields from a byte array. A truncated or malformed input throws
 * IllegalStateException.
 */
public final class CodedInput {
    private final byte[] buffer;
    private int position;
    private final int limit;

    public CodedInput(byte[] buffer) {
        // Covers the whole array; a null array throws NullPointerException at buffer.length.
        this(buffer, 0, buffer.length);
    }

    private CodedInput(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    /** The next field's tag, or 0 at the end of the input. */
    public int readTag() {
        if (position >= limit) {
            return 0;
        }
        // A tag whose field number is 0, such as a stray zero byte, is rejected.
        int tag = (int) readRawVarint();
        if (tag >>> 3 == 0) {
            throw new IllegalStateException("Invalid tag " + tag);
        }
        return tag;
    }

    public int readInt32() {
        // The cast keeps the low 32 bits, so a negative int written as a ten-byte varint reads
        // back unchanged.
        return (int) readRawVarint();
    }

    public int readSInt32() {
        int n = (int) readRawVarint();
        // Zigzag decoding: 0 gives 0, 1 gives -1, 2 gives 1 and 3 gives -2.
        return (n >>> 1) ^ -(n & 1);
    }

    public long readInt64() {
        return readRawVarint();
    }

    public String readString() {
        int length = readLength();
        // readLength has already checked that the length fits the remaining bytes.
        String s = new String(buffer, position, length, Charset.forName("UTF-8"));
        position += length;
        return s;
    }

    public void readMessage(Payload message) {
        int length = readLength();
        // The sub-reader stops at the message's end, and the outer position then moves past the
        // whole length whatever the sub-message read.
        message.mergeFrom(new CodedInput(buffer, position, length));
        position += length;
    }

    /** Skips the field with this tag; false for an end-group tag, which ends the message. */
    public boolean skipField(int tag) {
        switch (tag & 7) {
            case 0:
                readRawVarint();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(readLength());
                return true;
            case 3:
                // The matching end tag has the same field number and wire type 4; for example,
                // start tag 19 (field 2) ends at tag 20.
                int end = (tag & ~7) | 4;
                // Nested groups are skipped by recursion; if the input runs out first, readTag
                // returns 0 and skipping stops.
                for (int t = readTag(); t != 0 && t != end; t = readTag()) {
                    skipField(t);
                }
                return true;
            case 4:
                // Callers treat false as the end of the current message.
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new IllegalStateException("Invalid wire type in tag " + tag);
        }
    }

    private int readLength() {
        int length = (int) readRawVarint();
        // The negative check catches lengths that became negative in the cast to int.
        if (length < 0 || length > limit - position) {
            throw new IllegalStateException("Truncated message");
        }
        return length;
    }

    private void skip(int n) {
        if (n > limit - position) {
            throw new IllegalStateException("Truncated message");
        }
        position += n;
    }

    private long readRawVarint() {
        long result = 0;
        // Reads at most ten bytes, seven bits each, low group first. For example, 0x96 0x01 gives
        // 0x16 + (1 << 7) = 150.
        for (int shift = 0; shift < 64; shift += 7) {
            if (position >= limit) {
                throw new IllegalStateException("Truncated message");
            }
            byte b = buffer[position++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalStateException("Malformed varint");
    }
}
