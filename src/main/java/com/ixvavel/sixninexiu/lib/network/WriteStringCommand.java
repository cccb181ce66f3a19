/*
 * Carries one text line for the chat channel. writeBody writes its UTF-8 bytes, passed through
 * ByteCodec.encode, as a length-prefixed array, which is the form ReadStringCommand.readText reads
 * back.
 */
package com.ixvavel.sixninexiu.lib.network;

import com.ixvavel.sixninexiu.lib.codec.ByteCodec;

import java.nio.charset.Charset;

public class WriteStringCommand extends WriteCommand {

    private String text;

    public WriteStringCommand(String text) {
        super();
        this.text = text;
    }

    @Override
    public void writeBody() {
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        byte[] dataBytes = ByteCodec.encode(bytes);
        writeByteArray(dataBytes);
    }
}
