/*
 * Runs the PK panel of a live room. The constructor binds the header and roster views and fetches
 * the room's PK state, and that result reaches the UI through pkHandler, which also runs the
 * one-second countdown chains. Two display modes share the fields. Types 9 and 10 use a game mode
 * that inflates a score-bar layout from a ViewStub on first need and sets countingDown. Other
 * types use a roster mode with up to four anchor rows, where a tap switches the played stream.
 * Callers outside push live changes through setCountdown, updateAnchorScore and applyPkResult, and
 * the closing-room broadcast drops every pending handler message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PKAttentionResult;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.tencent.bugly.crashreport.CrashReport;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every header and roster control bound in bindViews. Through
 * ReceiverBaseFragment it also receives broadcasts, and initFilter adds the closing-room action to
 * its filter.
 */
public class PkPanel extends ReceiverBaseFragment implements View.OnClickListener {
    /**
     * Message codes for pkHandler. START_SWITCH and SWITCH_FAIL carry the outcome of
     * requestPkState, and HAVE_ATTENTIONED and NO_ATTENTIONED toggle the follow button.
     * ANCHOR_SCORE_CHANGE drives the main countdown in both modes, ANCHOR_SCORE_CHANGE_GENERYKPK
     * drives the punishment countdown, and END_GENERYKPK removes the game view.
     */
    private static final int START_SWITCH=1;
    private static final int SWITCH_FAIL=2;
    private static final int ANCHOR_SCORE_CHANGE=3;
    private static final int HAVE_ATTENTIONED=4;
    private static final int NO_ATTENTIONED=5;
    private static final int ANCHOR_SCORE_CHANGE_GENERYKPK=6;
    //游戏结束
    private static final int END_GENERYKPK=7;
    /**
     * showPkData replaces the whole list and hidePkIfIdle clears it. In game mode index 0 is the
     * "我方" side and index 1 the opponent. In roster mode index i fills row i, from 0 to 3.
     */
    private List<PKAnchorInfo> anchors=new ArrayList<PKAnchorInfo>();
    private RoomInfo roomBean;
    /**
     * The anchor that nickname and follow taps act on. switchAnchor sets it, and so does
     * showPkData when isMic is 1.
     */
    private PKAnchorInfo currentAnchor;
    /**
     * showPkData resets it to 0 and then copies it from the data. When it is 1, the roster rows
     * stop taking clicks, anchor 1 is shown in the header, and autoSwitchAnchor does nothing.
     */
    private int isMic=0;
    private Context context;
    /**
     * When true, the handler takes the game branch, hidePkIfIdle does nothing, and
     * updateAnchorScore redraws the score bar instead of a roster row. The game path of showPkData
     * sets it and the roster path clears it.
     */
    private boolean countingDown=false;
    /**
     * Pixel width of rankProgress. It is read only in runnables posted to the bar, so it holds a
     * measured value after layout and stays 0 before.
     */
    private int progressWidth=0;

