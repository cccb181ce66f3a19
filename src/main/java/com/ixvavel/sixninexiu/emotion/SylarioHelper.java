/*
 * Static wrapper around the Sylario SDK for emoji-picture features. init picks a user ticket and
 * initializes the SDK with it. Each request method sends a fixed query through SylarioRepository
 * and relays the SDK callback to the app's own callback interface, logging errors along the way.
 * apiTicket is the shared state: it holds the ticket last handed to Sylario.init.
 */
package com.ixvavel.sixninexiu.emotion;

import android.app.Application;
import android.text.TextUtils;

import com.sylario.sdk.Sylario;
import com.sylario.sdk.SylarioRepository;
import com.sylario.sdk.net.callback.IBookmarkCallBack;
import com.sylario.sdk.net.callback.ICallBack;
import com.sylario.sdk.net.callback.IPicsCallBack;
import com.sylario.sdk.net.module.Emotion;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.emotion.callback.EmotionListCallback;
import com.ixvavel.sixninexiu.emotion.callback.EmotionStoreCallback;

import java.util.List;

public class SylarioHelper {
    private static final String appId = "YOUR_SYLARIO_APP_ID";
    private static final String appKey = "YOUR_SYLARIO_APP_KEY";

    //用户票据，登录后取自当前用户信息
    public static String apiTicket ="YOUR_SYLARIO_TICKET";
    /**
     * Ticket used when there is no logged-in user or the user's ticket is empty.
     */
    private static final String defaultTicket = "YOUR_SYLARIO_TICKET";

    /**
     * 初始化斗图sdk
     * @param app 初始化的application 对象
     */
    public static void init(Application app) {
        // Without a usable user ticket the SDK is initialized with the default ticket on every
        // call. With one, init runs only when the ticket differs from apiTicket, so repeated calls
        // for the same user do nothing.
        if(ZalvoTiaApplication.currentUser == null || TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getDt_ticket())) {
            apiTicket = defaultTicket;
            Sylario.init(app, apiTicket, appId, appKey);
        }else{
            if(!TextUtils.equals(apiTicket,ZalvoTiaApplication.currentUser.getDt_ticket())){
                apiTicket = ZalvoTiaApplication.currentUser.getDt_ticket();
                Sylario.init(app, apiTicket, appId, appKey);
            }
        }
    }

    /**
     * 请求推荐
     * @param callback 表情数据回调对象
     */
    public static void loadRecommend(final EmotionListCallback callback){
        // The callback is used without a null check, so it must not be null.
        SylarioRepository.getInstance().requestRecommend(new IPicsCallBack() {
            @Override
            public void onSuccess(List<Emotion> pics) {
                DebugLog.error("推荐  onSuccess");

                callback.onSuccess(pics);
            }

            @Override
            public void onNoData() {
                DebugLog.error("推荐  onNoData");
                callback.onNoData();
            }

            @Override
            public void onError(Throwable t, int errorCode) {
                DebugLog.error("推荐  onError"+t.toString()+"errorCode = "+errorCode);
                callback.onError(t,errorCode);
            }
        });
    }

    /**
     * 请求收藏数据
     * @param callback 表情数据回调对象
     */
    public static void loadBookmarks(final EmotionListCallback callback){
        // The fixed arguments -1 and 400 are passed as given. The timestamp and count from the SDK
        // are dropped, and only the list is relayed.
        SylarioRepository.getInstance().requestBookmarkWithId(-1l, 400, new IBookmarkCallBack() {
            @Override
            public void onSuccess(List<Emotion> picsum, long timestamp, int count) {
                callback.onSuccess(picsum);
            }

            @Override
            public void onNoData() {
                callback.onNoData();
            }

            @Override
            public void onError(Throwable t, int errorCode) {
                DebugLog.error("收藏  onError"+t.toString()+"errorCode = "+errorCode);
                // Error 301 is only logged: the caller's callback gets neither onError nor any
                // other call, so it hears nothing back in that case.
                if(errorCode == 301){
                    DebugLog.error("收藏初始化失败,non_existent_user_ticket"+"errorCode = "+ 301);
                }else {
                    callback.onError(t, errorCode);
                }
            }
        });
    }

    /**
     * 查询图片
     * @param mPicsId   图片id
     */
    public static void queryPics(int mPicsId, final EmotionListCallback callback){
        // On success the list is relayed to the caller unchanged.
        SylarioRepository.getInstance().queryPic(mPicsId, new IPicsCallBack() {
            @Override
            public void onSuccess(List<Emotion> pics) {
                StringBuilder builder = new StringBuilder();
                builder.append("查找图片成功\n");
                for (Emotion pic : pics) {
                    builder.append("图片id:");
                    builder.append(pic.getId());
                    builder.append("\n图片路径:");
                    builder.append(pic.getUrl());
                    builder.append("\n");
                }
                callback.onSuccess(pics);
            }

            @Override
            public void onNoData() {
                callback.onNoData();
            }

            @Override
            public void onError(Throwable t, int errorCode) {
                callback.onError(t,errorCode);
            }
        });
    }

    /**
     * 收藏表情 接口
     * @param mPicsId  表情id
     * @param callback   收藏回调
     */
    public static void storeEmotion(final int mPicsId, final EmotionStoreCallback callback){
        DebugLog.error("storeOneEmotion  id  = "+mPicsId);
        // Unlike the list requests, this one allows a null callback. On success the caller gets
        // back the same id it asked to store.
        SylarioRepository.getInstance().addStore(mPicsId, new ICallBack() {
            @Override
            public void onSuccess() {
                if(callback!=null){
                    callback.onSuccess(mPicsId);
                }
            }

            @Override
            public void onError(Throwable t, int errorCode) {
                if(callback!=null){

                    callback.onError(t,errorCode);
                }
            }
        });
    }



}
