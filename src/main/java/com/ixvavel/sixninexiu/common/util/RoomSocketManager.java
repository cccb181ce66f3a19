package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.lib.network.ConnectTask;
import com.ixvavel.sixninexiu.lib.network.GameClient;
import com.ixvavel.sixninexiu.lib.network.GameClientHandler;

import org.json.JSONException;
import org.json.JSONObject;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * 游戏房间（生肖/丘比特）的下注连接：文本协议，每条消息一行 JSON（\r\n 结尾），
 * 连上后由房间调用 login()，收到的行以 GameClient.MSG_RECEIVED 交给房间的 handler。
 */
public class RoomSocketManager {

    /** 游戏端口无效 */
    public static final int MSG_PORT_ERROR = 6001;
    private static final int MSGID_LOGIN = 110;

    private static RoomSocketManager instance;

    private final Bootstrap bootstrap;
    private GameClient gameClient;
    private Handler handler;
    private RoomInfo roomInfo;
    private UserBase userInfo;

    private RoomSocketManager() {
        bootstrap = new Bootstrap();
        bootstrap.group(new NioEventLoopGroup());
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000);
        bootstrap.handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {
                ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                ch.pipeline().addLast(new GameClientHandler(handler));
            }
        });
    }

    public static synchronized RoomSocketManager getInstance() {
        if (instance == null) {
            instance = new RoomSocketManager();
        }
        return instance;
    }

    public void init(UserBase user, Handler handler, RoomInfo roomInfo) {
        this.userInfo = user;
        this.handler = handler;
        this.roomInfo = roomInfo;
    }

    /** 在后台线程连接房间的游戏服务器 */
    public void connect() {
        if (roomInfo == null || handler == null) {
            return;
        }
        int port;
        try {
            port = Integer.parseInt(roomInfo.getGame12port());
        } catch (NumberFormatException e) {
            handler.sendEmptyMessage(MSG_PORT_ERROR);
            return;
        }
        gameClient = new GameClient();
        TaskExecutor.getInstance().execute(new ConnectTask(gameClient, bootstrap, ServerAddress.chatHost(roomInfo.getGame12ip()), ServerAddress.gamePort(port)));
    }

    /** 已连接时重新登录，否则重新连接 */
    public void reconnect() {
        if (gameClient != null && gameClient.isConnected()) {
            login();
        } else {
            close();
            connect();
        }
    }

    public void login() {
        long uid = userInfo != null ? userInfo.getUid() : 0;
        try {
            JSONObject body = new JSONObject();
            body.put("uid", uid);
            body.put("token", roomInfo.getRoomtoken());
            body.put("nickname", userInfo != null ? userInfo.getNickname() : "");
            send(MSGID_LOGIN, body);
        } catch (JSONException e) {
            DebugLog.error("game login " + e);
        }
    }

    /** 下注等请求：nid 下注项，money 金额，payType 1 九币 */
    public boolean sendGameRequest(int msgId, String nid, String money, String payType) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("nid", nid);
        body.put("money", money);
        body.put("ismoney", payType);
        body.put("uid", userInfo != null ? userInfo.getUid() : 0);
        return send(msgId, body);
    }

    public boolean sendMessage(int msgId, String nid, String money, String payType) throws JSONException {
        return sendGameRequest(msgId, nid, money, payType);
    }

    private boolean send(int msgId, JSONObject body) throws JSONException {
        if (gameClient == null) {
            return false;
        }
        JSONObject head = new JSONObject();
        head.put("msgid", msgId);
        head.put("rid", roomInfo.getRid());
        JSONObject msg = new JSONObject();
        msg.put("msghead", head);
        msg.put("msgbody", body);
        return gameClient.send(msg.toString() + "\r\n");
    }

    public void close() {
        if (gameClient != null) {
            gameClient.disconnect();
            gameClient = null;
        }
    }

    /** 离开房间：断开并丢弃房间的 handler */
    public void release() {
        close();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        roomInfo = null;
    }
}
