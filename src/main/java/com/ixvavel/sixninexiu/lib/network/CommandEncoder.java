/*
 * Turns each outbound WriteCommand into two buffers: a 2-byte big-endian length and the body that
 * the command writes itself. The class holds no state, so a single instance can sit in many
 * pipelines, as its Sharable mark allows.
 */
package com.ixvavel.sixninexiu.lib.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

@ChannelHandler.Sharable
public class CommandEncoder extends MessageToMessageEncoder<WriteCommand> {

    @Override
    protected void encode(ChannelHandlerContext ctx, WriteCommand msg, List<Object> out) throws Exception {
        encodeCommand(ctx, msg, out);
    }


    protected void encodeCommand(ChannelHandlerContext ctx, WriteCommand cmd, List<Object> out) throws Exception {
        // Example: if a WriteStringCommand's encoded text is 10 bytes, writeBody writes a 2-byte
        // inner length plus those 10 bytes. buf then holds 12 readable bytes, so the outer prefix
        // is 12.
        ByteBuf buf = PooledByteBufAllocator.DEFAULT.directBuffer();
        cmd.setBuffer(buf);
        cmd.writeBody();

        // 2-byte length prefix ahead of the body
        out.add(ctx.alloc().buffer(2).writeShort(buf.readableBytes()));
        out.add(buf);
    }
}
