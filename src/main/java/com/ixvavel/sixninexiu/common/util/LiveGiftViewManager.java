/*
 * Runs two on-screen slots for gift notices in a live room, fed by the shared ChatMessageQueue,
 * whose replies reach messageHandler with what 3910 for slot one and 3911 for slot two and a
 * ChatMessage (or null) as obj. A single gift slides into its slot, shows its count and is hidden
 * after 2.5 s. A continuous gift keeps its slot open while more counts arrive: each one updates
 * the count and bounces it, and the handler keeps asking the queue for the same key until three
 * empty replies in a row. When a slot's out animation ends, GiftAnimationListener clears that
 * slot's state, removes its key from the queue and asks for the next gift. Slot state lives in the
 * showing flags, the continuous keys and the handler's empty-reply counters.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.ChatMessageQueue;
import com.ixvavel.sixninexiu.lib.jazzypager.ViewAlphaHelper;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.NSTextView;

/**
 * Builds the gift views inside a ViewStub and keeps both slots' state; the constructor must run on
 * a thread with a Looper because messageHandler is created with the current thread's Looper.
 */
public class LiveGiftViewManager {
    /**
     * Private message codes for delayed checks and hides, kept apart from the slot codes 3910 and
     * 3911 that the queue's replies carry.
     */
    private static final int MSG_CHECK_FIRST_CONTINUOUS = 10001;
    private static final int MSG_CHECK_SECOND_CONTINUOUS = 10002;
    private static final int MSG_HIDE_FIRST = 10003;
    private static final int MSG_HIDE_SECOND = 10004;

    private Context context;
    private View rootView;
    private LinearLayout containerFirst;
    private CircularImageView avatarFirst;
    private TextView infoFirst;
    private ImageView giftIconFirst;
    private NSTextView countFirst;

    private LinearLayout containerSecond;
    private CircularImageView avatarSecond;
    private TextView infoSecond;
    private ImageView giftIconSecond;
    private NSTextView countSecond;
    /**
     * Set true in showFirstGift or showSecondGift and set false only when that slot's out
     * animation ends or in clearState; isShowing reads them.
     */
    public boolean firstShowing = false;
    public boolean secondShowing = false;
    // 	连续礼物标识（用于判断是否是连续礼物）
    public String firstContinuousKey = "";
    /**
     * An empty string means no continuous run is in progress in that slot; the null-reply branch
     * and GiftAnimationListener both test for empty before acting on the key.
     */
    public String secondContinuousKey = "";
    /**
     * Each slot has its own out animation instance so that its listener knows which slot finished.
     */
    private Animation outAnimationFirst;
    private Animation outAnimationSecond;
    private GiftAnimationListener listenerFirst;
    private GiftAnimationListener listenerSecond;
    /**
     * Built once by createAnimators; the slide-in set also runs the bounce set after the container
     * has moved in.
     */
    private AnimatorSet slideInAnimatorFirst;
    private AnimatorSet slideInAnimatorSecond;
    private AnimatorSet bounceAnimatorFirst;
    private AnimatorSet bounceAnimatorSecond;

