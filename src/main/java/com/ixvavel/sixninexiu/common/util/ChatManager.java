/*
 * Manages a live room's chat: it checks and throttles outgoing text, emoji-picture and color-bar
 * messages before handing them to the ClientManager, tracks the public and private addressees and
 * a short recent-contacts list, and sends heart gifts and voice-star requests over HTTP.
 * sendMessage and sendColorBar check login, mute state and the room's send type before a send
 * method applies its own interval, length and repeat rules. lastSendTime is shared by every send
 * method, so a message on one path also throttles the others, and lastMessage blocks repeated text
 * across the three input paths. On room entry, when an application-wide flag allows it, two
 * asynchronous queries fetch the heart-gift state and the free-flower count and report them
 * through ChatCallback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.FlowerBean;
import com.ixvavel.sixninexiu.bean.GetLoverInfo;
import com.ixvavel.sixninexiu.bean.GetLoverResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息管理类
 *
 */
public class ChatManager {
    /**
     * Outgoing chat goes through this client: type 3 is passed for public messages and 4 for
     * private ones, together with the sender, the addressee and an os value.
     */
    private ClientManager messenger;

    /**
     * Each send method overwrites this from its own table just before its throttle check, so the
     * value only reflects the last method called.
     */
    private long sendInterval;   //消息间隔时间
    /**
     * Starts at 0, so the first send always passes the throttle; it is set only after the
     * messenger call returns without a JSONException.
     */
    private long lastSendTime;   //上一次消息发送时间
    /**
     * sendText, sendFromInput and sendPrivateFromInput compare new text against this to block
     * sending the same text twice in a row; color bars and pictures neither read nor set it.
     */
    private String lastMessage;  //上一次消息发送内容
    /**
     * showTip casts this to Activity, so the login tip needs an Activity here; it is also used for
     * toasts and the loading dialog.
     */
    private Context context;
    /**
     * Supplies room info for permission checks and the chat fragment for addressee updates, and
     * receives the remaining heart count after a gift; many methods dereference it without a null
     * check.
     */
    private LiveRoomView roomController;

    /**
     * Starts as uid 0 with nickname "所有人"; while the nickname is exactly that, public sends pass
     * os -1 instead of this user's os.
     */
    private UserBase sender = new UserBase(0, "所有人");       //当前聊天对象
    /**
     * Private addressee used by every private send (type 4) together with its os; it is replaced
     * by selectTarget or setTarget.
     */
    private UserBase target = new UserBase(0, "所有人");       //当前聊天对象
    /**
     * Recent private-chat contacts, capped at six entries by addRecentUser; the entry at index 0
     * stays once it has been added.
     */
    private ArrayList<UserBase> recentUsers = new ArrayList<>();

    /**
     * Null until setCallback runs; the notify methods skip the call when it is null, so query
     * results that arrive before registration are dropped.
     */
    private ChatCallback callback = null;
    /**
     * Created lazily by showLoading and reused afterwards.
     */
    private Dialog loadingDialog; //信息获取等待框
    /**
     * Public flag set from outside; sendMessage and sendColorBar refuse to send while it is true
     * and show a muted toast.
     */
    public boolean muted = false;
    /**
     * Receives the results of the two room-entry queries; both methods run from the HTTP response
     * handlers, and only when a callback is registered.
     */
    public interface ChatCallback {
        void onLoverStateUpdated(String count, int isGetLover); //收花状态,1可送,0不可送
        void onFlowerCountUpdated(int flowerNum);   //免费花剩余数
    }

    /**
     * Replaces any earlier callback; passing null stops further notifications.
     */
    public void setCallback(ChatCallback callback) {
        this.callback = callback;
    }

    /**
     * 添加最近联系人
     *
     * @param user 用户对象
     */
    public void addRecentUser(UserBase user) {
        // Users with uid 0, such as the default everyone entry, are never stored.
        if (user.getUid() == 0)
            return;
        // Scans for an entry with the same uid: at index 0 the method returns without change;
        // anywhere else the old entry is removed and the user is appended again at the end.
        int index = 0;
        for (index = 0; index < recentUsers.size(); index++) {
            UserBase recentUser = recentUsers.get(index);
            if (recentUser.getUid() != user.getUid())
                continue;
            else {
                if (index == 0) {
                    //已经置顶
                    return;
                } else {
                    //将该用户置顶
                    recentUsers.remove(recentUser);
                    break;
                }
            }
        }
        // Size stays at most six: below six the user is appended, and at six the entry at index 1
        // is dropped first. Example: [A,B,C,D,E,F] plus new G gives [A,C,D,E,F,G]; adding the
        // existing D instead removes D, leaving size 5, then appends it, giving [A,B,C,E,F,D].
        if (recentUsers.size() < 6)
            recentUsers.add(user);
        else {
            //不能删除索引为0的项
            recentUsers.remove(1);
            recentUsers.add(user);
        }
    }

