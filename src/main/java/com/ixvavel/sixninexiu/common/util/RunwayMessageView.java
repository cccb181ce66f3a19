/*
 * Shows chat messages one at a time as a banner that slides across a TextView, and queues messages
 * that arrive while a banner is moving. addMessage hands each message to showOrQueue, which
 * renders it at once or queues it depending on isAnimating. renderMessage builds styled text in a
 * shared builder, sets a click handler and starts the animator set made in initAnimator. When that
 * animation ends, the listener hides the view, clears the flag and calls showNextPending, which
 * renders the next queued message. The text builders place colour spans and gift-icon spans at
 * fixed character offsets, so they depend on how the string resources are laid out.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvavel.sixninexiu.view.BadgeSpan;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;

/**
 * 房间顶部"跑道消息"的展示组件.
 *
 * <p>在 {@link TextView} 上完成一次滑入→停留→滑出的动画，动画结束后
 * 自动显示下一条积压消息。</p>
 *
 * <p>关键行为：</p>
 * <ul>
 *   <li>以 {@link #isAnimating} 作为标志：动画期间新的消息只入队不立即展示。</li>
 *   <li>使用 {@link SpannableStringBuilder} 拼装文本，通过 {@link BadgeSpan} 插入礼物图标。</li>
 *   <li>类型"4"(十二生肖)/"22"(爱神之箭)有独立的文字格式；
 *       {@link MessageClickListener} 在点击时根据 rid / roomType 决定跳转。</li>
 * </ul>
 */
public class RunwayMessageView {

    /**
     * Kept so that string resources, colours and the gift directory can be looked up while text is
     * built.
     */
    private Context context = null;
    private TextView textView;
    /**
     * Reused for every message: renderMessage clears it before it writes new text.
     */
    private SpannableStringBuilder contentBuilder = null;
    /**
     * FIFO of messages received while a banner is animating; showNextPending takes them from the
     * head.
     */
    private ArrayDeque<ChatMessage> msgs = null;
    private AnimatorSet animatorSet;
    /**
     * Set in onAnimationStart and cleared on end or cancel; while true, showOrQueue queues instead
     * of rendering.
     */
    private boolean isAnimating = false;
    /**
     * Used by the click handler to stop the current room before leaving and to read room info for
     * the fishing game.
     */
    private LiveRoomView callback;

    /**
     * view is cast to TextView, so it must be one; the animator is built once here and reused for
     * every message.
     */
    public RunwayMessageView(Context context, View view, LiveRoomView callback) {
        this.context = context;
        contentBuilder = new SpannableStringBuilder();
        msgs = new ArrayDeque<>();
        textView = (TextView) view;
        this.callback = callback;
        initAnimator(view);
    }

    /**
     * Null messages are dropped; the queue is recreated if it is missing, so showOrQueue can
     * always add to it.
     */
    public void addMessage(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        if (msgs == null) {
            msgs = new ArrayDeque<>();
        }
        showOrQueue(msg);
    }

    /**
     * Public, so callers can bypass addMessage's null check; a null message reaches renderMessage,
     * which clears the text and returns.
     */
    public void showOrQueue(ChatMessage msg) {
        if (!isAnimating) {
            renderMessage(contentBuilder, msg);
        } else {
            msgs.addLast(msg);
        }
    }

