/*
 * Writes into a fixed buffer whose size the caller computes first with the static compute methods,
 * which mirror the writers byte for byte. Each write adds a tag varint, then the value. Any byte
 * past the end throws IOException, which Payload.toByteArray turns into IllegalStateException.
 */
package com.elbebex.push.dynamic.wire.codec;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Writes protobuf fields into a buffer of the size the message computed.
 */
public final class CodedOutput {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final byte[] buffer;
    private int position;

    public CodedOutput(int size) {
        // The array is allocated at exactly this size and is never grown.
        this.buffer = new byte[size];
    }

    public byte[] toByteArray() {
        // Returns the internal array itself, including any bytes not yet written.
        return buffer;
    }

    public void writeInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        // The int widens to long with sign extension, so a negative value takes ten bytes, as
        // computeInt32Size counts.
        writeRawVarint(value);
    }

    public void writeSInt32(int field, int value) throws IOException {
        writeTag(field, 0);
        // Zigzag encoding: -1 gives 1, 1 gives 2 and -2 gives 3; the mask keeps it to 32 bits, so
        // at most five bytes.
        writeRawVarint(((value << 1) ^ (value >> 31)) & 0xffffffffL);
    }

    public void writeInt64(int field, long value) throws IOException {
        writeTag(field, 0);
        writeRawVarint(value);
    }

    public void writeString(int field, String value) throws IOException {
        // Encoded once here and again in computeStringSize, and both use UTF-8.
        byte[] bytes = value.getBytes(UTF_8);
        writeTag(field, 2);
        writeRawVarint(bytes.length);
        writeRawBytes(bytes);
    }

    public void writeMessage(int field, Payload value) throws IOException {
        writeTag(field, 2);
        // The length prefix comes from a fresh size computation, and it matches the bytes
        // value.writeTo then emits only when those two methods agree.
        writeRawVarint(value.computeSerializedSize());
        value.writeTo(this);
    }

    public static int computeInt32Size(int field, int value) {
        return computeTagSize(field) + computeVarintSize(value);
    }

    public static int computeSInt32Size(int field, int value) {
        return computeTagSize(field) + computeVarintSize(((value << 1) ^ (value >> 31)) & 0xffffffffL);
    }

    public static int computeInt64Size(int field, long value) {
        return computeTagSize(field) + computeVarintSize(value);
    }

    public static int computeStringSize(int field, String value) {
        int length = value.getBytes(UTF_8).length;
        return computeTagSize(field) + computeVarintSize(length) + length;
    }

    public static int computeMessageSize(int field, Payload value) {
        int size = value.computeSerializedSize();
        return computeTagSize(field) + computeVarintSize(size) + size;
    }

    private static int computeTagSize(int field) {
        // The wire type fits in the low three bits, so tag size depends on the field alone: fields
        // 1-15 take one byte, and field 16 gives 128, which takes two.
        return computeVarintSize(field << 3);
    }

    /** A negative int32 takes ten bytes, as protobuf sign-extends it to 64 bits. */
    private static int computeVarintSize(long value) {
        int size = 1;
        // Counts seven-bit groups: 0 takes 1 byte, 127 takes 1 and 150 takes 2.
        while ((value & ~0x7fL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    private void writeTag(int field, int wireType) throws IOException {
        writeRawVarint((field << 3) | wireType);
    }

    private void writeRawVarint(long value) throws IOException {
        // Emits the low seven bits first, with 0x80 set on every byte except the last; 150 becomes
        // 0x96 0x01.
        while ((value & ~0x7fL) != 0) {
            writeRawByte((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    private void writeRawBytes(byte[] bytes) throws IOException {
        // Checked before copying, so a string that doesn't fit copies nothing, though its tag and
        // length are already written.
        if (bytes.length > buffer.length - position) {
            throw new IOException("Out of space");
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    private void writeRawByte(int b) throws IOException {
        if (position == buffer.length) {
            throw new IOException("Out of space");
        }
        buffer[position++] = (byte) b;
    }
}
