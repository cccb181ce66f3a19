package com.ixvavel.sixninexiu.user;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/** Shared set-up of the user-area tests. */
final class UserTestSupport {

    private UserTestSupport() {
    }

    /** Signs a plain user in, as a successful login leaves it. */
    static UserBase signIn() {
        UserBase user = new UserBase();
        user.setUid(1001);
        user.setUsername("tester01");
        user.setToken("token");
        ZalvoTiaApplication.currentUser = user;
        return user;
    }

    /** The app drops a tap that comes within 600 ms of the previous one (wall clock). */
    static void pastClickGuard() {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What the IM delivers: the message goes into its conversation's store. */
    static void deliver(Message message) {
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
