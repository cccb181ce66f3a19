/*
 * Keeps one shared TCP connection to a chat gateway for the room last passed to init, and builds
 * and sends the JSON messages that room's chat uses. A caller runs init before connectGateway,
 * which opens the socket on a background task. sendLogin sends the login message and starts a
 * 30-second heartbeat timer. Incoming frames are decoded by the Netty pipeline and reach the
 * caller's Handler through ChatClientHandler, while every outgoing message goes through
 * sendToServer. When a send finds no client or fails, messageHandler fetches a fresh room token
 * and gateway address and reconnects; exit stops the heartbeat, disconnects and drops the caller's
 * Handler.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BadgeNewBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.SendInfoBean;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.lib.network.ChatClient;
import com.ixvavel.sixninexiu.lib.network.ChatClientHandler;
import com.ixvavel.sixninexiu.lib.network.CommandEncoder;
import com.ixvavel.sixninexiu.lib.network.ConnectTask;
import com.ixvavel.sixninexiu.lib.network.ReadCommandDecoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 多个房间共用同个Client方式维持通信
 *
 */
public class ClientManager {

    // ~ Static fields/initializers
    // =====================================

    private static ClientManager instance;

    // ~ Instance fields
    // ========================================
    private volatile ChatClient tcpClient;
    /**
     * Caller's Handler, set by init and nulled by exit. Each new channel's ChatClientHandler gets
     * the value held when that channel is initialised, and postToHandler does nothing while it is
     * null.
     */
    private Handler handler;
    /**
     * The heartbeat task and its timer. startHeartbeat replaces both and stopHeartbeat nulls both,
     * because a cancelled Timer cannot take new tasks.
     */
    private TimerTask heartbeatTask;
    private Timer heartbeatTimer;
    /**
     * Supplies the room id, guest uid, room token and gateway address for every message head and
     * connect. The token refresh in messageHandler writes the new gateway and token values into
     * this same object.
     */
    private RoomInfo roomInfo;
    /**
     * Logged-in user; when it is null, the uid comes from roomInfo and the login uses a guest
     * nickname.
     */
    private UserBase userInfo;
    private Bootstrap bootstrap;
    private EventLoopGroup eventLoopGroup;
    /**
     * Port used when the room gives no gateway port.
     */
    private final int defaultPort;
    /**
     * Heartbeat first delay and period, in milliseconds.
     */
    private final int pingInterval;
    private final int pingTimeout;
    /**
     * Internal Handler whose message 1 means fetch a new room token and reconnect. sendToServer
     * posts it and exit removes any that are still pending.
     */
    private Handler messageHandler;

