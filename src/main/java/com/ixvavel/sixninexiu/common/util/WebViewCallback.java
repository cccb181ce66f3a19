/*
 * Routes a web page's native requests to login, payment, room entry or a URL hook, and launches a
 * few fixed Activities. Most public methods are empty hooks for subclasses; openPage hands login
 * and page requests to getUrl, so a subclass's getUrl decides what those do. Room entry goes from
 * openPage to getRoomInfo, which fetches room data over HTTP behind a loading dialog, and then to
 * dealWithRoomInfo, which opens the room unless it is the current one. The constructor's Activity
 * starts every intent, and its room id and page tag shape dealWithRoomInfo.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.activity.FullScreenSubPageActivity;
import com.ixvavel.sixninexiu.activity.NewYearActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.pk.QualifyingHomeFragment;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转的回调，webview里面
 */
public abstract class WebViewCallback {

    private Activity mContext;
    /**
     * Room the hosting page belongs to; dealWithRoomInfo refuses to reopen it. If it is null, no
     * fetched room ever matches it.
     */
    private String roomId;
    /**
     * One of the page constants below; AD_PAGE and GM_PAGE make dealWithRoomInfo finish the
     * Activity after handling a room.
     */
    private int tag;

    /**
     * Values of openPage's type argument; matching is exact and case-sensitive.
     */
    public static final String ROOM = "room", LOGIN = "login", PAY = "pay", PAGE = "page";

    public WebViewCallback(Activity mContext, String roomId, int tag) {
        this.mContext = mContext;
        this.roomId = roomId;
        this.tag = tag;
    }

    /**
     * The hooks from here to getUrl do nothing in this class; subclasses override the ones their
     * page uses.
     */
    public void doShareavascript(String json) {

    }

    public void closeWebViewPage() {

    }

    public void shareMessage(String json) {

    }

    public void setNavTitle(String title) {

    }

    public void jump2Main() {

    }

    public void jump2Mv() {

    }

    public void resetWebViewBackground() {

    }

    public void bindMobile() {

    }

    public void getUploadImg(String json) {

    }

    public void getUrl(String urlstring) {

    }

    public void openPage(String type, String param) {
        // Returns without acting when CommonUtils.isFastClick600() reports a repeat call.
        if (CommonUtils.isFastClick600()) {
            return;
        }
        if (!TextUtils.isEmpty(type) && type.equals(ROOM)) {
            DebugLog.error("open page info = " + param);
            try {
                // param must be JSON with a "rid" field, e.g. {"rid":"123"}. If the field is
                // missing or the JSON is malformed, the JSONException is caught and neither the
                // close message nor the fetch happens.
                String rid = new JSONObject(param).getString("rid");
                MessageBus.getInstance().post("action_gotoclose_liveroom", Broadcaster.DEFAULT_TYPE, null);
                getRoomInfo(rid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(type) && type.equals(LOGIN)) {
            // A non-empty param is handed to getUrl before the login screen opens; REQUEST_CODE
            // (30) tags the login result.
            if (!TextUtils.isEmpty(param)) {
                getUrl(param);
            }
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivityForResult(intent, REQUEST_CODE);
        } else if (!TextUtils.isEmpty(type) && type.equals(PAY)) {
            // A logged-out user is sent to login with ZHIFU_REQUEST_CODE (31) instead, so this
            // login result carries a different code from the login branch above.
            if (ZalvoTiaApplication.currentUser != null) {
                mContext.startActivity(new Intent(mContext, ZhifuActivity.class));
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivityForResult(intent, ZHIFU_REQUEST_CODE);
            }
        } else if (!TextUtils.isEmpty(type) && type.equals(PAGE)) {
            // Unlike the login branch, this branch passes param to getUrl even when it is empty;
            // an empty or unknown type matches no branch and does nothing.
            getUrl(param);
        }
    }

    public static final int ZHIFU_REQUEST_CODE = 31;
    public static final int REQUEST_CODE = 30;
    public static final int AD_PAGE = 1, LR_PAGE = 2, GM_PAGE = 3, ZWW_PAGE = 4;

    public void getRoomInfo(String rid) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        // The token is added only for a logged-in user; rid and the device identity are always
        // sent.
        params.put("mac", ZalvoTiaApplication.deviceIdentity);
        if (null != ZalvoTiaApplication.currentUser) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        client.getRequest("https://api.liveshow.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler() {

            private Dialog loadingDialog;

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created lazily on the first start and reused if the handler starts
                // again.
                if (null == loadingDialog) {
                    loadingDialog = CommonUtils.createLoadingDialog(mContext,
                            "初始化房间信息……", false);
                }
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, Object response) {
                onRoomInfoSuccess(statusCode, headers, rawJsonResponse,
                        (EnterRoomResultInfo) response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, Object errorResponse) {
                onRoomInfoFailure(statusCode, headers, throwable, rawJsonData,
                        (EnterRoomResultInfo) errorResponse);
            }

            @Override
            protected Object parseResponse(String rawJsonData,
                                           boolean isFailure) throws Throwable {
                // Parsing goes through parseRoomInfo, so the success and failure callbacks receive
                // an EnterRoomResultInfo or null.
                return parseRoomInfo(rawJsonData, isFailure);
            }

            public void onRoomInfoSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, EnterRoomResultInfo response) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null body or null data only dismisses the dialog, with no toast and no
                // navigation.
                if (null != response && null != response.getData()) {
                    RoomInfo info = response.getData();
                    dealWithRoomInfo(info);
                }
            }

            public void onRoomInfoFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          EnterRoomResultInfo errorResponse) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(mContext, "获取房间信息失败，请重试");
            }

            protected EnterRoomResultInfo parseRoomInfo(String rawJsonData,
                                                        boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData,
                            EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "获取房间数据失败，请重试");
                }
                return result;
            }
        });
    }

    public void dealWithRoomInfo(RoomInfo info) {
        // Rooms are compared as strings, so rid 123 against roomId "123" counts as the same room
        // and only shows a toast.
        if (!(info.getRid() + "").equals(roomId)) {
            int status = info.getStatus();
            CommonUtils.openAnchorRoom(mContext, info.getRoomType(),
                    info.getRid() + "", status,
                    "");
        } else {
            ToastUtil.showToast(mContext, "不能进入同一房间");
        }
        // Runs after either branch, so a page tagged AD_PAGE or GM_PAGE closes even when the room
        // was refused.
        if (tag == AD_PAGE || tag == GM_PAGE) {
            mContext.finish();
        }
    }

    public void webApp(String json) {
        // Exact-match commands; any other string, including null, is ignored. Unlike openPage's
        // login branch, this login screen is not started for a result.
        if (TextUtils.equals(json, "enterMyfu")) {
            if (ZalvoTiaApplication.currentUser != null) {
                mContext.startActivity(new Intent(mContext, NewYearActivity.class));
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        } else if (TextUtils.equals(json, "pks4")) {
            Intent intent = new Intent(mContext, FullScreenSubPageActivity.class);
            // The fragment class itself is passed as the extra value.
            intent.putExtra("CLASSFRAMENT", QualifyingHomeFragment.class);
            mContext.startActivity(intent);
        }
    }

    public void goPay(int num) {
        // No login check is made here, unlike in openPage's pay branch.
        Intent intent = new Intent(mContext, ZhifuActivity.class);
        intent.putExtra("num", num);
        mContext.startActivity(intent);
    }

}
