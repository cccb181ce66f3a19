/*
 * Keeps one Netty channel to a game server, working like ChatClient. connect blocks until the
 * attempt completes and stores the channel, send writes only while the channel is active and
 * writable, and disconnect closes and clears it. Unlike ChatClient, send passes the String object
 * to the pipeline unchanged, with no CRLF and no WriteCommand wrapper.
 */
package com.ixvavel.sixninexiu.lib.network;

import android.util.Log;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import com.ixvavel.sixninexiu.lib.network.connection.Connection;

public class GameClient implements Connection {

    public static final int MSG_RECEIVED = 90000;
    public static final int MSG_CONNECTED = 90001;
    ChannelFuture connectFuture;
    Channel channel;
    private String TAG = "GameClient";

    @Override
    public void connect(Bootstrap bootstrap, String host, int port) {
        try {
            // Only InterruptedException is caught here. Because sync rethrows the cause of a
            // failed connection, any other failure propagates to the caller, such as
            // ConnectTask.run.
            connectFuture = bootstrap.connect(host, port).sync();
            if (connectFuture != null) {
                connectFuture.awaitUninterruptibly();
                channel = connectFuture.channel();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public boolean send(String s) {
        if (channel == null) {
            Log.i(TAG, "12游戏通道为空");
            return false;
        }
        if (channel.isActive() && channel.isWritable()) {
            // Since s is a String and not a WriteCommand, CommandEncoder's type check lets it pass
            // through without encoding.
            channel.writeAndFlush(s);
            return true;
        } else {
            if (!channel.isActive()) {
                Log.i(TAG, "12游戏通道未连接");
            } else if (!channel.isWritable()) {
                Log.i(TAG, "12游戏通道连接，但不可写");
            }

            return false;
        }

    }

    /**
     * Returns true only when a channel exists and is active. Whether it is writable is checked
     * only in send.
     */
    public boolean isConnected(){
        if (channel != null && channel.isActive())
            return true;
        else
            return false;
    };

    public void disconnect() {
        Log.v("ChatClient","ChatClient disconnect...");
        try {
            if(channel != null){
                channel.disconnect();
                channel.close();
                channel = null;
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }


}
