/*
 * Turns every inbound ByteBuf into one ReadStringCommand whose text is already decoded, so
 * handlers later in the pipeline receive that type. MessageToMessageDecoder releases the input
 * buffer after decode returns, and readText copies the bytes into a new array and String before
 * then.
 */
package com.ixvavel.sixninexiu.lib.network;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class ReadCommandDecoder extends MessageToMessageDecoder<ByteBuf> {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        decodeCommand(ctx, msg, out);
    }

    protected void decodeCommand(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception {
        try {
            ReadStringCommand readCommand = new ReadStringCommand(buf);
            readCommand = readCommand.readText();
            out.add(readCommand);
        } catch (Exception e) {
            String errorDesc = e.toString();
            Log.e("MessageEncoder", "dd---------errorDesc--------" + errorDesc);
            // Rethrowing after logging lets the pipeline's exceptionCaught see the failure.
            throw e;
        }
    }
}