    private ClientManager() {
        DebugLog.debug("init ClientManager ------- ");
        // One event loop group and one bootstrap serve every connection for the life of the
        // singleton, so each ConnectTask reuses the same options and pipeline setup.
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
                // 连接队列长度
                .option(ChannelOption.SO_BACKLOG, 10000)
                // 允许重复使用本地地址和端口
                .option(ChannelOption.SO_REUSEADDR, true)
                //小包的数据收发不延迟
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_LINGER, 0)
                //长连接
                .option(ChannelOption.SO_KEEPALIVE, true)
                //接口接受缓存大小
                .option(ChannelOption.SO_RCVBUF, 8192)
                //接口发送缓存大小
                .option(ChannelOption.SO_SNDBUF, 8192)
                //连接超时
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000)
                //数据超时时间
                .option(ChannelOption.SO_TIMEOUT, 8000);
        bootstrap.group(eventLoopGroup);
        bootstrap.handler(new ChannelInitializer() {
            @Override
            public void initChannel(Channel ch) throws Exception {
                initPipeline((SocketChannel) ch);
            }

            public void initPipeline(SocketChannel channel) throws Exception {
                ChannelPipeline pipeline = channel.pipeline();
                // Frames start with a 2-byte length that counts itself. lengthAdjustment -2
                // subtracts those bytes and initialBytesToStrip 2 drops them, so a header value of
                // 10 yields an 8-byte payload for ReadCommandDecoder.
                pipeline.addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2));
                pipeline.addLast(new ReadCommandDecoder());
                pipeline.addLast(new CommandEncoder());
                // Inbound data passes the frame decoder, then ReadCommandDecoder, then
                // ChatClientHandler, while CommandEncoder handles outbound writes. The handler
                // field is read here each time a channel is set up, so init must run before
                // connectGateway for the current Handler to receive messages.
                pipeline.addLast(new ChatClientHandler(handler));
            }
        });
        defaultPort = 8081;
        pingInterval = 30000;
        pingTimeout = 30000;
        // Built without a Looper argument, this Handler runs on the Looper of the thread that
        // first calls getInstance, so a reconnect requested from the heartbeat timer thread is
        // carried out there.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // On success the gateway address and token are copied into the current room
                    // and connectGateway runs again. On failure nothing happens, so the next
                    // failed send posts another request.
                    GiftEffectUtil.fetchRoomToken(roomInfo,new GiftEffectUtil.RoomEnterCallback() {
                        @Override
                        public void onRoomLoaded(RoomInfo roomInfo) {
                            if(roomInfo!=null){
                                // The callback parameter shadows the field, so the outer reference
                                // is needed to update the shared room.
                                ClientManager.this.roomInfo.setG_ip(roomInfo.getG_ip());
                                ClientManager.this.roomInfo.setG_port(roomInfo.getG_port());
                                ClientManager.this.roomInfo.setRoomtoken(roomInfo.getRoomtoken());
                                connectGateway();
                                DebugLog.error("getRoomToken 成功");
                            }

                        }

                        @Override
                        public void onRoomFailed() {
                        }
                    });


                }
            }
        };

    }

    // ~ Methods
    // ================================================================
    public static ClientManager getInstance() {
        if (instance == null) {
            instance = new ClientManager();
        }
        return instance;
    }

    /**
     * 初始化
     *
     */
    public void init(UserBase user, Handler handler, RoomInfo ri) {
        DebugLog.debug("init == " + this.toString());
        // Replaces user, handler and room without touching the connection; later heads, logins and
        // channels use the new values.
        userInfo = user;
        this.handler = handler;
        this.roomInfo = ri;
    }

    /**
     * 退出清理handler
     */
    public void exit() {

        // After exit the client is disconnected but tcpClient still refers to it, and handler is
        // null. init must run again before connectGateway, which sends a message to the handler.
        DebugLog.debug("exit----");
        stopHeartbeat();
        // Drops a queued token-refresh request so that it cannot reconnect after exit.
        messageHandler.removeMessages(1);
        if (tcpClient != null) {
            tcpClient.disconnect();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 登录包
     */
    public void sendLogin() {
        try {
            long uid = 0;
            String nickName = null;
            // 如果已经登录使用登录后的id和nick，没有登录使用房间信息中的uid
            if (userInfo == null) {
                // As a guest, the uid is parsed from the room's string uid and the nickname is the
                // guest prefix plus that uid.
                uid = Long.valueOf(roomInfo.getUid());
                nickName = "游客" + uid;
            } else {
                uid = userInfo.getUid();
                // 如果是隐身用户，只用最简单值。
                if (userInfo.getStealthState() == 1)
                    nickName = "神秘人";
                else
                    nickName = userInfo.getNickname();
            }

            JSONObject Login = new JSONObject();
            // The login head uses msgid 1, so its transmode is 0.
            Login.put("msghead", buildMsgHead(1));
            JSONObject body = new JSONObject();
            body.put("token", roomInfo.getRoomtoken());
            body.put("uid", uid);
            body.put("msgid", 1);
            body.put("nickname", nickName);
            body.put("os", 1);

            Login.put("msgbody", body);
            sendToServer(Login);

            // Starting the heartbeat here restarts it on every login, so the first ping comes 30
            // seconds after the latest login.
            startHeartbeat();

        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.error(e.toString());
        }
    }

    /**
     * 创建消息头
     */
    private JSONObject buildMsgHead(int msgid) throws JSONException {
        // Makes the same uid choice as sendLogin, so a guest's heads carry the room's uid.
        long uid = 0;
        if (userInfo == null) {
            uid = Long.valueOf(roomInfo.getUid());
        } else {
            uid = userInfo.getUid();
        }
        JSONObject head = new JSONObject();
        head.put("msgid", msgid);
        head.put("rid", roomInfo.getRid());
        head.put("uid", uid);
        // Only msgid 3 sets transmode 1; for example, the heartbeat head is {msgid:7, rid, uid,
        // transmode:0}.
        if (msgid == 3) {
            head.put("transmode", 1);
        } else {
            head.put("transmode", 0);
        }
        return head;
    }

    /**
     * 发送聊天消息
     *
     */
    public void sendChatMessage(int msgid, UserBase src, UserBase dst, int dstos, String content) throws JSONException {
        // Passing null for the emoji fields leaves emojiId, emojih and emojiw out of the body.
        sendChatMessageWithEmoji(msgid, src, dst, dstos, content, null, null, null);
    }

    /**
     * 发送聊天消息
     */
    public void sendChatMessageWithEmoji(int msgid, UserBase src, UserBase dst, int dstos, String content, String emojiId, String emojih, String emojiw)
            throws JSONException {
        // Without a sender or a current user, nothing is sent and a toast asks the user to log in
        // again. dst has no such check and must be non-null.
        if (src == null || ZalvoTiaApplication.currentUser == null) {
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "聊天发送对象为空，请重新登录");
            return;
        }
        JSONObject msg = new JSONObject();
        msg.put("msghead", buildMsgHead(msgid));
        JSONObject body = new JSONObject();
        body.put("srcuid", src.getUid());
        String srcnickname = src.getNickname();
        // 如果是隐身状态
        if (src.getStealthState() == 1) {
            srcnickname = "神秘人";
        }
        // The src object describes the current user, not the src argument, while srcuid and
        // srcnickname come from src.
        JSONObject user = buildSelfInfo();
        if (user != null) {
            body.put("src", user);
        } else {
            body.put("src", 0);
        }
        body.put("srcnickname", srcnickname);

        // The display level is computed from the current user in the current room.
        body.put("srclevel", ChatManager.getDisplayLevel(ZalvoTiaApplication.currentUser, roomInfo));
        // 说话人的VIP Id号
        body.put("srcVipId", src.getVipId());
        // 说话人的守护ID
        body.put("srcGuardId", roomInfo.getGuardId());
        // 说话人守护等级
        body.put("srcGuardLevel", roomInfo.getGuardLevel());
        // 说话人靓号等级
        body.put("srcLoveLevel", roomInfo.getLoveLevel());
        // 说话人的钻等级
        body.put("srcDan", src.getDan());
        // 说话人的皇冠等级
        body.put("srcGrade", src.getGrade());
        // 说话人的皇冠等级
        body.put("srcGradeStar", src.getSrcGradeStar());

        // 说话自己的靓号标题和静号等级
        if (ZalvoTiaApplication.currentUser != null) {
            // currentUser was already checked non-null at the top, so these keys are written.
            // srcLoveLevel from the room is replaced by the user's own value, because put
            // overwrites an existing key.
            body.put("srcLoveTitle", ZalvoTiaApplication.currentUser.getSrcLoveTitle());
            body.put("srcLoveBadge", ZalvoTiaApplication.currentUser.getSrcLoveBadge());
            body.put("srcLoveLevel", ZalvoTiaApplication.currentUser.getSrcLoveLevel());
        }

        body.put("srcos", 1);

        // A dstuid of 0 sends dst as 0 and leaves out every other dst detail.
        body.put("dstuid", dst.getUid());
        // 不是广播,或不存在对象
        if (dst.getUid() != 0) {
            srcnickname = dst.getNickname();
            // 如果是隐身状态,否则点击私聊神秘人后，私聊其他人
            if (dst.getStealthState() == 1) {
                srcnickname = "神秘人";
            }
            // The dst object and levels come from dst itself, unlike src, which is built from the
            // current user.
            user = buildUserInfo(dst);
            if (user != null) {
                body.put("dst", user);
            } else {
                body.put("dst", 0);
            }
            body.put("dstnickname", srcnickname);
            // dstlevel is dst's wealth level, while srclevel is the display level computed above.
            body.put("dstlevel", dst.getWealthlevel());

            // 对方的VIP Id号
            body.put("dstVipId", dst.getVipId());
            // 对方的守护ID
            body.put("dstGuardId", dst.getGuardId());
            // 对方的守护等级
            body.put("dstGuardLevel", dst.getGuardLevel());
            // 对方的靓号等级
            body.put("dstLoveLevel", dst.getLoveLevel());
            // 对方的钻等级
            body.put("dstDan", dst.getDan());
            // 对方的皇冠等级
            body.put("dstGrade", dst.getGrade());
            // 对方的皇冠等级
            body.put("dstGradeStar", dst.getDstGradeStar());
        } else {
            body.put("dst", 0);
        }

        // 对方的客户端
        if (dstos == -1) {
            // 不传这个参数
        } else {
            body.put("dstos", dstos);
        }
        // 消息内容
        body.put("content", content);
        // 有表情需要，送出表情资源id,为了气泡
        if (!TextUtils.isEmpty(emojiId)) {
            body.put("emojiId", emojiId);
        }
        body.put("srcPictureCard", src.getPictureState());

        // 如果是图标类型
        if (!TextUtils.isEmpty(emojih) && !TextUtils.isEmpty(emojiw)) {
            // 表情高度
            body.put("emojih", emojih);
            // 表情宽度
            body.put("emojiw", emojiw);
        }
        msg.put("msgbody", body);
        sendToServer(msg);

        // The echo happens after the send, so the server received the original head. Only the
        // local copy is relabelled as -33 and delivered as ChatClient.MSG_RECEIVED.
        if (msgid == 3 && src.getUid() == ZalvoTiaApplication.currentUser.getUid()) {
            // 私聊消息同时回传给自己的消息队列
            msg.put("msghead", buildMsgHead(-33));
            postToHandler(msg);
        }
    }

    // 到达自己的消息队列
    private void postToHandler(JSONObject msg) {
        // Does nothing before init or after exit, when handler is null.
        if (handler != null) {
            Message message = handler.obtainMessage();
            // The receiving handler gets the message as a JSON string, as if received.
            message.what = ChatClient.MSG_RECEIVED;
            message.obj = msg.toString();
            handler.sendMessage(message);
        }
    }

    /**
     * 当前用户格式
     */
    private JSONObject buildSelfInfo() {
        // Returns {"user": {...}}, where the inner object is the Gson form of a SendInfoBean
        // filled from the current user, plus a badgeNew array and, when present, a badge array.
        JSONObject user = new JSONObject();
        Gson gson = new GsonBuilder().create();
        SendInfoBean info = new SendInfoBean();
        info.setWealth(ZalvoTiaApplication.currentUser.getWealth());
        info.setIdentity(ZalvoTiaApplication.currentUser.getIdentity());
        info.setManagerLevel(ZalvoTiaApplication.currentUser.getManagerLevel());
        info.setAccountid(ZalvoTiaApplication.currentUser.getAccountid());
        info.setCredit(ZalvoTiaApplication.currentUser.getCredit());
        info.setLoveBadge(ZalvoTiaApplication.currentUser.getSrcLoveBadge());
        info.setLoveTitle(ZalvoTiaApplication.currentUser.getSrcLoveTitle());
        info.setStar(ZalvoTiaApplication.currentUser.getStar());
        info.setStealthCard(ZalvoTiaApplication.currentUser.getStealthState());
        info.setIdentity(ZalvoTiaApplication.currentUser.getIdentity());

        //添加徽章（星座）
        String jsonBadge = new Gson().toJson(ZalvoTiaApplication.currentUser.getBadge());
        //徽章（任务）
        List<BadgeNewBean> list = new ArrayList<>();
        // Only task badges with status 2 are sent; a null list gives an empty badgeNew array.
        if (ZalvoTiaApplication.currentUser.getBadgeNew() != null) {
            for (int i = 0; i < ZalvoTiaApplication.currentUser.getBadgeNew().size(); i++) {
                if (ZalvoTiaApplication.currentUser.getBadgeNew().get(i).getStatus() == 2) {
                    list.add(ZalvoTiaApplication.currentUser.getBadgeNew().get(i));
                }
            }
        }
        String jsonBadgeNew = new Gson().toJson(list);

        String jsonString = gson.toJson(info);
        try {
            JSONObject obj;
            if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
                obj = new JSONObject(jsonString);
            } else {
                obj = new JSONObject("[]");
            }
            if (!TextUtils.isEmpty(jsonBadgeNew) && !jsonBadgeNew.equals("null")) {
                obj.put("badgeNew", new JSONArray(jsonBadgeNew));
                user.put("user", obj);
            } else {
                obj.put("badgeNew", new JSONObject("[]"));
                user.put("user", obj);
            }
            // Gson writes a null badge as "null", so the badge key is left out when the user has
            // none. A badge that does not serialise as a JSON array throws in the JSONArray parse;
            // the exception is caught and user keeps the inner object without badge.
            if (!TextUtils.isEmpty(jsonBadge) && !jsonBadge.equals("null")) {
                obj.put("badge", new JSONArray(jsonBadge));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 其他人格式
     *
     * @param info
     * @return
     */
    private JSONObject buildUserInfo(UserBase info) {
        // Builds the same shape as buildSelfInfo but for another user, taking task badges from
        // getTaskBadge. It returns null only for a null info.
        JSONObject user = new JSONObject();
        Gson gson = new GsonBuilder().create();
        if (info != null) {
            SendInfoBean bean = new SendInfoBean();
            bean.setWealth(info.getWealth());
            bean.setIdentity(info.getIdentity());
            bean.setManagerLevel(info.getManagerLevel());
            bean.setAccountid(info.getAccountid());
            bean.setCredit(info.getCredit());
            bean.setLoveBadge(info.getSrcLoveBadge());
            bean.setLoveTitle(info.getSrcLoveTitle());
            bean.setStar(info.getStar());
            bean.setStealthCard(info.getStealthState());
            bean.setIdentity(info.getIdentity());
            //任务徽章
            List<TaskBadge> list = new ArrayList<>();
            if (info.getTaskBadge() != null) {
                for (int i = 0; i < info.getTaskBadge().size(); i++) {
                    if (info.getTaskBadge().get(i).getStatus() == 2) {
                        list.add(info.getTaskBadge().get(i));
                    }
                }
            }
            String jsonBadge = new Gson().toJson(info.getBadge());//徽章 （星座）
            String jsonBadgeNew = new Gson().toJson(list);//徽章 （任务）
            String jsonString = gson.toJson(bean);
            try {
                JSONObject obj;
                if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
                    obj = new JSONObject(jsonString);
                } else {
                    obj = new JSONObject("[]");
                }
                if (!TextUtils.isEmpty(jsonBadgeNew) && !jsonBadgeNew.equals("null")) {
                    obj.put("badgeNew", new JSONArray(jsonBadgeNew));
                    user.put("user", obj);
                } else {
                    obj.put("badgeNew", new JSONObject("[]"));
                    user.put("user", obj);
                }
                if (!TextUtils.isEmpty(jsonBadge) && !jsonBadge.equals("null")) {
                    obj.put("badge", new JSONArray(jsonBadge));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            return null;
        }
        return user;
    }

    /**
     * msgbody为空的简单消息
     *
     * @param msgid
     * @throws JSONException
     */
    public void sendSimpleMsg(int msgid) throws JSONException {
        // The body is an empty object, so a message such as the heartbeat is just its head:
        // {"msghead":{...},"msgbody":{}}.
        JSONObject obj = new JSONObject();
        obj.put("msghead", buildMsgHead(msgid));
        obj.put("msgbody", new JSONObject());
        sendToServer(obj);
    }

    /**
     * 发Json到服务器
     *
     */
    private void sendToServer(JSONObject msg) {
        try {
            // Every outgoing JSON line ends with CRLF. A false return from send triggers the token
            // refresh and reconnect in messageHandler, as does having no client yet. Other
            // exceptions are swallowed.
            ChatClient client = tcpClient;
            // Reading the volatile field once keeps the null check and the send on the same
            // client, even if connectGateway replaces tcpClient on another thread.
            if (client == null || !client.send(msg.toString() + "\r\n")) {
                messageHandler.sendEmptyMessage(1);
                DebugLog.error("sendMsgToServer()");
                StatisticsUtil.onEventAndTrack("80001");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 连接网关
     *
     */
    public void connectGateway() {
        // 断开原网关
        if (tcpClient != null && tcpClient.isConnected()) {
            // Only a connected client is closed here. After it is nulled, an empty gateway ip
            // below leaves no client, so the next send asks for a token refresh.
            tcpClient.disconnect();
            tcpClient = null;
        }
        try {
            if (!TextUtils.isEmpty(roomInfo.getG_ip())) {
                tcpClient = new ChatClient();
                // Falls back to 8081 when the room has no port. A non-numeric port ends in the
                // catch below without a connect being started.
                int port = defaultPort;
                if (!TextUtils.isEmpty(roomInfo.getG_port())) {
                    port = Integer.parseInt(roomInfo.getG_port());
                    // Sent only when the room supplies a port, and it needs the handler that init
                    // set.
                    handler.sendEmptyMessage(80002);
                }
                // The connect runs on the task executor, so this method returns before the socket
                // is open. A client replaced by a newer connect while it was still connecting is
                // disconnected once its connect returns.
                final ChatClient client = tcpClient;
                TaskExecutor.getInstance().execute(
                        new ConnectTask(client, bootstrap, ServerAddress.chatHost(roomInfo.getG_ip()), ServerAddress.chatPort(port)) {
                            @Override
                            public void run() {
                                super.run();
                                if (client != tcpClient) {
                                    client.disconnect();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 已连接时重新登录，否则重新连接 */
    public void reconnect() {
        // A live connection only needs a fresh login, which also restarts the heartbeat. Otherwise
        // the full connect runs and nothing logs in here.
        if (tcpClient != null && tcpClient.isConnected()) {
            sendLogin();
        } else {
            connectGateway();
        }
    }

    /**
     * 启动心跳信息 每隔30秒发送一次
     */
    public void startHeartbeat() {
        // Stopping first keeps a single heartbeat timer even when login is repeated.
        stopHeartbeat();
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's own thread every pingInterval, so a failed heartbeat
                    // send posts the reconnect request from that thread. For example, a login at 0
                    // ms gives pings at 30000, 60000 ms and so on.
                    sendSimpleMsg(7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(heartbeatTask, pingInterval, pingInterval);
    }

    /**
     * 停止心跳
     */
    public void stopHeartbeat() {
        if (heartbeatTimer != null) {
            // Cancelling the Timer ends its thread. A cancelled Timer cannot be scheduled again,
            // so startHeartbeat always creates a new one.
            heartbeatTimer.cancel();
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        heartbeatTimer = null;
        heartbeatTask = null;
    }

}