    /**
     * 选定私聊对象
     *
     * @param user
     */
    public void selectTarget(UserBase user) {
        // This goes through addRecentUser, so its uid check, size cap and duplicate removal
        // apply. The stored target is a fresh copy holding only uid and nickname.
        addRecentUser(user);
        target = new UserBase(user.getUid(), user.getNickname());
    }

    /**
     * 获取最近联系人列表
     *
     * @return
     */
    public ArrayList<UserBase> getRecentUsers() {
        // Returns the live list, not a copy, so callers that modify it change the stored contacts.
        return recentUsers;
    }

    /**
     * 发送文本信息
     *
     * @param isPrivate true 表示私聊，false 表示给所有人发送
     */
    public void sendMessage(boolean isPrivate, EditText editText) {
        // Checks run in a fixed order: login, mute, room state, then the public or private
        // permission test; the first failure shows its message and nothing is sent.
        if (ZalvoTiaApplication.currentUser == null) {
            showTip(ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
            return;
        }
        if (muted) {
            DisplayUtil.showCustomToast("您已被禁言");
            return;
        }
        if (roomController == null || roomController.getRoomInfo() == null) {
            DisplayUtil.showCustomToast("房间状态异常，请重新进房");
            return;
        }
        // Public chat must pass the room's send-type rule; private chat instead needs wealth level
        // 5 or anchor status and does not consult the room rule.
        if (!isPrivate) {
            //所有人
            if (checkSendPermission(roomController.getRoomInfo().getSendType()))
                sendFromInput(editText, ZalvoTiaApplication.currentUser);
        } else {
            //私聊
            if (canPrivateChat(ZalvoTiaApplication.currentUser, context))
                sendPrivateFromInput(editText, ZalvoTiaApplication.currentUser);
        }
    }

    /**
     * 判断是否有权限私聊
     *
     * @param sender
     * @param context
     * @return
     */
    private boolean canPrivateChat(UserBase sender, Context context) {
        // Wealth level 5 or above, or is_anchor equal to 1, allows private chat; every other user
        // gets the toast and false.
        if (sender.getWealthlevel() >= 5 || sender.getIs_anchor() == 1)
            return true;
        else {
            DisplayUtil.showCustomToast("五富以下不能私聊");
            return false;
        }
    }

    public UserBase getSender() {
        return sender;
    }

    /**
     * Besides storing the public addressee, this pushes it to the chat input manager when the
     * room's chat fragment exists, so the input shows the new addressee.
     */
    public void setSender(UserBase sender) {
        this.sender = sender;
        if(roomController != null && roomController.getChatFragment() != null){
            roomController.getChatFragment().getChatInputManager().updateTargetUser(sender);
        }
    }

    public UserBase getTarget() {
        return target;
    }

    /**
     * Does the same refresh as setSender; both setters feed the single updateTargetUser call, so
     * whichever ran last decides what the input shows.
     */
    public void setTarget(UserBase target) {
        this.target = target;
        if(roomController != null && roomController.getChatFragment() != null){
            roomController.getChatFragment().getChatInputManager().updateTargetUser(target);
        }

    }

    /**
     * 公聊对象
     */
    public void setPublicChatUser(UserBase user) {
        setSender(user);
    }

    /**
     * 私聊对象
     */
    public void setPrivateChatUser(UserBase user) {
        setTarget(user);
    }

    /**
     * When isLogin is true the room-entry queries start at once, which needs roomController to be
     * non-null; otherwise they start only when onRoomEntered is called.
     */
    public ChatManager(Context context, ClientManager messager, LiveRoomView roomController, boolean isLogin) {
        this.messenger = messager;
        this.context = context;
        this.roomController = roomController;
        if (isLogin) {
            onRoomEntered(ZalvoTiaApplication.currentUser, roomController.getRoomInfo());
        }
    }

    /**
     * 进入房间调用，做一些数据初始化工作
     * @param user
     * @param room
     */
    public void onRoomEntered(UserBase user, RoomInfo room) {
        // A logged-out user or missing room info skips the queries and leaves the session flag
        // untouched.
        if (user == null || room == null) {
            return;
        }
        // isSessionValid is an application-wide flag. Only a room entry that finds it false
        // triggers the lover and free-flower queries. The lover query clears it again on failure,
        // or on success when the code is 200.
        if (ZalvoTiaApplication.cacheManager.isSessionValid ==false) {
            // The flag is set before the two asynchronous requests, so a second room entry while
            // they are pending does not start duplicate queries.
            ZalvoTiaApplication.cacheManager.isSessionValid = true;
            loadLoverInfo(room.getRid() + "");
            requestFreeFlowers();
        }
    }


    /**
     * 查询是否可以送心
     *
     * @param roomId 房间id
     */
    private void loadLoverInfo(final String roomId) {
        // Each request builds a new client, with URL encoding turned off for it.
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // The token is added only when the cache manager reports a current user; otherwise the
        // request carries just rid.
        if (ZalvoTiaApplication.cacheManager.hasCurrentUser()) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }

        // The anonymous handler only forwards each outcome to a helper method below, so the
        // response logic lives in one place per outcome.
        client.getRequest("https://api.liveshow.example/send/getlover", params, new BaseJsonHttpResponseHandler<GetLoverResultInfo>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, GetLoverResultInfo errorResponse) {
                handleLoverFailure(statusCode,headers,throwable,rawData,errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, GetLoverResultInfo response) {
                handleLoverSuccess(statusCode,headers,rawResponse,response);

            }

            @Override
            protected GetLoverResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseLoverResult(rawJsonData, isFailure);
            }

            // Gson parses into GetLoverResultInfo; malformed JSON is logged and yields null
            // instead of an exception, and the success handler treats null as nothing to report.
            protected GetLoverResultInfo parseLoverResult(String rawJsonData,
                                                          boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                GetLoverResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(rawJsonData,
                            GetLoverResultInfo.class);
                } catch (JsonSyntaxException e) {
                        ThrowableExtension.printStackTrace(e);
                }
                return resultInfo;
            }

