/*
 * Forwards Netty channel events for the chat connection to an Android Handler as Messages, using
 * the MSG_ codes from ChatClient. Connect, disconnect and error events each become a code, and
 * each decoded ReadStringCommand becomes a message carrying its text. The messages are queued, so
 * the Handler processes them on its own Looper thread rather than on the Netty event loop. Each
 * overridden method calls super first, which passes the event on to the next handler in the
 * pipeline.
 */
package com.ixvavel.sixninexiu.lib.network;

import android.os.Handler;
import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ChatClientHandler extends ChannelInboundHandlerAdapter {

    private Handler handler;

    public ChatClientHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // The message is posted with a null obj, so receivers get only the code.
        handler.sendMessage(handler.obtainMessage(ChatClient.MSG_CONNECTED, null));
        Log.e("ChatClientHandler", "channelActive");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        handler.sendMessage(handler.obtainMessage(ChatClient.MSG_DISCONNECTED, null));
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        super.channelRead(ctx, msg);
        if(msg == null) return;
        // Anything other than the ReadStringCommand that ReadCommandDecoder produces is dropped
        // without posting a message.
        if(!(msg instanceof ReadStringCommand)) return;
        String text = ((ReadStringCommand) msg).getText();
        // 处理消息
        handler.sendMessage(handler.obtainMessage(ChatClient.MSG_RECEIVED, text));
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        // Flushes any writes queued on this channel once the current batch of reads is done.
        ctx.flush();
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        Log.e("ChatClientHandler", "channelRegistered");
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        Log.e("ChatClientHandler", "channelUnregistered");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        // The Message carries no cause, so only the code reaches the Handler, while super passes
        // the cause itself along the pipeline.
        handler.sendMessage(handler.obtainMessage(ChatClient.MSG_ERROR, null));
        Log.e("ChatClientHandler", "exceptionCaught");
    }
}