    /**
     * Clears the shared builder, picks a text layout by message type, then shows the text and
     * animates it.
     */
    private void renderMessage(SpannableStringBuilder builder, ChatMessage msg) {
        builder.clear();
        if (msg == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder;

        // The price packs two counts: price / 100000 gives the car count and (price % 100000) /
        // 1000 the gift count; price 305000 gives 3 and 5.
        if ("4".equals(msg.getType())) {
            //十二生肖
            spannableStringBuilder = buildWinningText(builder, msg.getNickname(), "十二生肖", (int) (msg.getPrice() / 100000), (int) (msg.getPrice() % 100000 / 1000));
        } else if ("22".equals(msg.getType())) {
            //爱神之箭
            spannableStringBuilder = buildWinningText(builder, msg.getNickname(), "爱神之箭", (int) (msg.getPrice() / 100000), (int) (msg.getPrice() % 100000 / 1000));
        } else {
            // A count of zero or less is shown as 1; for example, a number of 0 is passed on as
            // "1".
            int number = msg.getNumber() > 0 ? msg.getNumber() : 1;
            // Arguments are matched by position: gift count goes to number, win_beishu to
            // sandalNum, win_price to giftSum and the adjusted number to windSum.
            spannableStringBuilder = buildRunwayText(builder, msg.getType(), msg.getSubType(), msg.getNickname(), msg.getDstusername(),
                    msg.getGiftName(), msg.getGid() + "", msg.getGiftCount() + "", msg.getWin_beishu() + "", msg.getWin_price() + "", number + "", msg.getGameName());
        }
        // Types that build no text start no animation and pass on to the next queued message.
        if (TextUtils.isEmpty(spannableStringBuilder.toString())) {
            // If the queue holds several messages with no text, this and renderMessage keep
            // calling each other until one has text or the queue is empty.
            showNextPending();
            return;
        }
        textView.setText(spannableStringBuilder);
        // A new listener is made for each message, so a click acts on the message now on screen.
        textView.setOnClickListener(new MessageClickListener(msg.getRid(), msg.getDstusername(), msg.getRoomType(), msg.getGameName()));

        // Visibility and the busy flag are set by the animator listener, not here.
        startAnimation();
    }

    /**
     * One sequence of 1200 ms slide-in, 6000 ms hold and 1200 ms slide-out, 8.4 s in all, shared
     * by every message.
     */
    private void initAnimator(final View view) {
        animatorSet = new AnimatorSet();

        // The screen's short side is the slide distance, so the banner starts just off the right
        // edge and ends just off the left edge.
        int screenWidth = ZalvoTiaApplication.getScreenShortSide(context);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0);
        objectAnimator1.setDuration(1200);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "translationX", 0, -screenWidth);
        objectAnimator2.setDuration(1200);

        // Animating translationX from 0 to 0 changes nothing; it only fills the 6-second gap
        // between the two slides.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "translationX", 0, 0);
        objectAnimator3.setDuration(6000);

        // 给6秒钟的停留时间
        animatorSet.playSequentially(objectAnimator1, objectAnimator3, objectAnimator2);


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the view before showNextPending lets the next message's animation make it
                // visible again.
                view.setVisibility(View.GONE);
                isAnimating = false;
                showNextPending();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel only the flag is cleared; the queue is not drained, so queued messages
                // wait until the next addMessage renders directly and its animation end calls
                // showNextPending.
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Renders at most one queued message; later ones follow through the animation-end callback.
     */
    private void showNextPending() {
        if (msgs == null) {
            return;
        }
        ChatMessage message = msgs.pollFirst();
        if (message != null) {
            renderMessage(contentBuilder, message);
        }
    }

