/*
 * Keeps one Netty channel to a chat server, opened by connect and cleared by disconnect. connect
 * blocks until the connection attempt finishes and stores the resulting channel. send and
 * isConnected read that field, so both report false until a connect has succeeded. Outgoing lines
 * get a CRLF appended and are wrapped as WriteStringCommand objects, which CommandEncoder turns
 * into length-prefixed frames.
 */
package com.ixvavel.sixninexiu.lib.network;

import android.util.Log;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import com.ixvavel.sixninexiu.lib.network.connection.Connection;

public class ChatClient implements Connection {

    public static final String TAG = "c";
    /**
     * These are used as Message.what codes, and ChatClientHandler posts the received, connected,
     * disconnected and error ones to its Handler.
     */
    public static final int MSG_RECEIVED = 80000;
    public static final int MSG_CONNECTED = 80001;
    public static final int MSG_WRITE_FAILED = 80002;
    public static final int MSG_DISCONNECTED = 80004;
    public static final int MSG_ERROR = 80008;

    ChannelFuture connectFuture = null;
    Channel channel;
    @Override
    public void connect(Bootstrap bootstrap, String host, int port) {
        try {
            // If the connection attempt fails, sync() rethrows the failure cause, so the catch
            // below runs and channel keeps its previous value.
            connectFuture = bootstrap.connect(host, port).sync();
            if (connectFuture != null) {
                connectFuture.awaitUninterruptibly();
                channel = connectFuture.channel();
            }
        } catch (Exception e) {
            Log.e("Chat", e.toString());
            e.printStackTrace();
        }
    }


    public boolean send(String s) {
        if (channel == null) {
            Log.i(TAG, "聊天通道为空");
            return false;
        }
        if (channel.isActive() && channel.isWritable()) {
            // Returning true only means the write was handed to Netty. writeAndFlush completes
            // asynchronously, so a later write failure does not change this result.
            channel.writeAndFlush(new WriteStringCommand(s + "\r\n"));
            return true;
        } else {
            if (!channel.isActive()) {
                Log.i(TAG, "聊天通道未连接");
            } else if (!channel.isWritable()) {
                Log.i(TAG, "聊天通道连接，但不可写");
            }
            return false;
        }

    }

    public boolean isConnected(){
        if (channel != null && channel.isActive())
            return true;
        else
            return false;
    };

    public void disconnect() {
        try {
            if(channel != null){
                channel.disconnect();
                channel.close();
                // Once the field is cleared, send and isConnected return false until connect runs
                // again.
                channel = null;
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }


}
