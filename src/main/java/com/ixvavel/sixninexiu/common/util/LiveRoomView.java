package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.LiveChatFragment;

import java.util.ArrayList;

/**
 * Contract between the live-room helpers and the screen that hosts a room, covering its users, its
 * chat and its playback state.
 */
public interface LiveRoomView {
    void setRoomName(String title);

    UserBase getAnchorUser();

    /**
     * @return 管理器控制类
     */
    ChatManager getController();

    void setMode(int mode);

    /**
     * 添加用户
     */
    void addUser(UserBase user);

    void setTitle(String title);

    /**
     * 是否能讲话
     */
    void setMicEnabled(boolean canTalk);

    /**
     * The parameter is named isMute although the method is called setAudioEnabled. Implementations
     * decide how it maps.
     */
    void setAudioEnabled(boolean isMute);

    void dismissAll();

    void hideLoading();

    /**
     * The position is an index into the list returned by getUsers2.
     */
    void removeItem(int position);

    void removeUser(UserBase r);

    ArrayList<UserBase> getUsers2();

    Activity getActivity2();

    /**
     * @return 是否正在运行
     */
    boolean isRunning();

    boolean isPlaying();

    void clear();

    View getRootView();

    int getCount2();

    RoomInfo getRoomInfo();

    void start2();

    default void setFinish() {}

    void showUserCard(UserBase user);

    void kickUser(UserBase user);

    void blockUser(UserBase user);

    void notifyChanged();

    void refresh();

    LiveChatFragment getChatFragment();

    RoomSocketManager getSeatInfo();

    GiftAnimator getGiftPanel();


    void onDestroyView();

    UserBase getCurrentUser();

    ViewPager getViewPager();

    UserBase getSelfUser();

    ViewStub getViewStub();

    boolean isOwner();

    String getRoomId();

    void onBackPressed();

    boolean isLoading();

    default void dismiss() {}

    void reload();

    void stop();

    void showMessageTab();

    // The user card's chat and gift actions.

    /**
     * The user the room now chats with: he heads the recent contacts.
     */
    void setCurrentUser(UserBase user);

    /**
     * Whom the public and the private messages go to.
     */
    ChatManager getChatPanel();

    void openPublicChat();

    void openPrivateChat();

    /**
     * The user whom the next public message is addressed to (@).
     */
    void setAtUser(UserBase user);

    /**
     * The receiver of the next gift.
     */
    void setGiftTarget(UserBase user);

    void onPause2();

    void onResume2();

    // Panels of the mobile room (private chat, recent contacts, chat input, gift panel); the game
    // rooms have none of them.
    default void showPrivateChat(UserBase user) {}

    default void closeRecentUserPanel() {}

    default boolean isPrivateChat() { return false; }

    default void atNickname(String nickname) {}

    default void showGiftPanel() {}
}
