/*
 * Rebuilds game messages that arrive as String fragments. Each piece is appended to buffer until
 * one ends with CRLF, and the joined text is then posted to the Android Handler as
 * GameClient.MSG_RECEIVED. buffer is per-instance state, so each channel needs its own handler
 * instance. channelActive posts MSG_CONNECTED, inactivity is only logged, and errors are logged
 * and close the channel.
 */
package com.ixvavel.sixninexiu.lib.network;

import android.os.Handler;
import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class GameClientHandler extends ChannelInboundHandlerAdapter {

    private Handler handler;
    private String buffer = "";
    public GameClientHandler(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        if(ctx != null){
            ctx.close();
        }
        Log.e("Game", cause.toString());

    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        super.channelRead(ctx, msg);
        if(msg == null) return;
        // A message that is not a String throws ClassCastException here, and Netty routes it to
        // exceptionCaught.
        String text = (String)msg;
        // 处理消息
        if(text.endsWith("\r\n")){// a complete line ends the buffered message
            // Example: the fragments "ab" and then "c\r\n" post "abc\r\n", and the terminator
            // stays in the posted text.
            buffer = buffer + text;
            handler.sendMessage(handler.obtainMessage(GameClient.MSG_RECEIVED, buffer));
            buffer = "";
        }else{
            buffer =  buffer + text;
        }

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Log.e("Game", "channelInactive ---  ");
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Log.e("Game", "channelActive ---  ");
        handler.sendMessage(handler.obtainMessage(GameClient.MSG_CONNECTED, null));
    }
}
