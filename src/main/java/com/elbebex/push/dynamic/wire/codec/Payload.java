/*
 * Base for hand-written protobuf messages. Subclasses supply writeTo, mergeFrom over a CodedInput,
 * and computeSerializedSize. toByteArray sizes a CodedOutput from a fresh size count and then
 * writes, and mergeFrom(byte[]) wraps the array in a reader.
 */
package com.elbebex.push.dynamic.wire.codec;

import java.io.IOException;

/**
 * A protobuf message: written field by field to a CodedOutput and read back from a CodedInput.
 */
public abstract class Payload {

    public abstract void writeTo(CodedOutput output) throws IOException;

    public abstract Payload mergeFrom(CodedInput input);

    /** -1 until computeSerializedSize has run. */
    protected int memoizedSize = -1;

    /** The size computeSerializedSize last found. */
    public int getSerializedSize() {
        // The cached size does not follow later field changes; computeSerializedSize must run
        // again after an edit.
        if (memoizedSize < 0) {
            computeSerializedSize();
        }
        return memoizedSize;
    }

    /** Counts the bytes writeTo emits now, and remembers it in memoizedSize. */
    public abstract int computeSerializedSize();

    public final Payload mergeFrom(byte[] data) {
        // Merges into this instance, so fields already set are kept or overwritten; malformed
        // bytes throw IllegalStateException from CodedInput.
        return mergeFrom(new CodedInput(data));
    }

    public final byte[] toByteArray() {
        // writeTo must emit exactly this many bytes; one more overflows the buffer.
        CodedOutput output = new CodedOutput(computeSerializedSize());
        try {
            writeTo(output);
        } catch (IOException e) {
            // Wraps the out-of-space IOException in an unchecked exception, so callers need not
            // declare IOException.
            throw new IllegalStateException(e);
        }
        return output.toByteArray();
    }
}