            public void handleLoverSuccess(int statusCode, Header[] headers, String rawResponse, GetLoverResultInfo response) {
                // Only code 200 clears the session flag and notifies; a null or non-200 response
                // leaves the flag true, so later room entries skip both queries.
                if (null != response && response.getCode() == 200) {
                    ZalvoTiaApplication.cacheManager.isSessionValid = false;
                    // Assumes data is present whenever the code is 200; getData() is dereferenced
                    // here and again in notifyLoverInfo.
                    Log.e("TalkUtil",response.getData().getCount()+"  roomId:"+roomId);
                    notifyLoverInfo(response.getData());
                }
            }

            public void handleLoverFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, GetLoverResultInfo errorResponse) {
                // Any failure clears the flag, so the next room entry runs both queries again.
                ZalvoTiaApplication.cacheManager.isSessionValid = false;
                ThrowableExtension.printStackTrace(throwable);
            }

        });
    }

    /**
     * 查询是否可以送给主播免费的礼物花朵
     */
    private void requestFreeFlowers() {
        // The free-list request sends no parameters, not even a token.
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams param = new NSRequestParams();
        client.getRequest("https://api.liveshow.example/common/getFreeList", param,
                new BaseJsonHttpResponseHandler<FlowerBean>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, FlowerBean errorResponse) {
                        handleFreeListFailure(statusCode,headers,throwable,rawData,errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, FlowerBean response) {
                        handleFreeListSuccess(statusCode,headers,rawResponse,response);
                    }

                    @Override
                    protected FlowerBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return parseFreeList(rawJsonData,isFailure);
                    }

                    protected FlowerBean parseFreeList(String rawJsonData,
                                                       boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        FlowerBean list = null;
                        try {
                            list = gson.fromJson(rawJsonData,
                                    FlowerBean.class);
                        } catch (JsonSyntaxException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        return list;
                    }

                    public void handleFreeListSuccess(int statusCode, Header[] headers, String rawResponse, FlowerBean response) {
                        if (null != response) {
                            if (response.getCode() == 200) {
                                List<FlowerBean.DataBean> data = response.getData();
                                // Only the first element's have value is reported; a null or empty
                                // list, or a null first element, sends no update.
                                if (data != null && data.size() > 0 && data.get(0) != null) {
                                    final int count = data.get(0).getHave();
                                    notifyFlowerCount(count);
                                }
                            }
                        }

                    }

                    // Failures are only logged, and no callback runs.
                    public void handleFreeListFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, FlowerBean errorResponse) {
                        ThrowableExtension.printStackTrace(throwable);
                    }

                });

    }

    /**
     * 送花到服务器
     */
    public void sendFlower(final FrameLayout first, final FrameLayout second, final int count, String roomId) {
        // Only a zero count is rejected locally; any other count below 10 sends a single heart.
        if (count == 0) {
            DisplayUtil.showCustomToast("爱心不足");
            return;
        }
        // Both buttons are disabled until the request finishes, so repeated taps cannot queue
        // extra sends. Both callbacks re-enable them, as does the logged-out branch.
        first.setEnabled(false);
        second.setEnabled(false);
        if (ZalvoTiaApplication.currentUser != null) {
            NSHttpClient client = NSHttpClient.create();
            NSRequestParams params = new NSRequestParams();
            params.put("rid", roomId);
            // Sends 10 when at least 10 are held, otherwise 1. Example: count 23 sends 10, count 7
            // sends 1.
            if (count >= 10) {
                params.put("count", 10);
            } else {
                params.put("count", 1);
            }
            client.getRequest(Constants.sendLoverUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    // The buttons are re-enabled before parsing, so they come back even when the
                    // body is null or not valid JSON.
                    first.setEnabled(true);
                    second.setEnabled(true);
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                int left = 0;
                                // The remaining count is worked out locally with the same rule,
                                // not read from the response. Example: count 23 gives left 13 and
                                // setMode(10); count 7 gives left 6 and setMode(1).
                                if (count >= 10) {
                                    left = count - 10;
                                    roomController.setMode(10);
                                } else {
                                    left = count - 1;
                                    roomController.setMode(1);
                                }
                                roomController.setTitle(left+"");
                            } else if (code == 4204) {
                                    DisplayUtil.showCustomToast("爱心不足");
                            } else {
                                DisplayUtil.showCustomToast("送爱心失败");
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    first.setEnabled(true);
                    second.setEnabled(true);
                    DisplayUtil.showCustomToast("连接超时");
                }
            });
        } else {
            // When logged out, the buttons are restored at once and the login prompt is shown; no
            // request is made.
            first.setEnabled(true);
            second.setEnabled(true);
            showTip(ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
        }
    }

    /**
     * 送花到服务器
     */
    public void sendFlowerFromLayout(final int count, String roomId, final RelativeLayout layout) {
        if (count == 0) {
            DisplayUtil.showCustomToast("爱心不足");
            return;
        }
        // Follows the same protocol as sendFlower, but locks a single layout and skips setMode;
        // only the title is updated.
        layout.setEnabled(false);
        if (ZalvoTiaApplication.currentUser != null) {
            NSHttpClient client = NSHttpClient.create();
            NSRequestParams params = new NSRequestParams();
            params.put("rid", roomId);
            if (count >= 10) {
                params.put("count", 10);
            } else {
                params.put("count", 1);
            }
            client.getRequest(Constants.sendLoverUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                int left = 0;
                                if (count >= 10) {
                                    left = count - 10;
                                } else {
                                    left = count - 1;
                                }
                                roomController.setTitle(left+"");
                            } else if (code == 4204) {
                                    DisplayUtil.showCustomToast("爱心不足");
                            } else {
                                DisplayUtil.showCustomToast("送爱心失败");
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    // Runs after the try/catch, so the layout is re-enabled even when parsing
                    // fails or the body is null.
                    layout.setEnabled(true);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    DisplayUtil.showCustomToast("连接超时");
                    layout.setEnabled(true);
                }
            });
        } else {
            layout.setEnabled(true);
            showTip(ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
        }
    }

    /**
     * 主播房间点亮语音按钮
     * @param uid 消费用户id
     * @param key 请求参数key
     * @param rid 房间号
     * @param layout  按钮布局
     */
    public void requestVoiceStar(String uid, final String key, String rid, final RelativeLayout layout,final CallBack callBack) {
        // When no user is logged in, the layout is re-enabled and a login tip is shown.
        layout.setEnabled(false);
        // Sends rid, touid and key, with key passed through unchanged.
        if (ZalvoTiaApplication.currentUser != null) {
            NSHttpClient client = NSHttpClient.create();
            NSRequestParams params = new NSRequestParams();
            params.put("rid", rid);
            params.put("touid", uid);
            params.put("key", key);
            client.getRequest(Constants.sendVoiceStarUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                // The data field is read as a string and parsed again as JSON; a
                                // missing or malformed value raises JSONException, and the
                                // callback is skipped.
                                JSONObject voiceStarObj = new JSONObject(jsonObject.optString("data"));
                                int voicestar = voiceStarObj.optInt("voiceStar");
                                // The new voiceStar count reaches the caller through doClick with
                                // an empty first argument, so callBack must be non-null on this
                                // path.
                                callBack.doClick("",voicestar);

                            } else {
                                // Non-200 responses show the server's message field; when that
                                // field is absent, optString gives an empty toast.
                                DisplayUtil.showCustomToast(jsonObject.optString("message").toString());
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    layout.setEnabled(true);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    DisplayUtil.showCustomToast("连接超时");
                    layout.setEnabled(true);
                }
            });
        } else {
            layout.setEnabled(true);
            showTip(ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_gift));
        }
    }

    /**
     * 通知接收送花更新的状态
     *
     * @param loverState
     */
    private void notifyLoverInfo(GetLoverInfo loverState) {
        // loverState must be non-null; count is passed on as the raw string and isGetLover as the
        // int.
        if (callback != null){
            callback.onLoverStateUpdated(loverState.getCount(),loverState.getIsGetLover());
        }
    }

    /**
     * 通知界面更新花朵数量
     *
     * @param count
     */
    private void notifyFlowerCount(int count) {
        if (callback != null)
            callback.onFlowerCountUpdated(count);
    }

    /**
     * 发送彩条
     *
     * @param colorBarIndex
     * @param isGlobal      是否发送给所有人
     */
    public void sendColorBar(int colorBarIndex, boolean isGlobal) {
        // Login is checked here through the cache manager, while the send itself uses currentUser.
        if (!ZalvoTiaApplication.cacheManager.hasCurrentUser()) {
            showTip(ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }
        // The room's send type gates color bars the same way as public text, so roomController and
        // its room info must be present.
        if (checkSendPermission(roomController.getRoomInfo().getSendType())) {
            String content = "";
            // The index picks the image height and file number. Indices 4, 5 and 7 give 17px with
            // number index+1 (4 gives color_bar_5); 10 to 15 give 37px with the index itself (12
            // gives color_bar_12); all others give 30px with index+1 (0 gives color_bar_1).
            if (colorBarIndex == 4 || colorBarIndex == 5
                    || colorBarIndex == 7)
                content = "<img style=\"height:17px;\" src=\""
                        + "http://img.img.liveshow.example/public/img//color_bar/color_bar_"
                        + (colorBarIndex + 1) + ".gif"
                        + "\"/>";
            else if (colorBarIndex >= 10 && colorBarIndex <= 15) {
                content = "<img style=\"height:37px;\" src=\""
                        + "http://img.img.liveshow.example/public/img//color_bar/color_bar_"
                        + colorBarIndex + ".gif"
                        + "\"/>";
            } else {
                content = "<img style=\"height:30px;\" src=\""
                        + "http://img.img.liveshow.example/public/img//color_bar/color_bar_"
                        + (colorBarIndex + 1) + ".gif"
                        + "\"/>";
            }
            try {
                // Mute is checked after permission, so a muted user who also lacks permission sees
                // the permission toast instead.
                if (muted) {
                    DisplayUtil.showCustomToast("您已被禁言");
                } else
                    sendChatText(content, isGlobal, ZalvoTiaApplication.currentUser);

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    /**
     * 发送图片信息
     *
     * @param emojiId   emoji的id
     * @param url       emoji图片
     * @param height    emoji高度
     * @param width     emoji宽度
     * @param isGlobal  true发送给所有人，false发送给私聊用户
     * @param user      发送者
     * @return
     */
    public boolean sendPictureMessage(String emojiId, String url, String height, String width, boolean isGlobal, UserBase user) {
        // Returns false only when permission fails, pictureState is not 1, or the send throws
        // JSONException; a throttled attempt shows a toast yet still returns true.
        if (!checkSendPermission(roomController.getRoomInfo().getSendType())) {
            return false;
        }
        if (user.getPictureState() != 1)
            return false;
        long currentTime = System.currentTimeMillis();
        // Uses getSendInterval, a table that differs from the text paths. Example: wealth level 2
        // waits 5000 ms here but 5500 ms in sendFromInput.
        sendInterval = getSendInterval(user.getWealthlevel());
        if (currentTime - lastSendTime < sendInterval) {
            ToastUtil.showToast(context, "您说话太快了，坐下来喝杯茶吧");
        } else {
            try {
                if (isGlobal) {
                    // Public pictures go to sender, with os -1 while it is the "所有人" entry;
                    // private pictures use target and its os.
                    if ("所有人".equals(this.sender.getNickname()))
                        messenger.sendChatMessageWithEmoji(3, ZalvoTiaApplication.currentUser, this.sender, -1, url, emojiId, height, width);
                    else
                        messenger.sendChatMessageWithEmoji(3, ZalvoTiaApplication.currentUser, this.sender, this.sender.getOs(), url, emojiId, height, width);
                } else {
                    messenger.sendChatMessageWithEmoji(4, ZalvoTiaApplication.currentUser, this.target, this.target.getOs(), url, emojiId, height, width);
                }
                // Only a successful send restarts the throttle; lastMessage is left alone, so a
                // picture does not count as repeated text.
                lastSendTime = System.currentTimeMillis();
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }
        return true;
    }

    /**
     * 发送文本信息
     *
     * @param message  文本信息
     * @param user     发送者
     * @return
     */
    public boolean sendText(String message, UserBase user) {
        // The string is used as given, not trimmed as in sendFromInput; the method returns true
        // once a non-empty message passes every check, even if the messenger then throws
        // JSONException.
        String content = message;
        long currentTime = System.currentTimeMillis();
        // Interval by wealth level: 0 gives 11000 ms, 1 gives 8500, 2–3 give 5500 and 4 or above
        // gives 3200.
        if (user.getWealthlevel() == 0) {
            sendInterval = 11000;
        } else if (user.getWealthlevel() == 1) {
            sendInterval = 8500;
        } else if (user.getWealthlevel() <= 3) {
            sendInterval = 5500;
        } else {
            sendInterval = 3200;
        }
        // Example: a level 1 user who sent 6000 ms ago is under 8500 and gets the upgrade hint; a
        // level 5 user 4000 ms after the last send passes.
        if (currentTime - lastSendTime < sendInterval) {
            if (user.getWealthlevel() < 4)
                ToastUtil.showToast(context, "您说话太快了，升级后发言频率可提高哦。");
            else
                ToastUtil.showToast(context, "您说话太快了，坐下来喝杯茶吧");

        } else {
            // Viplevel values 800002, 800003 and 800004 allow 80 characters regardless of wealth;
            // other users get 15 below wealth 3 and 50 from level 3 up. Example: a 20-character
            // message from a level 2 user without those values is rejected.
            if (user.getViplevel() == 800004 || user.getViplevel() == 800003 || user.getViplevel() == 800002) {
                if (content.length() > 80) {
                    ToastUtil.showToast(context, "聊天最多输入80个字");
                    return false;
                }
            } else {
                if (user.getWealthlevel() < 3) {
                    if (content.length() > 15) {
                        ToastUtil.showToast(context, "3富以下最多输入15个字");
                        return false;
                    }
                } else if (user.getWealthlevel() >= 3) {
                    if (content.length() > 50) {
                        ToastUtil.showToast(context, "聊天最多输入50个字");
                        return false;
                    }
                }
            }
            // Runs after the length check, so an over-long repeat gets the length toast instead.
            if (content.equals(lastMessage)) {
                ToastUtil.showToast(context, "两次不能发送相同内容");
                return false;
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    if ("所有人".equals(this.sender.getNickname()))
                        messenger.sendChatMessage(3, ZalvoTiaApplication.currentUser, this.sender, -1, content);
                    else
                        messenger.sendChatMessage(3, ZalvoTiaApplication.currentUser, this.sender, this.sender.getOs(), content);
                    lastSendTime = System.currentTimeMillis();
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // lastMessage is set even when the messenger call throws, while lastSendTime is
                // not.
                lastMessage = content;
                return true;
            } else {
                ToastUtil.showToast(context, "请输入内容");
            }
        }
        return false;
    }

    /**
     * 获取发送间隔时间，根据发言者的财富等级判定
     *
     * @param wealthLevel
     * @return
     */
    private long getSendInterval(int wealthLevel) {
        // Below 1 gives 10000 ms, 1 to 3 give 5000, 4 to 10 give 3000 and above 10 gives 1000; the
        // starting value is always replaced.
        long interval = 1000;
        if (wealthLevel < 1) {
            interval = 10000;
        } else if (wealthLevel <= 3) {
            interval = 5000;
        } else if (wealthLevel <= 10) {
            interval = 3000;
        } else {
            interval = 1000;
        }
        return interval;
    }

    /**
     * 私聊消息输入框发送文本消息
     *
     * @param editText
     * @param user
     */
    public void sendPrivateFromInput(EditText editText, UserBase user) {
        String content = "";
        long currentTime = System.currentTimeMillis();
        // Private text uses a two-step interval: 5000 ms below wealth 3 and 3000 ms from 3 up.
        if (user.getWealthlevel() < 3) {
            sendInterval = 5000;
        } else {
            sendInterval = 3000;
        }
        if (currentTime - lastSendTime < sendInterval) {
            ToastUtil.showToast(context, "您说话太快了，坐下来喝杯茶吧");
        } else {
            // Trimmed before the checks; private messages allow 50 characters at any level, with
            // no viplevel exception.
            content = editText.getText().toString().trim();
            if (content.length() > 50) {
                ToastUtil.showToast(context, "聊天最多输入50个字");
                return;
            }
            if (content.equals(lastMessage)) {
                ToastUtil.showToast(context, "两次不能发送相同内容");
                return;
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    // Always addressed to target with its os; unlike public sends, there is no os
                    // -1 case.
                    messenger.sendChatMessage(4, ZalvoTiaApplication.currentUser, this.target, this.target.getOs(), content);
                    lastSendTime = System.currentTimeMillis();
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                lastMessage = content;
                // The input is cleared only after a non-empty message is accepted, so rejected
                // text stays in the box for editing.
                editText.setText("");
            } else {
                ToastUtil.showToast(context, "请输入内容");
            }
        }
    }

    /**
     * 从聊天输入框中获得用户输入的信息
     *
     * @param editText  输入框
     * @param user      发送者
     */
    public void sendFromInput(EditText editText, UserBase user) {
        // Mirrors sendText on the trimmed text of the input box, but clears the box on success
        // instead of returning a boolean.
        String content = "";
        long currentTime = System.currentTimeMillis();
        if (user.getWealthlevel() == 0) {
            sendInterval = 11000;
        } else if (user.getWealthlevel() == 1) {
            sendInterval = 8500;
        } else if (user.getWealthlevel() <= 3) {
            sendInterval = 5500;
        } else {
            sendInterval = 3200;
        }
        if (currentTime - lastSendTime < sendInterval) {
            if (user.getWealthlevel() < 4)
                ToastUtil.showToast(context, "您说话太快了，升级后发言频率可提高哦。");
            else
                ToastUtil.showToast(context, "您说话太快了，坐下来喝杯茶吧");

        } else {
            // The text is read only after the throttle passes, so a throttled press leaves the
            // input untouched.
            content = editText.getText().toString().trim();
            if (user.getViplevel() == 800004 || user.getViplevel() == 800003 || user.getViplevel() == 800002) {
                if (content.length() > 80) {
                    ToastUtil.showToast(context, "聊天最多输入80个字");
                    return;
                }
            } else {
                if (user.getWealthlevel() < 3) {
                    if (content.length() > 15) {
                        ToastUtil.showToast(context, "3富以下最多输入15个字");
                        return;
                    }
                } else if (user.getWealthlevel() >= 3) {
                    if (content.length() > 50) {
                        ToastUtil.showToast(context, "聊天最多输入50个字");
                        return;
                    }
                }
            }
            if (content.equals(lastMessage)) {
                ToastUtil.showToast(context, "两次不能发送相同内容");
                return;
            }
            if (!TextUtils.isEmpty(content)) {
                try {
                    if ("所有人".equals(this.sender.getNickname()))
                        messenger.sendChatMessage(3, ZalvoTiaApplication.currentUser, this.sender, -1, content);
                    else
                        messenger.sendChatMessage(3, ZalvoTiaApplication.currentUser, this.sender, this.sender.getOs(), content);
                    lastSendTime = System.currentTimeMillis();
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                lastMessage = content;
                editText.setText("");
            } else {
                ToastUtil.showToast(context, "请输入内容");
            }
        }
    }

    /**
     * 发送文本消息
     *
     * @param content        消息内容
     * @param isGlobalSender true 表示大厅聊天，false私聊
     */
    private void sendChatText(String content, boolean isGlobalSender, UserBase user) {
        // Only the throttle applies here, with no length, repeat or empty check, and lastMessage
        // is not updated; sendColorBar sends through this method.
        long currentTime = System.currentTimeMillis();
        if (user.getWealthlevel() < 3) {
            sendInterval = 5000;
        } else {
            sendInterval = 3000;
        }
        if (currentTime - lastSendTime < sendInterval) {
            ToastUtil.showToast(context, "您说话太快了，坐下来喝杯茶吧");
        } else {
            try {
                // isGlobalSender picks public type 3 to sender or private type 4 to target, with
                // the same os -1 rule for the "所有人" sender.
                if (isGlobalSender) {
                    if ("所有人".equals(this.sender.getNickname()))
                        messenger.sendChatMessage(3, ZalvoTiaApplication.currentUser, this.sender, -1, content);
                    else
                        messenger.sendChatMessage(3, ZalvoTiaApplication.currentUser, this.sender, this.sender.getOs(), content);
                } else {
                    messenger.sendChatMessage(4, ZalvoTiaApplication.currentUser, this.target, this.target.getOs(), content);
                }
                lastSendTime = System.currentTimeMillis();
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void showTip(String msg) {
        // The cast throws ClassCastException unless context is an Activity.
        DisplayUtil.initLoginHelper((Activity) context, msg);
    }

    public void showLoading() {
        // The dialog is created once and reused, and is shown again on each call.
        if (loadingDialog == null && context != null) {
            loadingDialog = DisplayUtil.createLoadingDialog(context, "信息获取中...",false);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Dismisses only a dialog that is showing; the instance is kept for the next showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取需要显示的等级
     * @param chatUser
     * @param mRoomInfo
     */
    public static int getDisplayLevel(UserBase chatUser, RoomInfo mRoomInfo) {
        // Returns 0 when either argument is null; for the anchor, the host level from credit, or
        // -1 when credit is empty or the conversion throws; for everyone else, the wealth level.
        int displayLevel = -1;
        if (chatUser!=null && mRoomInfo!=null) {
            // The anchor is recognised by matching uid against the room's artistuid.
            if (chatUser.getUid() == mRoomInfo.getArtistuid()) {
                //主播显示主播等级
                if (!TextUtils.isEmpty(chatUser.getCredit())) {
                    try {
                        displayLevel = DisplayUtil.getHostLevel(chatUser.getCredit());
                    } catch (Exception e) {
                    }
                }
            } else {
                //普通观众显示财富等级
                displayLevel = chatUser.getWealthlevel();
            }
        }else {
            displayLevel = 0;
        }
        return displayLevel;
    }
    public void release() {

    }

    /**
     * 检查发送权限
     *
     * @param position
     * @return
     */
    private boolean checkSendPermission(int position) {
        // position is the room's send type; a logged-out user gets false with no toast.
        if (ZalvoTiaApplication.currentUser != null) {
            switch (position) {
                // -1 needs manager level above 2, 0 lets anyone speak, 1 needs wealth level 1, and
                // 2 needs manager level 2 or more; any other value is a minimum wealth level.
                case -1: {
                    if (ZalvoTiaApplication.currentUser.getManagerLevel() > 2) {
                        return true;
                    } else {
                        ToastUtil.showToast(context, "当前房间仅允许房间管理员发言");
                        return false;
                    }
                }
                case 0: {
                    return true;
                }
                case 1: {
                    if (ZalvoTiaApplication.currentUser.getWealthlevel() >= 1) {
                        return true;
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.tips_chat_limit, position + ""));
                        return false;
                    }
                }
                case 2: {
                    if (ZalvoTiaApplication.currentUser.getManagerLevel() >= 2) {
                        return true;
                    } else {
                        ToastUtil.showToast(context, "当前房间仅允许房间管理员发言");
                        return false;
                    }
                }
                default: {
                    // Example: send type 5 with wealth 4 shows the limit toast filled with "5" and
                    // returns false; wealth 7 in a type 5 room passes.
                    if (ZalvoTiaApplication.currentUser.getWealthlevel() >= position) {
                        return true;
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.tips_chat_limit, position + ""));
                        return false;
                    }
                }
            }
        }
        return false;
    }


}