    /**
     * Set in the constructor to the shared queue instance and cleared in clearState.
     */
    private ChatMessageQueue giftManager;
    /**
     * Receives the queue's replies and this class's own delayed checks and hides, all on the
     * thread that created the manager.
     */
    private Handler messageHandler = new Handler() {
        /**
         * 	连发礼物后连续取到空消息的次数
         */
        private int firstCount = 0;
        // Both counters go back to 0 on every continuous message and go up by one on each null
        // reply while a key is held; once a counter is above 2, the next check hides the slot.
        private int secondCount = 0;

        @Override
        public void handleMessage(android.os.Message msg) {
            // Cases 3910 and 3911 do the same work, one for each slot, and differ only in their
            // views and fields.
            switch (msg.what) {
                case 3910:
                    ChatMessage chatMsg = (ChatMessage) msg.obj;
                    DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   从消息队列中取  chatMsg = " + giftManager.buildKey(chatMsg));
                    if (chatMsg != null) {
                        // 单发连发判断
                        if (chatMsg.getIsGroup() == 1) {
                            // 连发礼物
                            if (!firstContinuousKey.equals(giftManager.buildKey(chatMsg))) {
                                // 礼物不一致，显示捕获的礼物
                                showFirstGift(chatMsg);
                            }
                            // Shows the message's streamer count and starts the bounce. This runs
                            // for the first message of a run as well as for later ones.
                            LiveGiftViewManager.this.dispatchMessage(3910, chatMsg);
                            firstContinuousKey = giftManager.buildKey(chatMsg);
                            firstCount = 0;
                            // 移除检查消息
                            messageHandler.removeMessages(MSG_CHECK_FIRST_CONTINUOUS);
                            // Removing the pending check first leaves only one check queued, timed
                            // 800 ms after the newest count. Without this step, checks from
                            // earlier counts would also poll the queue.
                            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_FIRST_CONTINUOUS, 800);
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   第" + (firstCount) + "次    从消息队列中取  fristContinuousKey = " + firstContinuousKey + " 连发礼物");
                        } else {
                            // 单发礼物直接显示
                            firstContinuousKey = "";
                            // A single gift is hidden 2.5 s after it is shown, whether or not new
                            // messages arrive.
                            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_FIRST, 2500);
                            // 设置新的礼物数据
                            showFirstGift(chatMsg);
                            // A streamer count of 0 is shown as x1.
                            if (chatMsg.getStreamerNum() == 0) {
                                countFirst.setText("x1");
                            } else {
                                countFirst.setText("x" + chatMsg.getStreamerNum());
                            }
                            // 执行动画效果
                            if (bounceAnimatorFirst != null) {
                                bounceAnimatorFirst.start();
                            }
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位   第" + (firstCount) + "次    从消息队列中取  fristContinuousKey = " + firstContinuousKey + " 单发礼物");
                        }

                    } else {
                        // 消息为空(不执行动画)
                        // 定时触发检查事件
                        if (!TextUtils.isEmpty(firstContinuousKey)) {
                            firstCount++;
                            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_FIRST_CONTINUOUS, 1000);
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位  连发礼物   第" + (firstCount) + "次    从消息队列中取  fristContinuousKey = " + firstContinuousKey);
                        }
                    }
                    break;
                // Slot two follows the same steps as slot one, using the second-slot fields and
                // the same timings.
                case 3911:
                    ChatMessage secondChatMsg = (ChatMessage) msg.obj;
                    DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = " + giftManager.buildKey(secondChatMsg));
                    if (secondChatMsg != null) {
                        // 单发连发判断
                        if (secondChatMsg.getIsGroup() == 1) {
                            // 连发礼物
                            if (!secondContinuousKey.equals(giftManager.buildKey(secondChatMsg))) {
                                // 礼物不一致，显示捕获的礼物
                                showSecondGift(secondChatMsg);
                            }
                            LiveGiftViewManager.this.dispatchMessage(3911, secondChatMsg);
                            secondContinuousKey = giftManager.buildKey(secondChatMsg);
                            secondCount = 0;
                            // 移除检查消息
                            messageHandler.removeMessages(MSG_CHECK_SECOND_CONTINUOUS);
                            // Drops any check still pending so that only the one scheduled here
                            // asks the queue again.
                            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_SECOND_CONTINUOUS, 800);
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   第" + (secondCount) + "次    从消息队列中取  secondContinuousKey = "
                                    + secondContinuousKey + "  连发礼物");
                        } else {
                            // 单发礼物直接显示
                            secondContinuousKey = "";
                            // Single gifts in slot two are hidden after the same 2.5 s.
                            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SECOND, 2500);
                            // 设置新的礼物数据
                            showSecondGift(secondChatMsg);
                            // As in slot one, a streamer number of 0 is shown as one gift.
                            if (secondChatMsg.getStreamerNum() == 0) {
                                countSecond.setText("x1");
                            } else {
                                countSecond.setText("x" + secondChatMsg.getStreamerNum());
                            }
                            // 执行动画效果
                            if (bounceAnimatorSecond != null) {
                                bounceAnimatorSecond.start();
                            }
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   从消息队列中取  chatMsg = " + giftManager.buildKey(secondChatMsg)
                                    + "  单发礼物");
                        }
                    } else {
                        // 消息为空(不执行动画)
                        // 定时触发检查事件
                        if (!TextUtils.isEmpty(secondContinuousKey)) {
                            secondCount++;
                            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_SECOND_CONTINUOUS, 1000);
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位   连发礼物   第" + (secondCount) + "次    从消息队列中取  secondContinuousKey = " + secondContinuousKey);
                        }

                    }
                    break;
                // While firstCount is 0, 1 or 2, the check asks the queue again for the run's key;
                // once it reaches 3 the slot is hidden, and the out animation ends the run.
                case MSG_CHECK_FIRST_CONTINUOUS:
                    if (firstCount <= 2) {
                        LiveGiftViewManager.this.dispatchMessage(3910, firstContinuousKey);
                    } else {
                        hideFirstGift();
                    }
                    break;
                case MSG_CHECK_SECOND_CONTINUOUS:
                    if (secondCount <= 2) {
                        LiveGiftViewManager.this.dispatchMessage(3911, secondContinuousKey);
                    } else {
                        hideSecondGift();
                    }
                    break;
                // These hides were queued by the single-gift branch 2.5 s earlier.
                case MSG_HIDE_FIRST:
                    hideFirstGift();
                    break;
                case MSG_HIDE_SECOND:
                    hideSecondGift();
                    break;
            }
        }
    };

    /**
     * Inflates the gift layout into the stub, binds the views and builds the animators, then hands
     * messageHandler to the shared queue so that its replies arrive here.
     */
    public LiveGiftViewManager(Context context, ViewStub viewStub, RoomInfo roomInfo) {

        this.context = context;
        // rootView is always null at this point, so the stub is inflated each time an instance is
        // constructed.
        if (rootView == null) {
            viewStub.setLayoutResource(R.layout.mb_live_showgift_layout);
            rootView = viewStub.inflate();
            bindViews(rootView);
        }
        this.giftManager = ChatMessageQueue.getInstance();
        this.giftManager.setCallbackHandler(messageHandler);
    }

    /**
     * Looks up both slots' views, loads their out animations with listeners, hides the containers,
     * gift icons and counts, and then builds the animators, which need the views already bound.
     */
    private void bindViews(View rootView) {

        containerFirst = (LinearLayout) rootView.findViewById(R.id.ll_showgift_one);
        avatarFirst = (CircularImageView) rootView.findViewById(R.id.senduser_icon_one);
        infoFirst = (TextView) rootView.findViewById(R.id.tv_showgift_info_one);
        giftIconFirst = (ImageView) rootView.findViewById(R.id.iv_showgift_icon_one);
        countFirst = (NSTextView) rootView.findViewById(R.id.tv_gift_count_one);

        containerSecond = (LinearLayout) rootView.findViewById(R.id.ll_showgift_two);
        avatarSecond = (CircularImageView) rootView.findViewById(R.id.senduser_icon_two);
        infoSecond = (TextView) rootView.findViewById(R.id.tv_showgift_info_two);
        giftIconSecond = (ImageView) rootView.findViewById(R.id.iv_showgift_icon_two);
        countSecond = (NSTextView) rootView.findViewById(R.id.tv_gift_count_two);

        outAnimationFirst = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
        // The listener is kept in a field as well as attached; the argument 1 makes it act on slot
        // one only.
        outAnimationFirst.setAnimationListener(listenerFirst = new GiftAnimationListener(1));

        outAnimationSecond = AnimationUtils.loadAnimation(context, R.anim.giftview_out);
        outAnimationSecond.setAnimationListener(listenerSecond = new GiftAnimationListener(2));
        containerFirst.setVisibility(View.GONE);
        // The gift icon and count stay hidden until the slide-in's container translation ends.
        giftIconFirst.setVisibility(View.GONE);

        countFirst.setGradient("#ffffff", "#e91c99", "#e91c99", 2, 15);
        countFirst.setVisibility(View.GONE);
        containerSecond.setVisibility(View.GONE);
        giftIconSecond.setVisibility(View.GONE);
        countSecond.setGradient("#ffffff", "#e91c99", "#e91c99", 2, 15);
        countSecond.setVisibility(View.GONE);
        // Must come after the findViewById calls, because every ObjectAnimator targets one of
        // these views.
        createAnimators();
    }

    /**
     * Fills slot one with the sender, gift name, gift icon and avatar, marks the slot as showing
     * and starts the slide-in; a null message changes nothing.
     */
    public void showFirstGift(ChatMessage message) {
        if (message == null) return;
        firstShowing = true;
        String strInfo = context.getResources().getString(R.string.mb_live_gift_info, message.getNickname(), message.getGiftName());
        SpannableStringBuilder style = new SpannableStringBuilder(strInfo);
        // The colour span starts one character past the nickname's length and runs to the end of
        // the text. For example, with a 3-character nickname it colours from index 4, which fits
        // only if the formatted text opens with the nickname followed by one separator.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description_gift)), message.getNickname().length() + 1, strInfo.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        infoFirst.setText(style);
        // The gift icon's address is built from the message's gift id and loaded into the icon
        // view by the application's image loader.
        String mGid = "http://img.cdn.example/resource/mobile/image/gift/mgift" + message.getGid() + ".png";
        ZalvoTiaApplication.displayImage(giftIconFirst, mGid);
        // One fixed nickname gets the bundled mystery head drawable in place of a downloaded
        // avatar.
        if (!"神秘人".equals(message.getNickname())) {
            ZalvoTiaApplication.displayImage(avatarFirst, message.getHeadimage120());
        } else {
            avatarFirst.setImageResource(R.drawable.sendgift_mystery_head_icon);
        }
        // Showing a gift always slides the slot in again, even when it is already visible.
        slideInFirst();
        DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位显示动画开始执行");
    }

    /**
     * Same as showFirstGift, but for the second slot's views and flag.
     */
    public void showSecondGift(ChatMessage message) {
        if (message == null) return;
        secondShowing = true;
        String strInfo = context.getResources().getString(R.string.mb_live_gift_info, message.getNickname(), message.getGiftName());
        SpannableStringBuilder style = new SpannableStringBuilder(strInfo);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_chat_description_gift)), message.getNickname().length() + 1, strInfo.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        infoSecond.setText(style);
        String mGid = "http://img.cdn.example/resource/mobile/image/gift/mgift" + message.getGid() + ".png";
        ZalvoTiaApplication.displayImage(giftIconSecond, mGid);
        if (!"神秘人".equals(message.getNickname())) {
            ZalvoTiaApplication.displayImage(avatarSecond, message.getHeadimage120());
        } else {
            avatarSecond.setImageResource(R.drawable.sendgift_mystery_head_icon);
        }
        slideInSecond();
        DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位显示动画开始执行");
    }

    /**
     * Updates a slot's count text and replays its bounce; 3910 means slot one, 3911 slot two, and
     * any other code is ignored. The message must not be null when the count view exists.
     */
    public void dispatchMessage(int resourceCode, ChatMessage message) {
        if (resourceCode == 3910) {
            if (countFirst != null) {
                // A streamer count of 0 is shown as X1; any other count n is shown as X followed
                // by n.
                if (message.getStreamerNum() == 0) {
                    countFirst.setText("X1");
                } else {
                    countFirst.setText("X" + message.getStreamerNum());
                }
                // 执行动画效果
                if (bounceAnimatorFirst != null) {
                    bounceAnimatorFirst.start();
                }
            }
        }
        if (resourceCode == 3911) {
            if (countSecond != null) {
                if (message.getStreamerNum() == 0) {
                    countSecond.setText("X1");
                } else {
                    countSecond.setText("X" + message.getStreamerNum());
                }
                if (bounceAnimatorSecond != null) {
                    bounceAnimatorSecond.start();
                }
            }
        }
    }

    /**
     * Starts slot one's fade-out. The slot's state is cleared and the next gift is asked for only
     * when that animation ends, in GiftAnimationListener.
     */
    public void hideFirstGift() {
        DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位隐藏动画开始执行");
        // Stops any view animation still running on the container, so the out animation starts
        // from its beginning.
        containerFirst.clearAnimation();
        if (outAnimationFirst != null) {
            containerFirst.startAnimation(outAnimationFirst);
        }
    }

    public void hideSecondGift() {
        DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位隐藏动画开始执行");
        containerSecond.clearAnimation();
        if (outAnimationSecond != null) {
            containerSecond.startAnimation(outAnimationSecond);
        }
    }

    /**
     * Asks the queue for the next message for a slot. The key is the current run's key when
     * polling a continuous gift, and an empty string after a slot has hidden.
     */
    public void dispatchMessage(int resourceCode, String continuousKey) {
        if (giftManager != null) {
            giftManager.dispatchGiftMessage(resourceCode, continuousKey);
        }
    }

    /**
     * Fetches the shared queue again and re-registers the handler if the field has been left null.
     */
    public ChatMessageQueue getGiftManager() {
        if (giftManager == null) {
            giftManager = ChatMessageQueue.getInstance();
            giftManager.setCallbackHandler(messageHandler);
        }
        return giftManager;
    }

    /**
     * Restarts slot one's slide-in set, undoes the alpha of 0 left by the previous hide, and makes
     * the container visible while the icon stays hidden.
     */
    @SuppressLint("NewApi")
    public void slideInFirst() {
        if (slideInAnimatorFirst != null) {
            slideInAnimatorFirst.start();
        }

        // On API levels below Honeycomb, View.setAlpha is not available, so a helper sets the
        // alpha instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            containerFirst.setAlpha(1);
        } else {
            ViewAlphaHelper.setAlpha(containerFirst, 1);
        }
        // The icon is hidden again here because the container translation's end listener makes it
        // visible.
        giftIconFirst.setVisibility(View.GONE);
        containerFirst.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void slideInSecond() {
        if (slideInAnimatorSecond != null) {
            slideInAnimatorSecond.start();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            containerSecond.setAlpha(1);
        } else {
            ViewAlphaHelper.setAlpha(containerSecond, 1);
        }
        giftIconSecond.setVisibility(View.GONE);
        containerSecond.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the slide-in and bounce sets for both slots. Slot one: the container moves in from
     * −250 dp over 200 ms, then the 300 ms count bounce and a 100 ms icon slide both start, so the
     * whole sequence takes 500 ms.
     */
    public void createAnimators() {
        AccelerateDecelerateInterpolator decelerate = new AccelerateDecelerateInterpolator();
        ObjectAnimator translateInFirstMessage = ObjectAnimator.ofFloat(containerFirst, "translationX", new float[]{DisplayUtil.dpToPxChecked(context, -250), 0});
        translateInFirstMessage.setDuration(200);
        translateInFirstMessage.setInterpolator(decelerate);
        // The gift icon and count are revealed only once the container has reached its resting
        // position.
        translateInFirstMessage.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftIconFirst.setVisibility(View.VISIBLE);
                countFirst.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        ObjectAnimator translateInFirstImg = ObjectAnimator.ofFloat(giftIconFirst, "translationX", new float[]{DisplayUtil.dpToPxChecked(context, -250), 0});
        translateInFirstImg.setDuration(100);
        translateInFirstImg.setInterpolator(decelerate);

        // The bounce first shrinks the count from scale 2 to 0.5 over 100 ms, then grows it 0.5,
        // 1.2, 1.2, 1 over 200 ms, on both axes at once.
        ObjectAnimator scaleXBig = ObjectAnimator.ofFloat(countFirst, "scaleX", new float[]{2, 0.5f});
        scaleXBig.setDuration(100);

        ObjectAnimator scaleYBig = ObjectAnimator.ofFloat(countFirst, "scaleY", new float[]{2, 0.5f});
        scaleYBig.setDuration(100);

        ObjectAnimator scaleXNormal = ObjectAnimator.ofFloat(countFirst, "scaleX", new float[]{0.5f, 1.2f, 1.2f, 1});
        scaleXNormal.setDuration(200);

        ObjectAnimator scaleYNormal = ObjectAnimator.ofFloat(countFirst, "scaleY", new float[]{0.5f, 1.2f, 1.2f, 1});
        scaleYNormal.setDuration(200);

        AnimatorSet bounceInFirstCount = new AnimatorSet();
        bounceInFirstCount.play(scaleXNormal).with(scaleYNormal);

        bounceAnimatorFirst = new AnimatorSet();
        bounceAnimatorFirst.play(scaleXBig).with(scaleYBig).before(bounceInFirstCount);

        slideInAnimatorFirst = new AnimatorSet();
        // The two before() calls both hang off the container translation, so the bounce and the
        // icon slide start together after it ends, not one after the other.
        slideInAnimatorFirst.play(translateInFirstMessage).before(bounceAnimatorFirst).before(translateInFirstImg);

        // Slot two uses the same steps with a 300 ms container slide and a 200 ms icon slide, so
        // its sequence takes 600 ms.
        ObjectAnimator translateInSecMessage = ObjectAnimator.ofFloat(containerSecond, "translationX", new float[]{DisplayUtil.dpToPxChecked(context, -250), 0});
        translateInSecMessage.setDuration(300);
        translateInSecMessage.setInterpolator(decelerate);
        translateInSecMessage.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftIconSecond.setVisibility(View.VISIBLE);
                countSecond.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        ObjectAnimator translateInSecImg = ObjectAnimator.ofFloat(giftIconSecond, "translationX", new float[]{DisplayUtil.dpToPxChecked(context, -250), 0});
        translateInSecImg.setDuration(200);
        translateInSecImg.setInterpolator(decelerate);

        ObjectAnimator scaleXBigSec = ObjectAnimator.ofFloat(countSecond, "scaleX", new float[]{2, 0.5f});
        scaleXBigSec.setDuration(100);

        ObjectAnimator scaleYBigSec = ObjectAnimator.ofFloat(countSecond, "scaleY", new float[]{2, 0.5f});
        scaleYBigSec.setDuration(100);

        ObjectAnimator scaleXNormalSec = ObjectAnimator.ofFloat(countSecond, "scaleX", new float[]{0.5f, 1.2f, 1.2f, 1});
        scaleXNormalSec.setDuration(200);

        ObjectAnimator scaleYNormalSec = ObjectAnimator.ofFloat(countSecond, "scaleY", new float[]{0.5f, 1.2f, 1.2f, 1});
        scaleYNormalSec.setDuration(200);

        AnimatorSet bounceInSecCount = new AnimatorSet();
        bounceInSecCount.play(scaleXNormalSec).with(scaleYNormalSec);

        bounceAnimatorSecond = new AnimatorSet();
        bounceAnimatorSecond.play(scaleXBigSec).with(scaleYBigSec).before(bounceInSecCount);

        slideInAnimatorSecond = new AnimatorSet();
        slideInAnimatorSecond.play(translateInSecMessage).before(bounceAnimatorSecond).before(translateInSecImg);
    }

    /**
     * Empties the queue and resets both slots' keys and showing flags, but only when the queue
     * field is set; in every case it then ends both slide-ins and cancels both out animations.
     */
    public void clearState() {

        if (giftManager != null) {
            giftManager.clear();
            firstContinuousKey = "";
            firstShowing = false;
            secondContinuousKey = "";
            secondShowing = false;
        }
        if (slideInAnimatorFirst != null) {
            // end() jumps the sets to their final values, so the containers end up in place.
            slideInAnimatorFirst.end();
        }
        if (slideInAnimatorSecond != null) {
            slideInAnimatorSecond.end();
        }
        if (outAnimationFirst != null) {
            outAnimationFirst.cancel();
        }
        if (outAnimationSecond != null) {
            outAnimationSecond.cancel();
        }
    }

    /**
     * True while either slot is marked as showing, that is, from show until its out animation
     * ends.
     */
    public boolean isShowing() {
        if (firstShowing || secondShowing) {
            return true;
        }
        return false;
    }

    /**
     * Hides or shows the whole gift layer without changing any slot state or the queue.
     */
    public void hideView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void showView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the end of an out animation for the slot it was built with: it frees that slot and
     * asks the queue for the next gift.
     */
    class GiftAnimationListener implements Animation.AnimationListener {
        private int slot;
        /**
         * Each instance uses only the flag that matches its slot; the flag lets the end work run
         * once per start of the animation.
         */
        private boolean firstFinished = false;
        private boolean secondFinished = false;

        public GiftAnimationListener(int slot) {
            this.slot = slot;
        }

        /**
         * Resetting the flag on each start allows the end work to run again for the next hide.
         */
        @Override
        public void onAnimationStart(Animation animation) {
            if (slot == 1) {
                firstFinished = false;
            }
            if (slot == 2) {
                secondFinished = false;
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onAnimationEnd(Animation animation) {

            if (slot == 1 && firstFinished == false) {
                // 从消息队列中退出当前数据
                if (!TextUtils.isEmpty(firstContinuousKey) && giftManager != null) {
                    // Removes the finished run from the queue by its key; single gifts have an
                    // empty key, so nothing is removed for them.
                    giftManager.removeQueue(firstContinuousKey);
                }
                firstFinished = true;
                containerFirst.clearAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The container stays in place but turns transparent; the next slideInFirst
                    // sets the alpha back to 1.
                    containerFirst.setAlpha(0);
                } else {
                    ViewAlphaHelper.setAlpha(containerFirst, 0);
                }
                firstShowing = false;
                firstContinuousKey = "";
                DebugLog.infoWithTag("MBLiveGiftViewManager", "1号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
                // An empty key asks the queue for whatever gift comes next for slot one, rather
                // than continuing the finished run.
                dispatchMessage(3910, "");
            }
            if (slot == 2 && secondFinished == false) {
                if (!TextUtils.isEmpty(secondContinuousKey) && giftManager != null) {
                    giftManager.removeQueue(secondContinuousKey);
                }
                secondFinished = true;
                containerSecond.clearAnimation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    containerSecond.setAlpha(0);
                } else {
                    ViewAlphaHelper.setAlpha(containerSecond, 0);
                }
                secondShowing = false;
                secondContinuousKey = "";
                DebugLog.infoWithTag("MBLiveGiftViewManager", "2号展示位显示结束；获取消息队列中的礼物消息，进入下一次显示礼物");
                dispatchMessage(3911, "");
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

}
