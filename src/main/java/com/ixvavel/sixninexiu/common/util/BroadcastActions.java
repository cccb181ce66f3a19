/*
 * Holds the action strings that the app's broadcast senders and receivers share: a sender posts
 * one of these values and a receiver adds the same value to its filter, as NoviceRechargeDialog
 * does with NOVICE_PAY_SUCCEED. Matching is by exact string equality, so each value must stay
 * distinct from the others and must be changed on both sides at once. The fields are compile-time
 * constants, so Java copies the literal into every class that reads them, and a changed value only
 * reaches those classes after they are recompiled.
 */
package com.ixvavel.sixninexiu.common.util;

public class BroadcastActions {
	/**	消息中心刷新通知 */
	public static final String ACTION_REFRESH_MESSAGE_CENTER = "action_refersh_message_center";
	public static final String ACTION_REFRESH_BADGE = "action_refersh_badge";

	/**
	 * This value is the start of the two values above but is a separate action; equals() and
	 * intent filters compare the full string, so listening for it does not also deliver the longer
	 * ones.
	 */
	public static final String ACTION_REFRESH = "action_refersh";
	
	/**
	 * This has a different value from MV_FOLLOW_CHANGE further down, so a receiver that needs both
	 * has to add both actions.
	 */
	public static final String ACTION_FOLLOW_CHANGE = "action_follow_change";

	/** 直播间点击幸运礼物 */
	public static final String ACTION_CLICK_LUCK = "action_click_luck";
	
	/** 电台直播间刷新主页列表 */
	public static final String ACTION_SOUNDS_ROOM_LIST = "action_sounds_room_list";

	public static final String ACTION_MAIN_PAGE_DOUBLE_CLICK = "action_main_page_double_click";
	public static final String SYLARIO_REFRESH = "by_sylario_refersh";
	
	/**	IM拉好友 */
	public static final String ACTION_IM_FETCH_FRIENDS = "action_im_fetch_friends";
	/**	IM刷新好友列表 */
	public static final String ACTION_IM_REFRESH_FRIENDS = "action_im_refresh_friends";
	
	/** 录制音乐下载后操作 */
	public static final String RECORD_MUSIC_DOWNLOAD = "record_music_download";
	/** 录制音乐使用后操作 */
	public static final String RECORD_MUSIC_USE = "record_music_use";

	/** mblive声音关闭通知 */
	public static final String VOICE_OFF = "zalvotia_voice_off";
	/** mblive金币更新通知 */
	public static final String COIN_UPDATE = "zalvotia_coin_updata";
	/**
	 * The act_, action_ and unprefixed values all sit in one flat namespace; the prefix means
	 * nothing to the matching code, only the whole literal counts.
	 */
	public static final String KEY_SHOW = "act_key_show";
	public static final String KEY_HIDE = "act_key_hide";

	/**
	 * These two literals are short forms, so search by constant name rather than by literal when
	 * tracing who posts or receives them.
	 */
	public static final String VIDEO_UPLOAD_OK = "vd_up_ok";
	public static final String VIDEO_RECORD_CLOSE = "vd_r_e_close";

	/** 下载短视频*/
	public static final String SHORT_VIDEO_DOWNLOAD = "short_video_download";

	/** 下载短视频失败*/
	public static final String SHORT_VIDEO_DOWNLOAD_FAILED = "short_video_download_failed";

	/** 下载短视频成功*/
	public static final String SHORT_VIDEO_DOWNLOAD_SUCCESS = "short_video_download_success";

	/** 短视频双击*/
	public static final String ACTION_SHORT_VIDEO_DOUBLE_CLICK = "action_short_video_double_click";


	/** 短视频切换 视频 VS 录播 */
	public static final String MV_TAB_CHANGE = "mv_tab_change";
	/** 短视频推荐按钮显示隐藏 */
	public static final String RECOMMEND_HIDE = "recommend_hide";
	/** 短视频遮盖隐藏 */
	public static final String MV_HIDE_COVER = "mv_hide_cover";
	/** 短视频关注状态改变后的处理 */
	public static final String MV_FOLLOW_CHANGE = "mv_follow_change";
	
	/** 登陆中广播通知 */
	public static final String LOGINING = "com.zalvotia.logining";
	/** 连麦中去PK*/
	public static final String PK_GO_PK = "pk_go_pk";

	/**寻找连麦幸运礼物*/
	public static final String PK_GO_LUCKY = "pk_go_lucky";
	/**狠狠的分享*/
	public static final String PK_GO_SHARE = "pk_go_share";
	/**拿出真金白银来自殴*/
	public static final String PK_GO_PAY = "pk_go_pay";
	/**
	 * This sits with the PK_GO_ actions but has its own value, so it is posted and received
	 * separately from them.
	 */
	public static final String PK_DIALOG_BTN_CLICK = "pk_dialog_btn_click";