    /**
     * Restarts the shared AnimatorSet from the slide-in.
     */
    public void startAnimation() {
        animatorSet.start();
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses a text layout by type; type must be non-null because equals is called on it, and an
     * unmatched type leaves the builder empty, which renderMessage takes as nothing to show.
     */
    private SpannableStringBuilder buildRunwayText(SpannableStringBuilder builder, String type, int subType, String nickname, String dstUsername, String giftName, String gid, String number, String sandalNum, String giftSum, String windSum, String gameName) {
        // The sender name starts at offset 0, the receiver name starts 4 characters after it, and
        // the icon's two characters start 3 characters after the receiver name plus the count
        // digits.
        if (type.equals("1")) {// 送礼
            String result = context.getString(R.string.runway_sendgift, nickname, dstUsername, number, giftName);
            // 赠送礼物格式：***送给###数量礼物名称：
            builder.append(result);
            // White is set on the whole text first, and the narrower name spans set next cover it
            // in their ranges.
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int namePosition;
            namePosition = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            namePosition += 4;
            namePosition += dstUsername.length();

            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), namePosition - dstUsername.length(), namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            namePosition = namePosition + 3 + number.length();
            // Gift images are read from the unpacked gift directory as "mgift" plus the gift id.
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            // loadImageSync decodes on the calling thread, so text building waits for the file
            // read and decode.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            // BadgeSpan takes the place of two characters of the formatted text, which hold the
            // icon.
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("7")) {// 幸运大转盘

            String result = context.getString(R.string.runway_luckywheel, nickname, number, giftName);
            // 送出数量礼物名称：
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int namePosition;
            namePosition = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Here the icon starts 10 characters after the name plus the count digits; with a
            // 3-character name and count "5", it covers offsets 14 and 15.
            namePosition = namePosition + 10 + number.length();
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("2")) {// 彩蛋
            String result = context.getString(R.string.runway_egg, nickname, number, giftName);
            // 送出数量礼物名称：
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int namePosition;
            namePosition = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon starts 9 characters after the name plus the count digits.
            namePosition = namePosition + 9 + number.length();
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("6")) {// 红包
            String result = context.getString(R.string.runway_redpacket, nickname, dstUsername, number, giftName);
            // 送出数量礼物名称：
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int namePosition;
            namePosition = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The receiver name starts 3 characters after the sender name, and the icon starts 9
            // characters after the receiver name plus the count digits.
            namePosition += 3;
            namePosition += dstUsername.length();

            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), namePosition - dstUsername.length(), namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            namePosition += 9 + number.length();
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("18")) {// 球赛
            String result = context.getString(R.string.runway_football, nickname, number, giftName);
            // 送出数量礼物名称：
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int namePosition;
            namePosition = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon starts 14 characters after the name plus the count digits.
            namePosition = namePosition + 14 + number.length();
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("13")) {
            // subType 1 to 3 picks the closing phrase; any other value leaves it empty, and the
            // text is still shown.
            String activity = "";
            if (subType == 1) {
                activity = "瞬间士气大增！";
            } else if (subType == 2) {
                activity = "瞬间气势如虹！";
            } else if (subType == 3) {
                activity = "瞬间霸气侧漏！";
            }

            // dstUsername is passed twice because the format shows the receiver name twice; only
            // the first one is coloured.
            String result = context.getString(R.string.runway_activity, nickname, dstUsername, number, giftName, dstUsername, activity);
            // 送给###x数量礼物名称，名称为XXX的主播瞬间士气大增！
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int namePosition;
            namePosition = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Uses the same offsets as type "1": 4 characters between names, 3 before the count.
            namePosition += 4;
            namePosition += dstUsername.length();

            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), namePosition - dstUsername.length(), namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            namePosition = namePosition + 3 + number.length();
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("17")) {
            String result = context.getString(R.string.runway_winning, nickname, giftName, sandalNum, windSum, giftSum);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // This format puts 3 characters before the nickname, so the name span starts at 3 and
            // the icon starts 4 characters after the name.
            int namePosition = 3;
            namePosition += nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 3, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            namePosition += 4;

            // 图标
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type.equals("20")) {
            // 第三方游戏
            String result = context.getString(R.string.runway_thirdgame, nickname, gameName, giftSum);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Type "20" shows no icon; the game name starts 3 characters after the nickname.
            int namePosition = 3;
            namePosition += nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 3, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            namePosition += 3;
            namePosition += gameName.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), namePosition - gameName.length(), namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("23")) {
            String result = context.getString(R.string.runway_babydoll, nickname, giftName);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The nickname follows a 3-character prefix, and the icon starts 15 characters after
            // the name.
            int namePosition = 3;
            namePosition += nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 3, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon covers two characters, like the other gift icons.
            namePosition += 15;
            // 图标
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (type.equals("26")) {
            String result = context.getString(R.string.runway_big_sailing, nickname, number, giftName);
            builder.append(result);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            int namePosition;
            namePosition = nickname.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The icon starts 13 characters after the name plus the count digits.
            namePosition = namePosition + 13 + number.length();
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift" + gid);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), namePosition, namePosition + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;

    }

    /**
     * Counts that are zero leave out their phrase and icon; with both zero only the name and the
     * game prefix remain.
     */
    public SpannableStringBuilder buildWinningText(SpannableStringBuilder builder, String nickname, String gameName, int sandalNum, int giftSum) {// xxx在十二生肖中获得N辆兰博基尼  M个小色孩
        StringBuffer buffer = new StringBuffer();
        // With the two 4-character game names passed in, "在" + game + "中获得" is 8 characters, the
        // gap the offsets below rely on.
        buffer.append(nickname + "在" + gameName + "中获得");
        if (sandalNum > 0)
            buffer.append(sandalNum + "辆兰博基尼  ");
        if (giftSum > 0)
            buffer.append(giftSum + "个小色孩  ");
        builder.append(buffer);
        int namePosition;
        namePosition = nickname.length();
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 图标放在每段文字后的两个空格处
        namePosition += 8;
        if (sandalNum > 0) {
            // The icon follows the count digits and "辆兰博基尼" (5 characters) and covers the two
            // trailing spaces; with a 2-character name and count 3, it covers offsets 16 and 17.
            int iconStart = namePosition + ("" + sandalNum).length() + 5;
            // namePosition moves past the icon so the second count's offsets start after the first
            // phrase.
            namePosition = iconStart + 2;
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift100024");
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), iconStart, namePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        if (giftSum > 0) {
            // When sandalNum is 0 this starts right after the 8-character gap that follows the
            // name.
            int iconStart = namePosition + ("" + giftSum).length() + 4;
            File giftFile = DisplayUtil.getZipDir(context);
            File gifFile = new File(giftFile, "/mgift2000214");
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + gifFile.getAbsolutePath());
            builder.setSpan(new BadgeSpan(context, bitmap, 1), iconStart, iconStart + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return builder;
    }

    /**
     * Inner class, so clicks reach the outer callback and context; it keeps the values of one
     * message.
     */
    private class MessageClickListener implements View.OnClickListener {

        private String rid;
        private String dstUsername;
        private int roomType;
        private String gameName;

        public MessageClickListener(String rid, String dstUsername, int roomType, String gameName) {
            this.rid = rid;
            this.dstUsername = dstUsername;
            this.roomType = roomType;
            this.gameName = gameName;
            // These two rid values stand for the two game banners, and their roomType is replaced
            // with 2 or 22 so onClick goes to the matching game room.
            if ("99001".equals(rid)) {//十二生肖
                this.roomType = 2;
            } else if ("99002".equals(rid)) {//爱神之箭
                this.roomType = 22;
            }
        }

        @Override
        public void onClick(View v) {
            // Without a callback a click does nothing, and no event is logged.
            if (callback != null) {
                StatisticsUtil.onEventAndTrack("92901");
                if (roomType == 2) {
                    if (ZalvoTiaApplication.currentUser == null) {
                        // The view's context is cast to Activity, so the banner must live in an
                        // Activity for the login prompt to open.
                        Activity activity = (Activity) v.getContext();
                        DisplayUtil.initLoginHelper(activity, context.getResources().getString(R.string.live_login_game));
                    } else {
                        boolean result = DisplayUtil.enterGameRoom(v.getContext());
                        // The current room is stopped only if the game room was entered.
                        if (result) {
                            callback.stop();
                        }
                    }
                } else if (roomType == 22) {
                    if (ZalvoTiaApplication.currentUser == null) {
                        Activity activity = (Activity) v.getContext();
                        DisplayUtil.initLoginHelper(activity, context.getResources().getString(R.string.live_login_game));
                    } else {
                        boolean result = DisplayUtil.enterCupidRoom(v.getContext());
                        if (result) {
                            callback.stop();
                        }
                    }
                } else {
                    // Banners from this game are matched by name, and the click starts the game
                    // from the room version list instead of opening a room.
                    if (TextUtils.equals(gameName, "捕鱼达人")) {
                        if (ZalvoTiaApplication.currentUser == null) {
                            Activity activity = (Activity) v.getContext();
                            DisplayUtil.initLoginHelper(activity, context.getResources().getString(R.string.live_login_game));
                        } else {
                            List<Version> versions = GameCenterHelper.getRoomVersionListData();

                            Version gameVersion = null;
                            for (int m = 0; m < versions.size(); m++) {
                                Version version = versions.get(m);
                                if (TextUtils.equals(version.getGame_name(), "捕鱼达人")) {
                                    gameVersion = version;
                                    break;
                                }
                            }
                            // If the version list has no entry for the game, or there is no room
                            // info, the click does nothing.
                            if (gameVersion != null && callback != null && callback.getRoomInfo() != null) {
                                GameCenterHelper.onClick((Activity) v.getContext(), gameVersion, callback.getRoomInfo());
                            }
                        }
                    } else {
                        // An empty rid or "0" has no room to open, so the click is ignored.
                        if (TextUtils.isEmpty(rid) || "0".equals(rid)) {
                            return;
                        }
                        // The current room is stopped before the target room is opened.
                        callback.stop();
                        DisplayUtil.openAnchorRoom(v.getContext(), roomType, rid, 1, "");
                    }
                }
            }
        }

    }

}
