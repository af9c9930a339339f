package com.elbebex.push.dynamic.wire.codec;

import java.io.IOException;

/**
 * A protobuf message: written field by field to a CodedOutput and read back from a CodedInput.
 */
public abstract class Payload {

    public abstract void writeTo(CodedOutput output) throws IOException;

    public abstract Payload mergeFrom(CodedInput input);

    /** The size computeSerializedSize last found. */
    public abstract int getSerializedSize();

    /** Counts the bytes writeTo emits now, and remembers it. */
    public abstract int computeSerializedSize();

    public final Payload mergeFrom(byte[] data) {
        return mergeFrom(new CodedInput(data));
    }

    public final byte[] toByteArray() {
        CodedOutput output = new CodedOutput(computeSerializedSize());
        try {
            writeTo(output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return output.toByteArray();
    }
}