    //这是打开pk面板的PK游戏角标
    private ImageView qualifyingIcon;
    //pk内容主体
    private View pkContainer;
    //点击头部切换主播界面显示的布局
    private View headerLayout;
    private TextView nicknameText;
    private ImageView closePkButton;
    private TextView micPkText;
    private View attentionView;
    //游戏pk内容控件
    private View gamePkView;
    private ImageView anchorOneImage,anchorTwoImage,anchorDrawImage,secondImage;
    private TextView themeText,timeText,rankOneText,rankTwoText,degreeText;
    private View timerScheduleView; ///移动的竖线
    private ProgressBar rankProgress;
    private RelativeLayout tipsLayout,rankLayout;
    private String pkDescription;//pk的描述
    //绑定主播列表时使用的临时控件
    LinearLayout currentRowLayout;
    /**
     * Scratch views that bindAnchor sets in its switch before it fills the chosen row. Every
     * bindAnchor call overwrites them.
     */
    CircularImageView currentIcon;TextView currentScoreText;
    /**
     * The handler shows this value first and decrements it afterwards. A start value of N
     * therefore gives N+1 ticks, showing N down to 0.
     */
    private int countdown;//pk剩余时间
    //惩罚时间
    private int punishTime;
    @SuppressLint("HandlerLeak")
    private Handler pkHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SWITCH:
                    // A null obj or is_pk of 0 goes to hidePkIfIdle. This includes the data that
                    // requestPkState dropped for having fewer than two anchors.
                    if(msg.obj!=null&&((PKData)msg.obj).is_pk!=0){
                        PKData data = (PKData) msg.obj;
                        showPkData(data);
                    }else{
                        hidePkIfIdle();
                    }
                    break;
                case SWITCH_FAIL:
                    hidePkIfIdle();
                    break;
                case HAVE_ATTENTIONED:
                    if(attentionView!=null) attentionView.setVisibility(View.GONE);
                    break;
                case NO_ATTENTIONED:
                    if(attentionView!=null) attentionView.setVisibility(View.VISIBLE);
                    break;
                case ANCHOR_SCORE_CHANGE:
                    // Game mode: the text timer while more than ten seconds remain, then one image
                    // per second.
                    if(countingDown){
                        if(countdown>=0){
                            // Trace for countdown 12: ticks 12 and 11 set the text timer, ticks 10
                            // to 8 show the tips layout and a digit image, and ticks 7 to 0 show
                            // only the digit image. At -1 the chain stops.
                            if (countdown > 10) {
                                //默认倒计时
                                timeText.setText(CommonUtils.formatSecondsPadded(countdown));
                                degreeText.setText("PK环节");
                            } else {
                                //特效倒计时
                                if (countdown > 7) {
                                    tipsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tipsLayout.setVisibility(View.GONE);
                                }

                                timeText.setVisibility(View.GONE);
                                secondImage.setVisibility(View.VISIBLE);
                                // This branch is reached only for values 0 to 10, so each value
                                // has its own case.
                                switch (countdown) {
                                    case 0:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_0));
                                        break;
                                    case 1:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_1));
                                        break;
                                    case 2:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_2));
                                        break;
                                    case 3:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_3));
                                        break;
                                    case 4:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_4));
                                        break;
                                    case 5:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_5));
                                        break;
                                    case 6:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_6));
                                        break;
                                    case 7:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_7));
                                        break;
                                    case 8:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_8));
                                        break;
                                    case 9:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_9));
                                        break;
                                    case 10:
                                        secondImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_second_10));
                                        break;
                                }
                            }
                            countdown--;
                            // In game mode nothing is posted once countdown is below 0, so the
                            // chain ends without any teardown of its own.
                            pkHandler.sendEmptyMessageDelayed(ANCHOR_SCORE_CHANGE, 1000);
                        }
                    }else{
                        // Roster mode counts down endTimeText with the unpadded format.
                        if (countdown >= 0) {
                            endTimeText.setText(CommonUtils.formatSeconds(countdown));
                            countdown--;
                            pkHandler.sendEmptyMessageDelayed(ANCHOR_SCORE_CHANGE, 1000);
                        } else {
                            hidePkIfIdle();
                            roomFragment.onMenuClick(null);
                            showVoiceIcon(0);
                            getReceiverManager();
                        }
                    }
                    break;
                case ANCHOR_SCORE_CHANGE_GENERYKPK:
                    // The label is set on every message of this code, even when countingDown is
                    // false and nothing else happens.
                    degreeText.setText("惩罚时间");
                    if (countingDown) {
                        if (punishTime >= 0) {

                            // The punishment timer always uses the text view, so the digit image
                            // left over from the main countdown is hidden.
                            secondImage.setVisibility(View.GONE);
                            timeText.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(pkDescription))
                                themeText.setText(pkDescription);

                            timeText.setText(CommonUtils.formatSecondsPadded(punishTime));
                            punishTime--;
                            pkHandler.sendEmptyMessageDelayed(ANCHOR_SCORE_CHANGE_GENERYKPK, 1000);
                        } else {
                            // Runs once after punishTime drops below zero. removeGameViews
                            // hides the game view and the header layout.
                            getReceiverManager();
                            removeGameViews();
                            roomFragment.setFullscreenMode(true);
                        }
                    }
                    break;
                // showPkOutcome posts this 3 or 10 seconds after a result. It does the same
                // teardown as the end of the punishment chain.
                case END_GENERYKPK:
                    getReceiverManager();
                    removeGameViews();
                    roomFragment.setFullscreenMode(true);
                    break;
            }
        };
    };
    /**
     * Remaining time in roster mode, bound from the container in bindViews.
     */
    private TextView endTimeText;//pk结束时间
    /**
     * Per-row voice-on and mute icons. showVoiceIcon keeps at most one of the eight visible.
     */
    private ImageView fristAnchorVoiceOn,fristAnchorMute,secondAnchorVoiceOn,secondAnchorMute,thirdAnchorVoiceOn,thirdAnchorMute,fourthAnchorVoiceOn,fourthAnchorMute;
    private LinearLayout fristAnchorLayout,secondAnchorLayout,thirdAnchorLayout,fourthAnchorLayout;
    private CircularImageView fristAnchorIcon,secondAnchorIcon,thirdAnchorIcon,fourthAnchorIcon;
    private TextView fristContribution,secondContribution,thirdContribution,fourthContribution;
    private LiveRoomFragment roomFragment;
    private TextView headerTitle;
    /**
     * Cached totals of anchors 0 and 1, parsed with Integer.valueOf. refreshScoreBar computes the
     * bar split from them.
     */
    private int ourScore;
    private int opponentScore;
    /**
     * The stub can inflate only once. stubInflated, set by the inflate listener, and gamePkView
     * together keep ensureGamePkView from inflating it a second time.
     */
    private ViewStub pkViewStub;
    private boolean stubInflated = false;

    /**
     * The passed headerLayout is the root that holds the header controls. The activity is stored
     * as context and cast back to Activity for the login prompt in onClick. The PK state request
     * starts here, so results can arrive any time after construction.
     */
    public PkPanel(Activity context, ViewStub pkViewStub, View view, LiveRoomFragment fragment, RoomInfo roomInfo, View headerLayout) {
        super();
        this.pkContainer = view;
        roomBean=roomInfo;
        this.roomFragment=fragment;
        this.context=context;
        this.pkViewStub = pkViewStub;
        bindViews(this.pkContainer,headerLayout);
        requestPkState();
    }
    private void ensureGamePkView() {
        // Inflates and binds only on first use. Later calls skip to the reset at the end.
        if (gamePkView == null && pkViewStub != null) {
            // The layout resource and listener must be set before inflate() for them to apply.
            pkViewStub.setLayoutResource(R.layout.layout_pk_rank_stub);
            pkViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    stubInflated = true;
                }
            });

            // Returns before inflating when the fragment is detached or its activity is finishing.
            // gamePkView then stays null, so a later call tries again, and callers check it for
            // null.
            if (roomFragment==null||roomFragment.getActivity()==null|| roomFragment.getActivity().isFinishing()) return;
            // A ViewStub leaves its parent when it inflates, so a null parent means it has already
            // been replaced.
            if (!stubInflated && pkViewStub.getParent() != null) {
                DebugLog.bfError("--initGamePKView--");
                gamePkView = pkViewStub.inflate();
            }

            if(gamePkView==null){
                return;
            }
            anchorOneImage = (ImageView) gamePkView.findViewById(R.id.iv_anchor_1);
            anchorTwoImage = (ImageView) gamePkView.findViewById(R.id.iv_anchor_2);
            anchorDrawImage = (ImageView) gamePkView.findViewById(R.id.iv_anchor_draw);

            themeText = (TextView) gamePkView.findViewById(R.id.tv_theme);
            secondImage = (ImageView) gamePkView.findViewById(R.id.iv_second);
            timeText = (TextView) gamePkView.findViewById(R.id.tv_time);
            degreeText = (TextView) gamePkView.findViewById(R.id.tv_drgree);
            rankProgress = (ProgressBar) gamePkView.findViewById(R.id.progress_rank);

            // getWidth is 0 before layout. Posting runs the read after the bar has been measured.
            rankProgress.post(new Runnable() {
                @Override
                public void run() {
                    progressWidth = rankProgress.getWidth();
                }
            });


            timerScheduleView = gamePkView.findViewById(R.id.iv_timer_schedule);
            rankOneText = (TextView) gamePkView.findViewById(R.id.tv_rank_1);
            rankTwoText = (TextView) gamePkView.findViewById(R.id.tv_rank_2);
            tipsLayout = (RelativeLayout) gamePkView.findViewById(R.id.layout_tips);
            rankLayout = (RelativeLayout) gamePkView.findViewById(R.id.layout_rank);
        }

        // Runs on every call, even when the view is already inflated. Each new round therefore
        // starts with no win, lose or draw image, no tips, and the text timer and score row
        // showing.
        if (anchorOneImage != null && anchorTwoImage != null && anchorDrawImage != null && tipsLayout != null && secondImage != null&&timeText!=null&&rankLayout!=null) {
            anchorOneImage.setVisibility(View.GONE);
            anchorTwoImage.setVisibility(View.GONE);
            anchorDrawImage.setVisibility(View.INVISIBLE);
            tipsLayout.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View pkContainer,View headerLayout) {
        // Header controls come from the passed header root, and anchor rows and timers come from
        // the PK container.
        nicknameText = (TextView) headerLayout.findViewById(R.id.tv_pk_anchor_nickname);
        micPkText = (TextView) headerLayout.findViewById(R.id.tv_mic_pk_main);
        attentionView=headerLayout.findViewById(R.id.tv_pk_anchor_attention);
        attentionView.setVisibility(View.GONE);
        // The field gets the inner bar found by id, not the root parameter. Every later show or
        // hide of headerLayout acts on this inner bar.
        this.headerLayout =headerLayout.findViewById(R.id.ll_pk_anchor_info_header);
        closePkButton = (ImageView) headerLayout.findViewById(R.id.iv_close_pk);
        // The container stays hidden until showPkData receives an active PK in roster mode.
        pkContainer.setVisibility(View.GONE);
        qualifyingIcon = (ImageView) pkContainer.findViewById(R.id.iv_qualifying);

        fristAnchorLayout=(LinearLayout) pkContainer.findViewById(R.id.ll_pk_fristAnchor);
        fristAnchorIcon=(CircularImageView) pkContainer.findViewById(R.id.fristAnchor_icon);
        fristContribution=(TextView) pkContainer.findViewById(R.id.fristAnchor_contributionvalue);
        secondAnchorLayout=(LinearLayout) pkContainer.findViewById(R.id.ll_pk_secondAnchor);
        secondAnchorIcon=(CircularImageView) pkContainer.findViewById(R.id.secondAnchor_icon);
        secondContribution=(TextView) pkContainer.findViewById(R.id.secondAnchor_contributionvalue);
        thirdAnchorLayout=(LinearLayout) pkContainer.findViewById(R.id.ll_pk_thirdAnchor);
        thirdAnchorIcon=(CircularImageView) pkContainer.findViewById(R.id.thirdAnchor_icon);
        thirdContribution=(TextView) pkContainer.findViewById(R.id.thirdAnchor_contributionvalue);
        fourthAnchorLayout=(LinearLayout) pkContainer.findViewById(R.id.ll_pk_fourthAnchor);
        fourthAnchorIcon=(CircularImageView) pkContainer.findViewById(R.id.fourthAnchor_icon);
        fourthContribution=(TextView) pkContainer.findViewById(R.id.fourthAnchor_contributionvalue);
        endTimeText=(TextView) pkContainer.findViewById(R.id.tv_pk_endtime);

        fristAnchorVoiceOn=(ImageView) pkContainer.findViewById(R.id.fristAnchor_voice_on);
        fristAnchorMute=(ImageView) pkContainer.findViewById(R.id.fristAnchor_mute);
        secondAnchorVoiceOn=(ImageView) pkContainer.findViewById(R.id.secondAnchor_voice_on);
        secondAnchorMute=(ImageView) pkContainer.findViewById(R.id.secondAnchor_mute);
        thirdAnchorVoiceOn=(ImageView) pkContainer.findViewById(R.id.thirdAnchor_voice_on);
        thirdAnchorMute=(ImageView) pkContainer.findViewById(R.id.thirdAnchor_mute);
        fourthAnchorVoiceOn=(ImageView) pkContainer.findViewById(R.id.fourthAnchor_voice_on);
        fourthAnchorMute=(ImageView) pkContainer.findViewById(R.id.fourthAnchor_mute);
        fristAnchorVoiceOn.setOnClickListener(this);
        fristAnchorMute.setOnClickListener(this);
        secondAnchorVoiceOn.setOnClickListener(this);
        secondAnchorMute.setOnClickListener(this);
        thirdAnchorVoiceOn.setOnClickListener(this);
        thirdAnchorMute.setOnClickListener(this);
        fourthAnchorVoiceOn.setOnClickListener(this);
        fourthAnchorMute.setOnClickListener(this);
        fristAnchorLayout.setOnClickListener(this);
        secondAnchorLayout.setOnClickListener(this);
        thirdAnchorLayout.setOnClickListener(this);
        fourthAnchorLayout.setOnClickListener(this);
        closePkButton.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
    }


    public void showPkData(PKData data) {
        // Reset first so an isMic from earlier data is not kept when this data returns early.
        isMic=0;
        if(data==null||data.getIs_pk()==0){
            pkContainer.setVisibility(View.GONE);
            return;}
        // Types 9 and 10 take the game path with the score bar and never show the roster
        // container.
        if (data.getType() == 9 || data.getType() == 10) {
            ensureGamePkView();
            if(qualifyingIcon!=null)qualifyingIcon.setVisibility(View.GONE);
            // Both sides of the bar need an anchor. Fewer than two is reported to the crash
            // reporter and the UI is left unchanged.
            if (data.getUser() == null || data.getUser().size() <= 1) {
                CrashReport.postCatchedException(new Exception(" pk数据异常"+ data.toString()));
                return;
            }
            anchors.clear();
            anchors.addAll(data.getUser());
            isMic=data.getIsMic();
            ourScore=Integer.valueOf(anchors.get(0).getTotalprice());
            opponentScore=Integer.valueOf(anchors.get(1).getTotalprice());
            // -2 matches neither index, so refreshScoreBar only redraws from the two totals just
            // set.
            refreshScoreBar(-2);
            countdown=data.getRemaintime();
            punishTime=data.getPunishtime();
            // State "3" shows the outcome and starts the punishment countdown. A win or loss in
            // showPkOutcome queues ANCHOR_SCORE_CHANGE_GENERYKPK one second later; removeMessages
            // drops it and the immediate send starts a single chain. A result of 0 queues
            // END_GENERYKPK in ten seconds, which tears down on its own. With no inflated view
            // nothing starts.
            if (data.getState() != null && data.getState().equals("3")) {
                if (gamePkView != null) {
                    showPkOutcome(true);
                    gamePkView.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    pkDescription = data.getDes();
                    countingDown = true;
                    pkHandler.removeMessages(ANCHOR_SCORE_CHANGE_GENERYKPK);
                    pkHandler.sendEmptyMessage(ANCHOR_SCORE_CHANGE_GENERYKPK);
                    roomFragment.setFollowState(false);
                    roomFragment.setFullscreenMode(false);
                }
                return;
            }

            // A null timeText means the stub was never inflated, so nothing more can be shown.
            if(timeText==null) return;
            timeText.setText(CommonUtils.formatSecondsPadded(countdown));
            if (!TextUtils.isEmpty(data.getSubject()))
                themeText.setText(data.getSubject());

            // Starts the main countdown in game mode and turns off fullscreen so the bar is
            // visible.
            if (gamePkView != null) {
                gamePkView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                pkDescription = data.getDes();
                countingDown = true;
                pkHandler.removeMessages(ANCHOR_SCORE_CHANGE);
                pkHandler.sendEmptyMessage(ANCHOR_SCORE_CHANGE);
                roomFragment.setFollowState(false);
                roomFragment.setFullscreenMode(false);
            }

            // With isMic 1, anchor 1 is shown in the header and its follow state is loaded. The
            // close button is hidden.
            if(data.getIsMic()==1){
                currentAnchor=anchors.get(1);
                requestFollowState(anchors.get(1));
                showAnchorBar(anchors.get(1));
                closePkButton.setVisibility(View.GONE);
            }

            return;
        }else if (data.getType() == 6) {
            qualifyingIcon.setVisibility(View.VISIBLE);
        } else {
            qualifyingIcon.setVisibility(View.GONE);
        }

        // The roster path needs at least one anchor. An empty list returns and leaves the previous
        // rows as they were.
        if(data.getUser()==null||data.getUser().size()<=0){
            return;
        }
        anchors.clear();
        anchors.addAll(data.getUser());
        isMic=data.getIsMic();
        pkContainer.setVisibility(View.VISIBLE);
        // All four rows are bound, so a row beyond the list size is hidden.
        bindAnchor(0);bindAnchor(1);bindAnchor(2);bindAnchor(3);
        countdown=data.getRemaintime();
        endTimeText.setText(CommonUtils.formatSeconds(countdown));
        // false makes the handler take the roster branch for this countdown.
        countingDown=false;
        pkHandler.removeMessages(ANCHOR_SCORE_CHANGE);
        pkHandler.sendEmptyMessage(ANCHOR_SCORE_CHANGE);
        headerLayout.setVisibility(View.VISIBLE);
        // With isMic 1, the rows stop taking taps, anchor 1 fills the header and fullscreen is
        // turned off. Otherwise all four rows take taps again.
        if(data.getIsMic()==1){
            fristAnchorLayout.setClickable(false);
            secondAnchorLayout.setClickable(false);
            thirdAnchorLayout.setClickable(false);
            fourthAnchorLayout.setClickable(false);
            currentAnchor=anchors.get(1);
            requestFollowState(anchors.get(1));
            showAnchorBar(anchors.get(1));
            closePkButton.setVisibility(View.GONE);
            roomFragment.setFullscreenMode(false);
        }else{
            fristAnchorLayout.setClickable(true);
            secondAnchorLayout.setClickable(true);
            thirdAnchorLayout.setClickable(true);
            fourthAnchorLayout.setClickable(true);
        }
    }
    private void bindAnchor(int i){
        // Points the scratch fields at row i, then fills them. Example: with two anchors, rows 0
        // and 1 become visible and rows 2 and 3 gone.
        switch (i) {
            case 0:
                currentRowLayout=fristAnchorLayout;
                currentIcon=fristAnchorIcon;
                currentScoreText=fristContribution;
                break;
            case 1:
                currentRowLayout=secondAnchorLayout;
                currentIcon=secondAnchorIcon;
                currentScoreText=secondContribution;
                break;
            case 2:
                currentRowLayout=thirdAnchorLayout;
                currentIcon=thirdAnchorIcon;
                currentScoreText=thirdContribution;
                break;
            case 3:
                currentRowLayout=fourthAnchorLayout;
                currentIcon=fourthAnchorIcon;
                currentScoreText=fourthContribution;
                break;
        }
        if(i<anchors.size()){
            currentRowLayout.setVisibility(View.VISIBLE);
            // The icon tag holds the last loaded image URL. An update with the same avatar changes
            // only the score text and does not reload the image.
            if(!anchors.get(i).getHeadimage().equals(currentIcon.getTag())){
                ZalvoTiaApplication.displayImage(currentIcon, anchors.get(i).getHeadimage());
                currentIcon.setTag(anchors.get(i).getHeadimage());
            }
            currentScoreText.setText(anchors.get(i).getTotalprice()+"");
        }else{
            currentRowLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Voice, nickname, follow and close taps are only debounced. Row taps check login first
        // and then apply the shared gate below.
        switch (v.getId()) {
            case R.id.fristAnchor_voice_on:
                if(CommonUtils.isFastClick600())return;
                // A voice-on tap marks the fragment panel shown and swaps in that row's mute icon
                // (code 10). A mute tap does the reverse with code 11.
                roomFragment.setPanelShown(true);
                showVoiceIcon(10);
                break;
            case R.id.fristAnchor_mute:
                if(CommonUtils.isFastClick600())return;
                roomFragment.setPanelShown(false);
                showVoiceIcon(11);
                break;
            case R.id.secondAnchor_voice_on:
                if(CommonUtils.isFastClick600())return;
                roomFragment.setPanelShown(true);
                showVoiceIcon(20);
                break;
            case R.id.secondAnchor_mute:
                if(CommonUtils.isFastClick600())return;
                roomFragment.setPanelShown(false);
                showVoiceIcon(21);
                break;
            case R.id.thirdAnchor_voice_on:
                if(CommonUtils.isFastClick600())return;
                roomFragment.setPanelShown(true);
                showVoiceIcon(30);
                break;
            case R.id.thirdAnchor_mute:
                if(CommonUtils.isFastClick600())return;
                roomFragment.setPanelShown(false);
                showVoiceIcon(31);
                break;
            case R.id.fourthAnchor_voice_on:
                if(CommonUtils.isFastClick600())return;
                roomFragment.setPanelShown(true);
                showVoiceIcon(40);
                break;
            case R.id.fourthAnchor_mute:
                if(CommonUtils.isFastClick600())return;
                roomFragment.setPanelShown(false);
                showVoiceIcon(41);
                break;
            case R.id.tv_pk_anchor_nickname:
                if(CommonUtils.isFastClick600())return;
                // Uses currentAnchor, so it acts on whichever anchor was last switched to.
                roomFragment.showPkAnchor(currentAnchor);
                StatisticsUtil.onEventAndTrack("920001");
                break;
            case R.id.tv_pk_anchor_attention:
                if(CommonUtils.isFastClick600())return;
                roomFragment.followAnchor(v,currentAnchor);
                StatisticsUtil.onEventAndTrack("920002");
                break;
            case R.id.ll_pk_fristAnchor:
                // Row taps share one gate: a logged-in user (otherwise the login prompt opens),
                // the debounce, portrait orientation, a room type other than 5, an anchor in that
                // row, and an anchor rid different from this room's own rid.
                if(ZalvoTiaApplication.currentUser==null){
                    CommonUtils.initLoginHelper(((Activity) context), ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if(CommonUtils.isFastClick600())return;
                if(CommonUtils.isLandscape())return;
                if(roomBean.getRoomType()==5)return;
                if(anchors.size()>0){
                    if(roomBean.getRid()==anchors.get(0).getRid()) return;
                    String streamUrl=buildStreamUrl(anchors.get(0).getDomain());
                    // Re-tapping the anchor already playing switches nothing. Example: an anchor
                    // with no video_flow builds "", and while lastDomain is still "" the two
                    // match, so no switch happens.
                    if(!lastDomain.equals(streamUrl)){
                        switchAnchor(anchors.get(0),streamUrl);
                        lastDomain=streamUrl;
                        showVoiceIcon(11);
                        requestFollowState(anchors.get(0));
                        StatisticsUtil.onEventAndTrack("920004");
                    }
                    // In the first row the close button is shown even when the stream did not
                    // change.
                    closePkButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_pk_secondAnchor:
                if(ZalvoTiaApplication.currentUser==null){
                    CommonUtils.initLoginHelper(((Activity) context), ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if(CommonUtils.isFastClick600())return;
                if(CommonUtils.isLandscape())return;
                if(roomBean.getRoomType()==5)return;
                if(anchors.size()>1){
                    if(roomBean.getRid()==anchors.get(1).getRid()) return;
                    String streamUrl=buildStreamUrl(anchors.get(1).getDomain());
                    if(!lastDomain.equals(streamUrl)){
                        switchAnchor(anchors.get(1),streamUrl);
                        lastDomain=streamUrl;
                        showVoiceIcon(21);
                        requestFollowState(anchors.get(1));
                        StatisticsUtil.onEventAndTrack("920004");
                    }
                }
                break;
            case R.id.ll_pk_thirdAnchor:
                if(ZalvoTiaApplication.currentUser==null){
                    CommonUtils.initLoginHelper(((Activity) context), ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if(CommonUtils.isFastClick600())return;
                if(CommonUtils.isLandscape())return;
                if(roomBean.getRoomType()==5)return;
                if(anchors.size()>2){
                    if(roomBean.getRid()==anchors.get(2).getRid()) return;
                    String streamUrl=buildStreamUrl(anchors.get(2).getDomain());
                    if(!lastDomain.equals(streamUrl)){
                        switchAnchor(anchors.get(2),streamUrl);
                        lastDomain=streamUrl;
                        showVoiceIcon(31);
                    }
                    // Rows three and four load follow state and log the event on every tap that
                    // passes the gate, even when the stream is unchanged. Rows one and two do this
                    // only after a real switch.
                    requestFollowState(anchors.get(2));
                    StatisticsUtil.onEventAndTrack("920004");
                }
                break;
            case R.id.ll_pk_fourthAnchor:
                if(ZalvoTiaApplication.currentUser==null){
                    CommonUtils.initLoginHelper(((Activity) context), ZalvoTiaApplication.appContext.getResources().getString(R.string.live_login_more));
                    return;
                }
                if(CommonUtils.isFastClick600())return;
                if(CommonUtils.isLandscape())return;
                if(roomBean.getRoomType()==5)return;
                if(anchors.size()>3){
                    if(roomBean.getRid()==anchors.get(3).getRid()) return;
                    String streamUrl=buildStreamUrl(anchors.get(3).getDomain());
                    if(!lastDomain.equals(streamUrl)){
                        switchAnchor(anchors.get(3),streamUrl);
                        lastDomain=streamUrl;
                        showVoiceIcon(41);
                    }
                    requestFollowState(anchors.get(3));
                    StatisticsUtil.onEventAndTrack("920004");
                }
                break;
            case R.id.iv_close_pk:
                if(CommonUtils.isFastClick600())return;
                // Clears the header bar by hand with INVISIBLE and hides every voice icon. Fields
                // and countdowns are left as they are.
                StatisticsUtil.onEventAndTrack("9284 ");
                roomFragment.onMenuClick(v);
                closePkButton.setVisibility(View.GONE);
                attentionView.setVisibility(View.GONE);
                headerLayout.setVisibility(View.INVISIBLE);
                showVoiceIcon(0);
                break;
        }
    }

    private void requestFollowState(PKAnchorInfo info) {
        // Fetches whether the user follows this anchor's room. On code 200, a follow flag of 1
        // hides the follow button 500 ms later and any other value shows it. A null or non-200
        // response changes nothing.
        if(info==null) return;
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid",info.getRid());
        client.getRequest("https://api.liveroom.example/v2/room_userlist/getFollowData", params, new BaseJsonHttpResponseHandler<PKAttentionResult>() {
            @Override
            protected PKAttentionResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gs = new GsonBuilder().create();
                PKAttentionResult model = null;
                try {
                    model = gs.fromJson(rawJsonData, PKAttentionResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    model = null;
                    // A parse error shows a toast and returns null, and onSuccess ignores a null
                    // model.
                    ToastUtil.showToast(ZalvoTiaApplication.appContext,"数据解析异常，请重试");
                }
                return model;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKAttentionResult response) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext,"数据解析异常，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKAttentionResult response) {
                if(response!=null&&response.getCode()==200){
                    // The result goes through pkHandler instead of touching attentionView here, so
                    // the view is changed on the handler's thread.
                    if(response.getData().getIsFollow()==1){
                        pkHandler.sendEmptyMessageDelayed(HAVE_ATTENTIONED, 500);
                    }else{
                        pkHandler.sendEmptyMessageDelayed(NO_ATTENTIONED, 500);
                    }
                }
            }
        });
    }

    public void showVoiceIcon(int index){
        // Hides all eight icons, then shows at most one. The tens digit is the row (1 to 4). Unit
        // 0 shows that row's mute icon and unit 1 its voice-on icon. Example: 21 shows
        // secondAnchorVoiceOn, while 0 or an unknown code leaves all hidden.
        hideVoiceIcons();
        switch (index) {
            case 0:
                break;
            case 10:
                fristAnchorMute.setVisibility(View.VISIBLE);
                break;
            case 11:
                fristAnchorVoiceOn.setVisibility(View.VISIBLE);
                break;
            case 20:
                secondAnchorMute.setVisibility(View.VISIBLE);
                break;
            case 21:
                secondAnchorVoiceOn.setVisibility(View.VISIBLE);
                break;
            case 30:
                thirdAnchorMute.setVisibility(View.VISIBLE);
                break;
            case 31:
                thirdAnchorVoiceOn.setVisibility(View.VISIBLE);
                break;
            case 40:
                fourthAnchorMute.setVisibility(View.VISIBLE);
                break;
            case 41:
                fourthAnchorVoiceOn.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void  hideVoiceIcons(){
        fristAnchorVoiceOn.setVisibility(View.GONE);
        fristAnchorMute.setVisibility(View.GONE);
        secondAnchorVoiceOn.setVisibility(View.GONE);
        secondAnchorMute.setVisibility(View.GONE);
        thirdAnchorVoiceOn.setVisibility(View.GONE);
        thirdAnchorMute.setVisibility(View.GONE);
        fourthAnchorVoiceOn.setVisibility(View.GONE);
        fourthAnchorMute.setVisibility(View.GONE);
    }
    //切换到指定主播的流
    public void switchAnchor(PKAnchorInfo pkAnchorInfo, String streamUrl) {
        // currentAnchor is set before the stream switch, so nickname and follow taps target the
        // new anchor.
        currentAnchor=pkAnchorInfo;
        roomFragment.switchPkStream(pkAnchorInfo, streamUrl);
        showAnchorBar(pkAnchorInfo);
    }

    //显示顶部切换主播栏
    public void showAnchorBar(PKAnchorInfo pkAnchorInfo) {
        // Shows the follow button, close button and text. The nickname is replaced only for a
        // non-null anchor; otherwise the previous nickname text stays.
        attentionView.setVisibility(View.VISIBLE);
        closePkButton.setVisibility(View.VISIBLE);
        micPkText.setVisibility(View.VISIBLE);
        if(pkAnchorInfo!=null){
            nicknameText.setText(pkAnchorInfo.getNickname());
            nicknameText.setVisibility(View.VISIBLE);
        }

    }


    //隐藏顶部切换主播栏
    public void getReceiverManager() {
        // Hides the header bar. headerLayout becomes INVISIBLE and keeps its space, while
        // removeGameViews uses GONE.
        attentionView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.INVISIBLE);
        closePkButton.setVisibility(View.GONE);
        nicknameText.setVisibility(View.GONE);
        micPkText.setVisibility(View.GONE);
    }
    /**
     * URL of the stream last switched to, starting as "". Every switch is compared against it.
     */
    private String lastDomain="";
    /**
     * After a reset, the next tap on the same anchor switches the stream again.
     */
    public  void resetLastDomain(){
        lastDomain="";
    }


    private String buildStreamUrl(Domain domain){
        // Joins video_domain and video_flow. An empty flow gives "" and the domain is ignored.
        String streamUrl="";
        if(!TextUtils.isEmpty(domain.getVideo_flow())){
            return domain.getVideo_domain()+domain.getVideo_flow();
        }else{
            return streamUrl;
        }
    }
    /**
     * Called from outside to resync the remaining time. It feeds the same chain in both modes, and
     * countingDown decides which view shows it.
     */
    public void setCountdown(int countdown){
        pkHandler.removeMessages(ANCHOR_SCORE_CHANGE);
        // Keeps the value as given because the handler shows the value and then decrements. The
        // message sent right away covers the current second, and removing pending ticks first
        // keeps two countdown chains from running at once.
        this.countdown=countdown;
        pkHandler.sendEmptyMessage(ANCHOR_SCORE_CHANGE);
    }
    public void updateAnchorScore(String uid,String score){
        // uid is compared as text against getUid()+"", so a numeric uid matches its decimal
        // string. Only the first match is updated. An unknown uid stores nothing and redraws
        // nothing.
        int changedIndex=-1;
        for (int i = 0; i < anchors.size(); i++) {
            if(uid.equals(anchors.get(i).getUid()+"")){
                anchors.get(i).setTotalprice(score);
                changedIndex=i;
                break;
            }
        }
        if(countingDown){
            if(changedIndex>=0) {
                // In game mode only indices 0 and 1 change the cached totals. Any other index just
                // redraws the bar from the current values.
                refreshScoreBar(changedIndex);
            }
        }else{
            if(changedIndex>=0) {
                bindAnchor(changedIndex);
            }
        }

    }
    private void refreshScoreBar(int anchorIndex){
        // Index 0 or 1 reloads that side's total first. -2 reloads neither.
        if(anchorIndex==0){
            ourScore=Integer.valueOf(anchors.get(anchorIndex).getTotalprice());
        }else if(anchorIndex==1){
            opponentScore=Integer.valueOf(anchors.get(anchorIndex).getTotalprice());
        }
        int progress;
        // Worked values: 30 vs 70 gives 30/100*100 = 30; 1 vs 2 gives 33.3, cast down to 33; 0 vs
        // 0 gives 50; 5 vs 0 gives 100; 0 vs 5 gives 0. The result is always between 0 and 100 for
        // non-negative totals.
        if(opponentScore==0){
            progress=(ourScore==0?50:100);
        }else{
            if(ourScore==0) {
                progress=0;
            }else{
                progress=(int) ((double) ourScore / (ourScore + opponentScore) * 100);

            }
        }
        // ProgressBar.setProgress(int, boolean) exists only from API 24 (N), so older devices get
        // the plain setter without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            animateProgress(progress, true);
        } else {
            animateProgress(progress, false);
        }
        if (rankOneText != null) {
            // The score labels are null until the game view is inflated, so they are updated only
            // when present.
            rankOneText.setText(Html.fromHtml("我方 " + ourScore));
        }
        if (rankTwoText != null) {
            rankTwoText.setText(Html.fromHtml(opponentScore + " 对方"));
        }
    }

    public void hidePkIfIdle(){
        // Does nothing while a game countdown runs. Otherwise it hides the container, clears
        // anchors, hides the voice icons and hides the header bar.
        if(!countingDown){
            pkContainer.setVisibility(View.GONE);
            anchors.clear();
            showVoiceIcon(0);
            getReceiverManager();
        }
    }
    /**
     * 移除游戏pk的一些view
     */
    private void removeGameViews() {
        // Uses GONE, unlike getReceiverManager, so the header bar gives up its space as well.
        if (gamePkView != null) gamePkView.setVisibility(View.GONE);
        if (headerLayout != null) headerLayout.setVisibility(View.GONE);
    }
    //进入房间获取pk数据
    private void requestPkState() {
        // Runs once from the constructor. Success and failure are both turned into handler
        // messages, so showPkData and hidePkIfIdle run on the handler's thread.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("rid",roomBean.getRid());
        client.getRequest("https://api.liveroom.example/v2/room_live/getRoomPkState", params, new BaseJsonHttpResponseHandler<PKResponse>() {
            @Override
            protected PKResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gs = new GsonBuilder().create();
                PKResponse model = null;
                try {
                    model = gs.fromJson(rawJsonData, PKResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    model = null;
                }
                return model;
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKResponse response) {
                // Failure sends SWITCH_FAIL, which ends in hidePkIfIdle.
                Message msg = pkHandler.obtainMessage();
                msg.what = SWITCH_FAIL;
                pkHandler.sendMessage(msg);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKResponse response) {
                Message msg = pkHandler.obtainMessage();
                if (response == null) {
                    msg.obj = null;
                } else {
                    PKData data = response.getData();
                    // An active PK with fewer than two anchors is reported and replaced by null,
                    // so the handler hides the panel. A null user list passes through, and
                    // showPkData handles it itself.
                    if (data != null && data.is_pk != 0 && data.getUser() != null && data.getUser().size() < 2) {
                        CrashReport.postCatchedException(new Exception(" pk数据异常"+ data.toString()));
                        data = null;
                    }
                    msg.obj = data;
                }
                msg.what = START_SWITCH;
                pkHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onReceive(String action, int errorCode, Bundle obj) {
        super.onReceive(action, errorCode, obj);
        // On the closing-room action, removeCallbacksAndMessages(null) stops every countdown chain
        // and every queued follow or end message before the receiver is unregistered.
        if ("action_closeing_liveroom".equals(action)) {
            pkHandler.removeCallbacksAndMessages(null);
            onEvent();
        }
    }

    @Override
    public void initFilter(IntentFilter filter) {
        super.initFilter(filter);
        filter.addAction("action_closeing_liveroom");
    }

    @Override
    public void onEvent() {
        // Unregisters the base class's receiver from MessageBus. shouldRegister is always true
        // here, so this always runs.
        if (shouldRegister()) {
            MessageBus.getInstance().getBus().unregister(receiver);
        }
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }


    /**
     * Closes the panel from outside: the fragment menu is called with null, the header bar is
     * hidden and the voice icons are hidden. Anchors and countdowns are left as they are.
     */
    public void closePk(){
        roomFragment.onMenuClick(null);
        getReceiverManager();
        hideVoiceIcons();
    }
    /**
     * Set to true only when autoSwitchAnchor performs a switch. Nothing here sets it back.
     */
    public boolean autoOpened=false;
    public void autoSwitchAnchor() {
        // With isMic 1, anchor 1 is already shown, so no automatic switch is made.
        if(isMic==1) return;
        PKAnchorInfo info = null;
        int switchIndex=-1;
        if(anchors.size()>0) {
            // Picks the first anchor whose rid differs from this room's. Example: if anchors[0] is
            // this room, index 1 is chosen, and code (1+1)*10 = 20 shows the second row's mute
            // icon.
            for (int i = 0; i < anchors.size(); i++) {
                if(roomBean.getRid()!=anchors.get(i).getRid()){
                    info=anchors.get(i);
                    switchIndex=i;
                    break;
                }
            }
            if(info!=null){
                String  streamUrl=buildStreamUrl(info.getDomain());
                if(!lastDomain.equals(streamUrl)){
                    switchAnchor(info,streamUrl);
                    lastDomain=streamUrl;
                    showVoiceIcon((switchIndex+1)*10);
                    requestFollowState(info);
                    autoOpened=true;
                }
                closePkButton.setVisibility(View.VISIBLE);
            }

        }
    }

    public void applyPkResult(PKResult pkResult) {
        // Fewer than two result entries are ignored, so nothing changes.
        if(pkResult==null||pkResult.getPkresult()==null||pkResult.getPkresult().size()<2) return;
        for (PKAnchorInfo anchorInfo : anchors) {
            for (PKAnchorResult anchorResult : pkResult.getPkresult()) {
                // Matches anchors to results by uid text. An anchor with no matching result keeps
                // its old total and result.
                if((""+anchorInfo.getUid()).equals(""+anchorResult.getUid())){
                    anchorInfo.setTotalprice(anchorResult.getTotalprice());
                    anchorInfo.setResult(anchorResult.getResult());
                }
            }
        }
        // The cached totals are reloaded here, so refreshScoreBar is passed -2 to redraw without
        // reloading either side.
        if(anchors.size()>=2){
            ourScore =Integer.valueOf(anchors.get(0).getTotalprice());
            opponentScore =Integer.valueOf(anchors.get(1).getTotalprice());
        }
        refreshScoreBar(-2);
        showPkOutcome(isResultDecisive(pkResult));
    }



    public boolean isResultDecisive(PKResult pkResult) {
        // Fewer than two entries count as decisive. A first entry with is_bhouse 1 is not
        // decisive, and neither is a pair whose results are both 2. Everything else is decisive.
        List<PKAnchorResult> pkResults = pkResult.getPkresult();
        if(pkResults==null||pkResults.size()<=1) return true;
        if(pkResults.get(0).getIs_bhouse()==1){
            return false;
        }
        int firstResult=pkResults.get(0).getResult();
        int secondResult=pkResults.get(1).getResult();
        if(firstResult==secondResult&&firstResult==2){
            return false;
        }
        return true;
    }
    //显示pk对决结果
    private void showPkOutcome(boolean isResultDecisive) {

        // The outcome is read from anchor 0 only. An empty list shows a toast and leaves result at
        // 0, so a decisive call then takes the draw branch.
        int result = 0;//0平局 1左边赢 2右边赢

        if (anchors.size() > 0) {
            result = anchors.get(0).getResult();
        } else {
            ToastUtil.showToast(context,"服务器返回结果数据异常！");
        }

        // Not decisive: the un_meet image replaces the bar and the game view is removed after 3
        // seconds, with no punishment countdown.
        if (!isResultDecisive) {//非有效对决
            if (anchorDrawImage!= null) {
                anchorDrawImage.setImageResource(R.drawable.ic_un_meet);

                if (anchorDrawImage != null) {
                    anchorDrawImage.setVisibility(View.VISIBLE);
                }

            }
            if (rankLayout != null) {
                rankLayout.setVisibility(View.INVISIBLE);
            }
            pkHandler.sendEmptyMessageDelayed(END_GENERYKPK, 3 * 1000);
            return;
        }

        // A null draw image means the game view was never inflated, so nothing is shown or
        // scheduled.
        if (anchorDrawImage == null) {
            return;
        }
        // A draw removes the view after 10 seconds. A win or loss starts the punishment chain one
        // second later, and that chain removes the view once punishTime drops below 0. Any other
        // result value schedules nothing.
        if (result == 0) {
            //平局
            anchorDrawImage.setImageResource(R.drawable.pic_pk_draw);
            anchorDrawImage.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.INVISIBLE);
            pkHandler.sendEmptyMessageDelayed(END_GENERYKPK, 10 * 1000);
        } else if (result == 1) {//左边赢
            anchorOneImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_win));
            anchorTwoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_fail));
            anchorOneImage.setVisibility(View.VISIBLE);
            anchorTwoImage.setVisibility(View.VISIBLE);
            pkHandler.sendEmptyMessageDelayed(ANCHOR_SCORE_CHANGE_GENERYKPK, 1000);
        } else if (result == 2) {//右边赢
            anchorTwoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_win));
            anchorOneImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_pk_fail));
            anchorOneImage.setVisibility(View.VISIBLE);
            anchorTwoImage.setVisibility(View.VISIBLE);
            pkHandler.sendEmptyMessageDelayed(ANCHOR_SCORE_CHANGE_GENERYKPK, 1000);
        }
    }


    private void animateProgress(final int progress, final Boolean flag) {
        // Works only when the game view is inflated. The runnable is posted to the bar so it runs
        // after layout and reads the current width.
        if(timerScheduleView!=null){
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timerScheduleView.getLayoutParams();
            rankProgress.post(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void run() {
                progressWidth = rankProgress.getWidth();
                // The marker's left margin matches the progress share. Example: a 600 px bar at
                // progress 30 gives 30*600/100 = 180 px.
                params.setMargins(progress * progressWidth / 100, 0, 0, 0);
                timerScheduleView.setLayoutParams(params);

                if (rankProgress != null) {
                    // The two-argument setter runs only when flag is true, and refreshScoreBar
                    // passes true only on API 24 and later.
                    if (flag) {
                        rankProgress.setProgress(progress, flag);
                    } else {
                        rankProgress.setProgress(progress);
                    }
                }
            }
        });
        }
    }
}