	/**显示PK充值活动**/
	public static final String SHOW_PK_CHARGE_PROMO = "show_pk_charge_huodong";
	/**更新图标显示 new***/
	public static final String PK_HOME_UPDATE_NEW_FLAG = "pk_home_update_newflag";
	/**设置tab展示框 new***/
	public static final String SET_MAIN_TAB_POSITION = "act_set_main_tab_position";
	/**热爱回馈,充值成功**/
	public static final String LOVE_FANS_PAY_SUCCESS = "act_love_fans_pay_success";
	/**进入秘密相册**/
	public static final String GO_TO_SECRET_ALBUM = "act_go_to_secret_album";
	/**刷新最近联系秘密相册设置**/
	public static final String REFRESH_SECRET_ALBUM = "act_refresh_secret_album";
	/**最近联系秘密相册改为普通相册**/
	public static final String REFRESH_NORMAL_ALBUM = "act_refresh_narmal_album";
	/**守护支付成功**/
	public static final String GUARD_SUCCESS = "act_guard_success";
	/**显示真爱礼物**/
	public static final String SHOW_TRUE_LOVE = "show_true_love";
	/**IM新消息未读数量刷新**/
	public static final String IM_NEW_MSG_REFRESH = "act_im_new_msg_fresh";
	/**搜索界面关注点击**/
	public static final String SEARCH_CONCERN_CLICKED = "search_concern_clicke";
	/**任务中心**/
	public static final String TASK_CLICK = "act_task_click";
	/**首充礼包提示关闭**/
	public static final String NOVICE_LAYOUT_DISMISS = "navice_layout_dismiss";
	/**首充礼包充值成功**/
	public static final String NOVICE_PAY_SUCCEED = "navice_pay_succeed";
	/**守护礼包提示**/
	public static final String GUARD_PAY_DIALOG = "act_guard_pay_dialog";
	/**直播间购买歌曲更新**/
	public static final String BUY_SONG_REFRESH = "act_buy_song_refresh";

	/** 浮动条控制 */
	public static final String MB_PLAY_CONTROL = "act_mb_play_control";
	/** mblive播放器状态 */
	public static final String MB_PLAY_STATUS = "act_mb_play_status";
	/**
	 * These two extend the act_mb_ family but differ from MB_PLAY_CONTROL and MB_PLAY_STATUS, so
	 * each pair needs its own filter entries.
	 */
	public static final String MB_PK_PLAY_CONTROL = "act_mb_pk_play_control";
	public static final String MB_PK_STATUS_CONTROL = "act_mb_pk_status_control";

	/**
	 * LOGIN, LOGOUT and LOGINING share the com.zalvotia. prefix, while LOGIN_SUCCESS near the end
	 * has an unrelated value, so a login receiver must name each action it handles.
	 */
	public static final String LOGIN = "com.zalvotia.login";
	public static final String LOGOUT = "com.zalvotia.logout";

	/**
	 * This starts with android. like VOLUME_CHANGED, but it is matched like every other value
	 * here, by the exact string.
	 */
	public static final String DYNAMIC_SQUARE_REFRESH = "android.dynamic.square.refersh";
	/**收到评论*/
	public static final String DYNAMIC_COMMENT = "com.zalvotia.dynamic.comment";
	/**收到点赞*/
	public static final String DYNAMIC_PRAISE = "com.zalvotia.dynamic.praise";
	/**跳转到MainTabActivity*/
	public static final String MAIN_TAB_ACTIVITY = "com.zalvotia.maintabactivity";
	public static final String MBLIVE_BACK = "action_mblive_back";

	/**系统音量发生变化*/
	public static final String VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";

/**********************************全屏直播间**********************************/
	/**显示聊天、礼物的布局*/
	public static final String SHOW_CHAT_AND_FOOTER_VIEW="action_show_chat_and_footer_view";
	/**隐藏聊天、礼物的布局*/
	public static final String HIDE_CHAT_AND_FOOTER_VIEW="action_hide_chat_and_footer_view";
	/**隐藏遮盖图片的布局*/
	public static final String HIDE_BACKGROUND_VIEW="action_hide_background_view";
	/**显示遮盖图片的布局*/
	public static final String SHOW_BACKGROUND_VIEW="action_show_background_view";
	/**切换网络*/
	public static final String SWITCH_NETWORK="action_switch_network";
	/**隐藏观众和主播角标的布局*/
	public static final String HIDE_AUDIENCE_VIEW="action_hide_audience_view";
	/**隐藏聊天、礼物的布局，显示背景的点击布局*/
	public static final String HIDE_FOOTER_AND_SHOW_CLICK_BG="action_hide_footer_and_show_clickbg";
	/**隐藏关闭按钮*/
	public static final String HIDE_MBLIVE_CLOSE_BUTTON="action_hide_mblive_close_btn";
	/**显示关闭按钮*/
	public static final String SHOW_MBLIVE_CLOSE_BUTTON="action_show_mblive_close_btn";
	/**来电信息*/
	public static final String PHONE_INCOMING="action_phone_comein";
	/**通话结束*/
	public static final String PHONE_CANCEL="action_phone_cacel";
	/**观众关闭直播间*/
	public static final String GO_TO_CLOSE_LIVEROOM="action_gotoclose_liveroom";
	/**断网情况下前台用户关闭直播间*/
	public static final String CLOSING_LIVEROOM="action_closeing_liveroom";
	/**断网情况下观众关闭直播间*/
	public static final String CLOSING_FRAGMENT="action_closeing_fragment";
	/**需要暂停或播放播放器*/
	public static final String NEED_PAUSE_PLAYER="action_needpause_player";
	/**登录成功*/
	public static final String LOGIN_SUCCESS="action_login_success";
	/**
	 * A new action added here needs a value that differs from every existing one, because a
	 * duplicate would make one post reach the receivers of both constants.
	 */
	public static final String ATTENTION_SUCCESS = "action_attention_success";
}
