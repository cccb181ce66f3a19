/*
 * Runs a betting mini-game round whose phases are pushed in through onGameStatus: prepare and
 * betting run a CountDownController, betting also slides open the bet list, and account collapses
 * it and, half a second later, starts the scrolling image reels and the floating cupid animation.
 * A bet starts when a bet item without a placed bet is tapped, a chip is chosen from a popup, and
 * the bet is sent through the RoomSocketManager; server replies arrive in setBetResult and fill
 * placedBets. scheduleResult queues the outcome on the main-thread handler, which scrolls the reel
 * to the result and ends the float, then one second later shows the win or loss, resets the list
 * and notifies the GameListener. release stops the countdown, the handler and the animation.
 */
package com.ixvavel.sixninexiu.view.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BetChipAdapter;
import com.ixvavel.sixninexiu.adapter.CloudImageAdapter;
import com.ixvavel.sixninexiu.adapter.CupidBannerAdapter;
import com.ixvavel.sixninexiu.adapter.CupidBetAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GameBodyInfo;
import com.ixvavel.sixninexiu.bean.GameMessage;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.RoomSocketManager;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CupidView extends FrameLayout implements View.OnClickListener, CountDownController.CountDownListener {

    public static final int STATUS_PREPARE = 1;
    public static final int STATUS_BETTING = 2;
    public static final int STATUS_ACCOUNT = 3;

    /**
     * Message codes for the main-thread handler; a MSG_SHOW_RESULT always leads to a
     * MSG_ROUND_FINISHED one second later carrying the same nid.
     */
    private static final int MSG_ROUND_FINISHED = 0x0;
    private static final int MSG_SHOW_RESULT = 0x2;

    // image URIs for the lucky recycler view
    ArrayList<String> luckyImages = new ArrayList<>();
    // image URIs for the cloud background recycler view
    ArrayList<String> cloudImages = new ArrayList<>();
    ArrayList<BetChip> betChips = new ArrayList<>();
    ArrayList<BetItem> betItems = new ArrayList<>();
    RoomSocketManager betRequester = null;
    /**
     * Bets confirmed by the server, keyed by item nid. An item with an entry here does not open
     * the chip popup again, so each item takes one bet per round, and the map is emptied when the
     * round finishes.
     */
    Map<String, BetItem> placedBets = new HashMap<>();
    /**
     * Set when the result arrives so the float animation's end listener stops restarting it;
     * cleared by startRound and by the animation listener.
     */
    boolean resultReceived = false;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Round end: the bet outcome is read from placedBets before clearBets empties it, so
            // this order must stay.
            if (msg.what == MSG_ROUND_FINISHED) {
                String result = (String) msg.obj;
                showBetResult(result);
                resetBetItems();
                clearBets();
                if (listener != null) {
                    listener.onRoundFinished();
                }
            } else if (msg.what == MSG_SHOW_RESULT) {
                String nid = (String) msg.obj;
                // The flag must be true before animatorSet.end(), whose end callback reads it to
                // decide not to restart the set.
                resultReceived = true;
                showResult(nid);
                if (animatorSet != null) {
                    animatorSet.end();
                }
                Message message = handler.obtainMessage();
                message.what = MSG_ROUND_FINISHED;
                message.obj = nid;
                handler.sendMessageDelayed(message, 1000);
            }
        }
    };

    View rootView;
    Context context;
    ImageView cupidImage;
    ImageView countdownTitleImage;
    View countDownView;
    TextView countDownText;
    View resultLayout;
    TextView resultDescText;
    ImageView resultImage;
    View betLayout;
    View betOnButton;
    LinearLayoutManager luckyLayoutManager;
    AutoPollRecyclerView bgRecycler;
    AutoPollRecyclerView luckyRecycler;
    LinearLayoutManager bgLayoutManager;
    CupidBetAdapter betItemAdapter;
    CountDownController countDownController;
    AnimatorSet animatorSet;
    GameListener listener;
    PopupWindow popupWindow;
    /**
     * Last phase received from onGameStatus; it gates bet-panel toggling and whether
     * scheduleResult queues anything.
     */
    public int gameStatus = STATUS_PREPARE;

    /**
     * Reel frames in cupid_01 to cupid_11 order; initCupidImages stores them reversed, which
     * findResultIndex relies on.
     */
    int[] cupidDrawables = new int[]{
            R.drawable.cupid_01,
            R.drawable.cupid_02,
            R.drawable.cupid_03,
            R.drawable.cupid_04,
            R.drawable.cupid_05,
            R.drawable.cupid_06,
            R.drawable.cupid_07,
            R.drawable.cupid_08,
            R.drawable.cupid_09,
            R.drawable.cupid_10,
            R.drawable.cupid_11,
    };

    /**
     * Tracks whether the bet panel is open so expand and collapse skip when it is already in that
     * state.
     */
    boolean betLayoutExpanded = false;

    public CupidView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this two-argument constructor inflates and wires the content; the other two call super
     * alone. initCupidImages fills the lists the reel adapters are built over, and initViews must
     * run before initComponents, which needs context, rootView and countDownView.
     */
    public CupidView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCupidImages();
        initViews(context);
        initComponents();
    }

    public CupidView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bet data is built before initBetList because its adapter is created over betItems; the
     * controller is attached to the countdown view found in initViews.
     */
    private void initComponents() {
        initBetChips();
        initBetList(rootView);
        countDownController = new CountDownController();
        countDownController.attach(context, countDownView);
        countDownController.setListener(this);
    }

    void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.gm_cupid_layout, this);
        bgRecycler = rootView.findViewById(R.id.apr_cupid_bg);
        luckyRecycler = rootView.findViewById(R.id.apr_cupid_lucky);
        cupidImage = rootView.findViewById(R.id.iv_cupid);
        countdownTitleImage = rootView.findViewById(R.id.iv_countdown_title);
        countDownText = rootView.findViewById(R.id.tv_count_down);
        resultLayout = rootView.findViewById(R.id.ll_result);
        resultDescText = rootView.findViewById(R.id.tv_result_desc);
        resultImage = rootView.findViewById(R.id.iv_result);
        countDownView = rootView.findViewById(R.id.gd_countdown);

        CupidBannerAdapter adapter = new CupidBannerAdapter(context, luckyImages);
        CloudImageAdapter cloudImageAdapter = new CloudImageAdapter(context, cloudImages);

        luckyLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        luckyRecycler.setLayoutManager(luckyLayoutManager);
        luckyRecycler.setAdapter(adapter);

        bgLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bgRecycler.setLayoutManager(bgLayoutManager);
        bgRecycler.setScrollSpeed(context, 2200);
        bgRecycler.setAdapter(cloudImageAdapter);

        betOnButton = rootView.findViewById(R.id.iv_bet_on);
        betOnButton.setOnClickListener(this);
    }

    /**
     * Builds four chips worth 100, 1000, 10000 and 100000, then one BetItem per gm_bet_item_desc
     * entry, paired by index with gm_bet_item_nids and the four icons. The nids array must be at
     * least as long as the descriptions, there may be at most four descriptions, and each
     * description needs a newline separating title from subtitle.
     */
    private void initBetChips() {
        BetChip rose = new BetChip();
        BetChip bale = new BetChip();
        BetChip lamborgini = new BetChip();
        BetChip enzo = new BetChip();
        rose.iconRes = R.drawable.betlist_gift1;
        bale.iconRes = R.drawable.betlist_gift2;
        lamborgini.iconRes = R.drawable.betlist_gift3;
        enzo.iconRes = R.drawable.betlist_gift4;
        rose.name = "玫瑰";
        bale.name = "色孩";
        lamborgini.name = "约么";
        enzo.name = "兰博";
        rose.amount = 100;
        bale.amount = 1000;
        lamborgini.amount = 10000;
        enzo.amount = 100000;
        betChips.add(rose);
        betChips.add(bale);
        betChips.add(lamborgini);
        betChips.add(enzo);


        String[] descriptions = context.getResources().getStringArray(R.array.gm_bet_item_desc);
        String[] nids = context.getResources().getStringArray(R.array.gm_bet_item_nids);
        int[] icons = new int[]{
                R.drawable.betlist_1,
                R.drawable.betlist_2,
                R.drawable.betlist_3,
                R.drawable.betlist_4
        };
        for (int i = 0; i < descriptions.length; i++) {
            BetItem item = new BetItem();
            item.nid = nids[i];
            item.description = descriptions[i];
            item.iconRes = icons[i];
            String[] description = descriptions[i].split("\n");
            item.title = description[0];
            item.subtitle = description[1];
            betItems.add(item);
        }
    }

    private void initCupidImages() {
        // Reversed, so luckyImages[0] holds cupid_11 and luckyImages[10] holds cupid_01.
        for (int i = cupidDrawables.length - 1; i >= 0; i--) {
            luckyImages.add(CommonUtils.getDrawableUri(cupidDrawables[i]));
        }
        cloudImages.add(CommonUtils.getDrawableUri(R.drawable.yun1));
        cloudImages.add(CommonUtils.getDrawableUri(R.drawable.yun2));
        cloudImages.add(CommonUtils.getDrawableUri(R.drawable.yun3));
    }

    private void initBetList(View rootView) {
        betLayout = rootView.findViewById(R.id.il_bet_layout);
        RecyclerView recyclerView = rootView.findViewById(R.id.rc_bet_on_choice);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The click reads the BetItem from the tapped view's tag, so the adapter must tag each
        // item view with its BetItem.
        betItemAdapter = new CupidBetAdapter(context, betItems,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        BetItem item = (BetItem) view.getTag();
                        if (placedBets.get(item.nid) == null) {
                            showChipPopup(view);
                        }
                    }
                });
        recyclerView.setAdapter(betItemAdapter);
    }

    /**
     * Clears resultReceived so the new float animation keeps looping until the next result.
     */
    public void startRound() {
        resultReceived = false;

        luckyRecycler.startPolling();
        bgRecycler.startPolling();
        startFloatAnimation(cupidImage);
    }

    public void showResult(String nid) {
        int index = findResultIndex(nid);
        if (index == -1) {
            ToastUtil.showShortToast(context, "开奖结果异常，请联系客服。");
        }
        // Example with 11 images, first visible position 25 and nid "3" (index 8): 8 - 25 % 11 +
        // 11 + 25 = 8 - 3 + 36 = 41, and 41 % 11 = 8. For an index inside the list the target is
        // always 1 to 21 items past the first visible one.
        int firstVisiblePosition = luckyLayoutManager.findFirstVisibleItemPosition();
        // target the result item in the loop of images after the current one
        int newScrollPosition = index - firstVisiblePosition % luckyImages.size() + luckyImages.size() + firstVisiblePosition;
        luckyRecycler.stopPolling();
        luckyRecycler.smoothScrollToPosition(newScrollPosition);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                bgRecycler.stopPolling();
            }
        }, 250);
    }

    /**
     * AnimatorSet.setDuration applies to each child, so the cupid moves from 0 to 80, from 80 to
     * -80 and from -80 back to 0 px in three 1600 ms legs, a 4.8 s cycle. Looping comes from the
     * end listener restarting the set, not from a repeat count.
     */
    private void startFloatAnimation(View object) {
        ObjectAnimator up = ObjectAnimator.ofFloat(object, "translationY", 0, 80);
        ObjectAnimator down = ObjectAnimator.ofFloat(object, "translationY", 80, -80);
        ObjectAnimator upPlain = ObjectAnimator.ofFloat(object, "translationY", -80, 0);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1600);
        animatorSet.playSequentially(up, down, upPlain);
        animatorSet.start();
        DebugLog.bfError("start M");
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A null field means release already ran, so nothing restarts; once the result is
                // in, the flag is consumed and the set is left stopped.
                if(animatorSet != null) {
                    DebugLog.bfError("onAnimationEnd = " + resultReceived);
                    if(!resultReceived) {
                        animatorSet.start();
                        DebugLog.bfError("start-");
                    } else {
                        resultReceived = false;
                        animatorSet.cancel();
                        DebugLog.bfError("cancle-");
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resultReceived = false;
                DebugLog.bfError("onAnimationCancel-");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Outside the account phase the result is dropped; otherwise it is shown 8.2 s later, and the
     * round ends 1 s after that.
     */
    public void scheduleResult(String nid) {
        if (gameStatus == STATUS_ACCOUNT) {
            DebugLog.bfError("showResult nid");
            Message message = handler.obtainMessage();
            message.what = MSG_SHOW_RESULT;
            message.obj = nid;
            handler.sendMessageDelayed(message, 8200);
        }
    }

    /**
     * lessTime comes from the message body. In prepare it grows by 12 s when the body status is 2
     * and by 6 s when it is 3, so a lessTime of 5 with body status 2 counts down from 17. In
     * betting a lessTime of -1 is replaced by 19.
     */
    public void onGameStatus(int status, GameMessage blueToothDto) {
        int lessTime = blueToothDto.getMsgbody().getLessTime();
        gameStatus = status;
        DebugLog.bfError("gs = " + status);
        if (status == STATUS_PREPARE) {
            if (blueToothDto.getMsgbody().getStatus() == 2) {
                lessTime += 12;
            } else if (blueToothDto.getMsgbody().getStatus() == 3) {
                lessTime += 6;
            }
            countDownController.startCountDown(lessTime, STATUS_PREPARE);
        } else if (status == STATUS_BETTING) {
            if (lessTime == -1) {
                lessTime = 19;
            }
            countDownController.startCountDown(lessTime, STATUS_BETTING);
            expandBetLayout();
        } else if (status == STATUS_ACCOUNT) {
            collapseBetLayout();
            DebugLog.bfError("____gmStatus = GM_STATUS_ACCOUNT");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) { // not released meanwhile
                        startRound();
                    }
                }
            }, 500);
        }
    }

    /**
     * Shows nothing unless a bet was placed. For result "11", every placed bet adds its chipValue:
     * bets on nids 2 and 5 give 10 + 50 = 60, which is formatted into the win-all text. For any
     * other result it is a win when placedBets holds that nid, and a loss naming the result
     * through CommonUtils.mapIndexToName when it does not. The panel hides after 2 s.
     */
    private void showBetResult(String result) {
        if (placedBets.size() > 0) {
            if (TextUtils.equals(result, "11")) {
                int win = 0;
                for (String nid : placedBets.keySet()) {
                    BetItem item = placedBets.get(nid);
                    win += chipValue(item.nid);
                }
                resultImage.setImageResource(R.drawable.gm_cupid_result_win);
                String all = "雅典娜";
                Integer won = Integer.valueOf(win);
                String resultStr = context.getResources().getString(R.string.tips_gm_cupid_win_all, all, won);
                resultDescText.setText(resultStr);
            } else {
                BetItem betItem = placedBets.get(result);
                if (betItem != null) {
                    resultImage.setImageResource(R.drawable.gm_cupid_result_win);
                    resultDescText.setText(context.getResources().getString(R.string.tips_gm_cupid_win, betItem.title, betItem.subtitle));
                } else {
                    resultImage.setImageResource(R.drawable.gm_cupid_result_loss);
                    String name = CommonUtils.mapIndexToName(result);
                    resultDescText.setText(context.getResources().getString(R.string.tips_gm_cupid_loss, name));
                }
            }
            resultLayout.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultLayout.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * -1 is the no-bet marker the field starts with, so every item loses its chip icon.
     */
    private void resetBetItems() {
        for (BetItem item : betItems) {
            item.resultIconRes = -1;
        }
        betItemAdapter.notifyDataSetChanged();
    }

    private void clearBets() {
        placedBets.clear();
    }

    public boolean hasBets() {
        return placedBets != null && placedBets.size() > 0;
    }

    /**
     * Maps a result nid to its position in the reversed luckyImages: with 11 images, nid "1" gives
     * 10 (cupid_01) and nid "11" gives 0 (cupid_11). Non-numeric input gives -1.
     */
    private int findResultIndex(String nid) {
        try {
            return luckyImages.size() - Integer.parseInt(nid);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        // The bet panel can only be toggled during betting; the flag is flipped here and stored
        // again by setBetLayoutExpanded.
        if (v.getId() == R.id.iv_bet_on) {
            if (gameStatus == STATUS_BETTING) {
                betLayoutExpanded = !betLayoutExpanded;
                setBetLayoutExpanded(betLayoutExpanded);
            } else {
                ToastUtil.showToast(context, "当前阶段不允许该操作！");
            }
        }
    }

    /**
     * Maps nids 2, 3, 5 and 7 to 10, 20, 50 and 5; any other number gives 0, and a non-numeric nid
     * throws NumberFormatException.
     */
    private int chipValue(String nid) {
        switch (Integer.parseInt(nid)) {
            case 2:
                return 10;
            case 3:
                return 20;
            case 5:
                return 50;
            case 7:
                return 5;
        }
        return 0;
    }

    @Override
    public void onCountDownFinished() {

    }

    /**
     * Animates betLayout's height between 0 and 114 dp over 200 ms by rewriting its layout params
     * on each frame; a new animator is created on every call.
     */
    private void setBetLayoutExpanded(boolean expand) {
        betLayoutExpanded = expand;
        ValueAnimator valueAnimator;
        ValueAnimator.AnimatorUpdateListener updateListener;
        if (expand) {
            valueAnimator = ValueAnimator.ofFloat(0,
                    CommonUtils.dpToPxChecked(context, 114));
            updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float height = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layout = betLayout.getLayoutParams();
                    layout.height = (int) height;
                    betLayout.setLayoutParams(layout);
                }
            };
        } else {
            valueAnimator = ValueAnimator.ofFloat(
                    CommonUtils.dpToPxChecked(context, 114), 0
            );
            updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float height = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layout = betLayout.getLayoutParams();
                    layout.height = (int) height;
                    betLayout.setLayoutParams(layout);
                }
            };
        }
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private void expandBetLayout() {
        if (!betLayoutExpanded) {
            setBetLayoutExpanded(true);
        }
    }

    /**
     * Also dismisses the chip popup so a chip cannot be chosen once the account phase begins.
     */
    private void collapseBetLayout() {
        if (betLayoutExpanded) {
            setBetLayoutExpanded(false);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds a 112 dp wide popup listing betChips above the item's gold icon. Picking a chip bets
     * on the anchor's BetItem only when the user's money plus tokencoin covers the chip amount;
     * otherwise the pay guide opens instead.
     */
    private void showChipPopup(View anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_beton_list,
                null, false);
        popupWindow = new PopupWindow(view, CommonUtils.dpToPxChecked(context, 112), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView chipList = view.findViewById(R.id.lv_pop_chip_list);
        BetChipAdapter adapter = new BetChipAdapter(context, betChips);
        chipList.setAdapter(adapter);
        chipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastClick600()) return;
                popupWindow.dismiss();
                BetItem item = (BetItem) anchor.getTag();
                BetChip betChip = adapter.getChip(position);
                if (ZalvoTiaApplication.currentUser.getMoney() + ZalvoTiaApplication.currentUser.getTokencoin() < betChip.amount) {
                    DialogHelper.showPayGuide(context, 0);
                    return;
                }
                sendBet(item.nid, "" + betChip.amount, "1");
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = popupWindow.getContentView();
        int[] loc = new int[2];
        View goldIcon = anchor.findViewById(R.id.iv_bet_on_gold);
        goldIcon.getLocationOnScreen(loc);
        // measure(0, 0) uses unspecified specs, giving the content's natural size before it is
        // shown. The x offset centres the popup on a point 23 dp right of the icon's left edge,
        // shifted 2 dp left: at 3x density, icon x 300 and width 336 give 300 + 69 - 168 - 6 =
        // 195. The y value puts the popup's bottom at the icon's top.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        popupWindow.showAtLocation(goldIcon, Gravity.NO_GRAVITY, loc[0] + CommonUtils.dpToPxChecked(context, 23) - width / 2 - CommonUtils.dpToPxChecked(context, 2),
                loc[1] - height);
    }

    /**
     * Sends message type 101 with the nid, amount and flag. It does nothing until setBetRequester
     * supplies a manager, and a JSONException only raises a toast.
     */
    private void sendBet(String nid, String money, String Ismoney) {
        if (betRequester != null) {
            try {
                betRequester.sendMessage(101, nid, money, Ismoney);
            } catch (JSONException e) {
                ToastUtil.showShortToast(context, "网络异常！");
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the server's bet reply. Code 200 marks the matching item with the gift icon for its
     * amount (100, 1000, 10000 or 100000; other amounts leave the icon as is) and records it in
     * placedBets. Codes 4202, 4203 and 1 show their toasts, 0 with status 1 restores a bet list
     * through applyBetInfo, and any other code shows the default toast with the code.
     */
    public void setBetResult(GameBodyInfo info) {
        if (info == null) {
            ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_data_error));
            return;
        }
        if (info.getResult() == 200) {
            for (BetItem item : betItems) {
                if (TextUtils.equals(info.getNid() + "", item.nid)) {
                    if (100 == info.getMoney()) {
                        item.resultIconRes = R.drawable.betlist_gift1;
                    } else if (1000 == info.getMoney()) {
                        item.resultIconRes = R.drawable.betlist_gift2;
                    } else if (10000 == info.getMoney()) {
                        item.resultIconRes = R.drawable.betlist_gift3;
                    } else if (100000 == info.getMoney()) {
                        item.resultIconRes = R.drawable.betlist_gift4;
                    }
                    placedBets.put(item.nid, item);
                }
            }
            if (betItemAdapter != null) {
                betItemAdapter.notifyDataSetChanged();
            }
        } else if (info.getResult() == 4202) {
            ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_4202));
        } else if(info.getResult() == 4203) {
            ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_4203));
        } else if (info.getResult() == 1) {
            ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_double));
        } else if(info.getResult() == 0 && info.getStatus() == 1) {
            applyBetInfo(info);
        } else {
            ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_default, "" + info.getResult()));
        }
    }

    /**
     * betInfo maps item nid to amount. Each listed item gets the same icon mapping as a 200 reply
     * and is recorded in placedBets; a null or empty map changes nothing.
     */
    private void applyBetInfo(GameBodyInfo info) {
        //应用下注信息
        HashMap<String, Integer> betInfo = info.getBetInfo();
        if(betInfo == null || betInfo.size() == 0) {
            return;
        } else {
            for (BetItem item : betItems) {
                Integer money = betInfo.get(item.nid);
                if (money != null) {
                    if (100 == money) {
                        item.resultIconRes = R.drawable.betlist_gift1;
                    } else if (1000 == money) {
                        item.resultIconRes = R.drawable.betlist_gift2;
                    } else if (10000 == money) {
                        item.resultIconRes = R.drawable.betlist_gift3;
                    } else if (100000 == money) {
                        item.resultIconRes = R.drawable.betlist_gift4;
                    }
                    placedBets.put(item.nid, item);
                }
            }
            if (betItemAdapter != null) {
                betItemAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setBetRequester(RoomSocketManager requester) {
        betRequester = requester;
    }

    public void setGameListener(GameListener listener) {
        this.listener = listener;
    }

    /**
     * animatorSet is set to null before cancel because cancel fires the end listener, which would
     * otherwise restart the set.
     */
    public void release() {
        if (countDownController != null) {
            countDownController.stopCountDown();
            countDownController = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(animatorSet != null) {
            AnimatorSet set = animatorSet;
            animatorSet = null;
            set.cancel();
        }
    }

    /**
     * resultIconRes holds the chip drawable of the bet placed on this item, or -1 for none.
     */
    public static class BetItem {
        public String nid;
        public int iconRes;
        public String description;
        public String title;
        public String subtitle;
        public int resultIconRes = -1;
        public boolean checked;
    }

    public static class BetChip {
        public String name;
        public int amount;
        public int iconRes;
    }

    /**
     * Called after the round-end message has shown the outcome and cleared the bets.
     */
    public interface GameListener {
        void onRoundFinished();
    }
}
