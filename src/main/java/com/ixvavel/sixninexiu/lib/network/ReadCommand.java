/*
 * Base class for parsing an inbound ByteBuf. Subclasses implement parse and call the typed
 * readers, and each reader consumes bytes from the buffer's reader index in big-endian order.
 * Reads must therefore follow the same order in which WriteCommand wrote the fields.
 */
package com.ixvavel.sixninexiu.lib.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.Charset;

public abstract class ReadCommand {
    private ByteBuf buf;

    public abstract ReadCommand parse();
    public abstract String getCommandName();
    public abstract boolean isBinary();

    public boolean isCompressed() {
        return false;
    }

    /**
     * Holds a pipeline context for callers, but nothing in this class reads it.
     */
    private ChannelHandlerContext context;

    public ChannelHandlerContext getContext() {
        return context;
    }

    public void setContext(ChannelHandlerContext context) {
        this.context = context;
    }

    public ReadCommand(ByteBuf buf) {
        this.buf = buf;
    }

    public byte readByte() {
        return buf.readByte();
    }

    public short readShort() {
        return buf.readShort();
    }

    public int readInt() {
        return buf.readInt();
    }

    public long readLong() {
        return buf.readLong();
    }

    public byte[] readByteArray() {
        // The length is read as an unsigned short. Too few readable bytes makes
        // readBytes throw.
        byte[] bytes = new byte[buf.readUnsignedShort()];
        buf.readBytes(bytes);
        return bytes;
    }

    public String readString() {
        // Matches WriteCommand.writeString: a 2-byte length followed by that many UTF-8 bytes. The
        // length counts bytes, not characters, so a length of 3 may decode to a single character.
        int len = readShort();
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
