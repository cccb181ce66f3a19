/*
 * Reads one frame body written by WriteStringCommand: a length-prefixed byte array, passed through
 * ByteCodec.decode and then read as UTF-8 text. readText stores the result in text and returns
 * this so callers can chain it, and parse simply delegates to it.
 */
package com.ixvavel.sixninexiu.lib.network;

import com.ixvavel.sixninexiu.lib.codec.ByteCodec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class ReadStringCommand extends ReadCommand {

    private String text;

    @Override
    public ReadCommand parse() {
        return readText();
    }

    @Override
    public boolean isBinary() {
        return true;
    }

    public ReadStringCommand(ByteBuf buf) {
        super(buf);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ReadStringCommand readText() {

        // The array length is an unsigned short, so a body may be up to 65535 bytes.
        byte[] dataBytes = readByteArray();

        // ByteCodec.decode must undo the ByteCodec.encode used in WriteStringCommand, or the UTF-8
        // conversion below yields the wrong text.
        byte[] textBytes = ByteCodec.decode(dataBytes);

        this.text = new String(textBytes, Charset.forName("UTF-8"));
        return this;
    }

    @Override
    public String getCommandName() {
        return "BinaryReadCommand";
    }
}
