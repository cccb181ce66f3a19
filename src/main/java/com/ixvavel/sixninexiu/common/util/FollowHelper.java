/*
 * Sends a follow or unfollow request for one user to the subscribeFollow endpoint and turns the
 * server's answer into toasts, callbacks and view updates. Both public methods build the same GET
 * request, and each gets its own anonymous response handler. The identify value is 1 to follow or
 * 2 to unfollow, chosen by whether the user is already followed. In each handler the library's
 * parseResponse hands the body to parseBody, and onSuccess and onFailure go to handleSuccess and
 * handleFailure; only a parsed result with code 200 changes the follow state. followUser also
 * updates a TextView and posts the change on MessageBus, while toggleFollow reports only through a
 * Context and an optional callback.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

public class FollowHelper {
    /**
     * Receives the follow state after a successful request: true when the user is now followed,
     * false after an unfollow.
     */
    public interface FollowCallback {
        void onFollowStateChanged(boolean isFollow);
    }
    
    /**
     * Toggles the follow state shown in tv; isAttention true means the user is followed now, so
     * the request unfollows. Passing null for midFans, relations and util selects the plain path,
     * which rewrites tv, calls callback and broadcasts; that path calls callback without a null
     * check, so a callback must be given there.
     */
    public void followUser(String uid, final TextView tv, Boolean isAttention, final LinearLayout midFans,
                           final TextView relations, final GiftEffectUtil util, final FollowCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", uid);
        params.put("identify", isAttention ? 2 : 1);/* 1 关注  2 取消订阅*/
        // Nothing changes until the server answers; every state change and toast happens later,
        // inside this handler's callbacks.
        client.getRequest("https://api.streamhub.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  BaseResultInfo response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BaseResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // Malformed JSON is logged and rethrown, so the request is reported through
            // handleFailure with a toast.
            protected BaseResultInfo parseBody(String rawBody, boolean isFailure) throws Throwable {
                // A new Gson is built for each response; if the body parses to null, handleSuccess
                // does nothing.
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(rawBody, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    throw e;
                }
                return info;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                      BaseResultInfo response) {
                // A null result ends the call silently, with no toast and no callback.
                if (response != null) {
                    if (response.getCode() == 200) {
                        // The plain path runs only when all three extras are null; if any one is
                        // given, the fans-label path runs, and it calls into midFans and util, so
                        // those two must then be non-null.
                        if (midFans == null && relations == null && util == null) {
                            // isAttention holds the state before the request, so true here means
                            // the unfollow succeeded and the label becomes 未关注.
                            if (isAttention) {
                                tv.setText("未关注");
                                callback.onFollowStateChanged(false);
                                Bundle bundle_none = new Bundle();
                                bundle_none.putBoolean("attention_status", false);
                                bundle_none.putString("uid", uid);
                                // Other screens learn of the change through action_follow_change,
                                // with the new state under attention_status and the target uid.
                                MessageBus.getInstance().post("action_follow_change", bundle_none);
                                ToastUtil.showToast(tv.getContext(), "已取消关注");
                            } else {
                                tv.setText("已关注");
                                callback.onFollowStateChanged(true);
                                Bundle bundle_none = new Bundle();
                                bundle_none.putBoolean("attention_status", true);
                                bundle_none.putString("uid", uid);
                                MessageBus.getInstance().post("action_follow_change", bundle_none);
                                ToastUtil.showToast(tv.getContext(), "关注成功");
                            }
                        } else {
                            // midFans loses its click listener before resetFansLabel redraws tv
                            // and relations.
                            midFans.setOnClickListener(null);
                            util.resetFansLabel(tv, relations);
                        }
                    } else {
                        // 4404 gets a fixed blacklist message and returns before the server
                        // message is read; unlike toggleFollow, 4405 falls through to the generic
                        // message here.
                        if (response.getCode() == 4404) {
                            ToastUtil.showToast(tv.getContext(), "用户在您的黑名单列表，无法关注");
                            return;
                        }
                        String msg = response.getMessage();
                        // Example: code 500 with an empty message shows 关注失败！ 错误码 = 500.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败！ 错误码 = " + response.getCode();
                        }
                        ToastUtil.showToast(tv.getContext(), msg);
                    }
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      BaseResultInfo info) {
                // Every failure ends here with the same timeout text, including non-2xx statuses
                // and JSON that parseBody rejects, whatever statusCode or throwable hold.
                ToastUtil.showToast(tv.getContext(), "网络连接超时，请重试");
            }
        });
    }

    /**
     * Sends the same request as followUser, but for callers without a view; isAttention true means
     * the user is followed now, so the request unfollows. Results are reported only through toasts
     * on context, a log line and callback, which may be null, and no MessageBus event is posted.
     */
    public void toggleFollow(final Context context, String uid, final boolean isAttention, final FollowCallback callback) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", uid);
        params.put("identify", isAttention ? 2 : 1);/* 1 关注  2 取消订阅*/
        client.getRequest("https://api.streamhub.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  BaseResultInfo response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BaseResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            protected BaseResultInfo parseBody(String rawBody, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(rawBody, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    throw e;
                }
                return info;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                      BaseResultInfo response) {
                if (response != null) {
                    if (response.getCode() == 200) {
                        // callback receives the new state, which is the opposite of isAttention.
                        if (isAttention) {//isAttention true是已关注
                            DebugLog.errorWithTag("attention", "取消订阅接口=1：is_attention=" + isAttention);
                            if (callback != null) {
                                callback.onFollowStateChanged(false);
                            }
                            ToastUtil.showToast(context, "已取消关注");
                        } else {
                            DebugLog.errorWithTag("attention", "取消订阅接口=0：is_attention=" + isAttention);
                            if (callback != null) {
                                callback.onFollowStateChanged(true);
                            }
                            ToastUtil.showToast(context, "关注成功");
                        }
                    } else {
                        // Both blacklist codes return before the server message is read: 4404 when
                        // the target is on the caller's blacklist, 4405 when the caller is on the
                        // target's.
                        if (response.getCode() == 4404) {
                            ToastUtil.showToast(context, "用户在您的黑名单列表，无法关注");
                            return;
                        }
                        if (response.getCode() == 4405) {
                            ToastUtil.showToast(context, "您被拉黑了，无法关注");
                            return;
                        }
                        String msg = response.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "关注失败！ 错误码 = " + response.getCode();
                        }
                        ToastUtil.showToast(context, msg);
                    }
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      BaseResultInfo info) {
                // Network errors, non-2xx statuses and parse failures all end here with one fixed
                // toast; callback is not called, so the caller keeps its old state.
                ToastUtil.showToast(context, "网络连接超时，请重试");
            }
        });
    }
}
