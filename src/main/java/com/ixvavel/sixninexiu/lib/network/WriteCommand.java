/*
 * Base class for outbound commands, where a subclass's writeBody fills the ByteBuf using the typed
 * writers, all in big-endian order. The buffer must be set with setBuffer before writeBody runs,
 * which CommandEncoder does, or every writer fails on a null buffer.
 */
package com.ixvavel.sixninexiu.lib.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public abstract class WriteCommand {
    private ByteBuf buf;

    public ByteBuf getBuffer() {
        return buf;
    }

    public void setBuffer(ByteBuf buf) {
        this.buf = buf;
    }

    public abstract void writeBody();

    public void writeString(String v) {
        // Example: "é" encodes to two UTF-8 bytes, so this writes 00 02 C3 A9.
        byte[] bytes = v.getBytes(Charset.forName("UTF-8"));
        writeByteArray(bytes);
    }

    public void writeByteArray(byte[] bytes) {
        // Only the low 16 bits of the length are written. An empty array writes a zero length.
        buf.writeShort(bytes.length);
        buf.writeBytes(bytes);
    }

    public void writeByte(byte v) {
        buf.writeByte(v);
    }

    public void writeShort(short v) {
        buf.writeShort(v);
    }

    public void writeInt(int v) {
        buf.writeInt(v);
    }

    public void writeLong(long v) {
        buf.writeLong(v);
    }
}
