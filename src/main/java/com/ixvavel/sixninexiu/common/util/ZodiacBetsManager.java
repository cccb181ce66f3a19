/*
 * Runs a bottom popup for a zodiac betting round in a live room: a grid of six zodiac rows by four
 * stake levels. A click on a grid button checks the balance and sends a bet request through the
 * host's seat info. The server answer arrives in onBetResult, which highlights the button and
 * records the bet. The host drives each round with showCountdown, updateCountdown and resetBets.
 * Bets placed in a round are copied into selectedBets so that the continue button can replay them.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GameBodyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ZodiacBetsManager implements View.OnClickListener {
    /**
     * Row indices shared by betViews, nids, lastClickTimes and betPlaced, so all four must keep
     * the same row order.
     */
    private final int ZODIAC_CATTLE = 0;
    private final int ZODIAC_SHEEP = 1;
    private final int ZODIAC_TIGER = 2;
    private final int ZODIAC_DOG = 3;
    private final int ZODIAC_HORSE = 4;
    private final int ZODIAC_DRAGON = 5;

    private Context context;

    private LiveRoomView host;

    private PopupWindow popupWindow;

    /**
     * Per-row id, sent with each bet and matched against the nid of a bet result.
     */
    private int[] nids = new int[]{
            2,
            8,
            3,
            11,
            7,
            5
    };

    /**
     * Time of the last accepted click on each row, used for the one-second throttle.
     */
    private long[] lastClickTimes = new long[]{
            0,0,0,0,0,0
    };

    //记录当前选中的
    private List<int[]> selectedBets = new ArrayList<int[]>();

    //记录当前下注成功的
    private List<int[]> placedBets = new ArrayList<int[]>();

    //在一轮中是否下过注
    private boolean[] betPlaced = new boolean[]{false,false,false,false,false,false};

    //生肖下注按钮，行为生肖，列为下注档位
    private ImageView[][] betViews;

    //投注窗内的倒计时部分控件
    private View countdownLayout;
    private View waitDrawLayout;
    private ImageView tensImage;
    private ImageView unitsImage;

    private TextView moneyText;
    private TextView coinText;

    /**
     * Without an activity it returns at once, leaving host and context null and building no popup.
     */
    public ZodiacBetsManager(LiveRoomView host) {
        super();
        if (host.getActivity2() == null) {
            return;
        }
        this.host = host;
        this.context = host.getActivity2();
        createPopup();
    }

    /**
     * Hides the keyboard and refreshes balances first. When no popup exists, one is created but
     * not shown by this call.
     */
    public void show() {
        DisplayUtil.hideKeyboard(context);
        updateMoney();
        if (popupWindow == null) {
            createPopup();
        } else {
            popupWindow.update();
            popupWindow.showAtLocation(host.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Does nothing without a context. Dismissing the popup hides the keyboard, and initViews
     * re-binds every view field to the new content.
     */
    public void createPopup() {
        if (context != null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.zodiac_bets_pop, null);
            contentView.findViewById(R.id.view_close_btn).setOnClickListener(this);
            popupWindow = new PopupWindow(contentView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setAnimationStyle(
                    R.style.bottomAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    DisplayUtil.hideKeyboard(context);
                }
            });

            initViews(popupWindow.getContentView());
        }
    }
    /**
     * Fills six rows of four buttons each, in the order of the zodiac constants.
     */
    private void initViews(View contentView) {
        betViews = new ImageView[6][4];
        betViews[ZODIAC_CATTLE] = new ImageView[]{
                (ImageView) contentView.findViewById(R.id.cattle_a),
                (ImageView) contentView.findViewById(R.id.cattle_b),
                (ImageView) contentView.findViewById(R.id.cattle_c),
                (ImageView) contentView.findViewById(R.id.cattle_d)
        };
        betViews[ZODIAC_SHEEP] = new ImageView[]{
                (ImageView) contentView.findViewById(R.id.sheep_a),
                (ImageView) contentView.findViewById(R.id.sheep_b),
                (ImageView) contentView.findViewById(R.id.sheep_c),
                (ImageView) contentView.findViewById(R.id.sheep_d)
        };
        betViews[ZODIAC_TIGER] = new ImageView[]{
                (ImageView) contentView.findViewById(R.id.tiger_a),
                (ImageView) contentView.findViewById(R.id.tiger_b),
                (ImageView) contentView.findViewById(R.id.tiger_c),
                (ImageView) contentView.findViewById(R.id.tiger_d)
        };
        betViews[ZODIAC_DOG] = new ImageView[]{
                (ImageView) contentView.findViewById(R.id.dog_a),
                (ImageView) contentView.findViewById(R.id.dog_b),
                (ImageView) contentView.findViewById(R.id.dog_c),
                (ImageView) contentView.findViewById(R.id.dog_d)
        };
        betViews[ZODIAC_HORSE] = new ImageView[]{
                (ImageView) contentView.findViewById(R.id.horse_a),
                (ImageView) contentView.findViewById(R.id.horse_b),
                (ImageView) contentView.findViewById(R.id.horse_c),
                (ImageView) contentView.findViewById(R.id.horse_d)
        };
        betViews[ZODIAC_DRAGON] = new ImageView[]{
                (ImageView) contentView.findViewById(R.id.dragon_a),
                (ImageView) contentView.findViewById(R.id.dragon_b),
                (ImageView) contentView.findViewById(R.id.dragon_c),
                (ImageView) contentView.findViewById(R.id.dragon_d)
        };
        for (int i = 0; i < betViews.length; i++) {
            //记录每个按钮所在的生肖和下注档位
            ImageView[] views = betViews[i];
            for (int j = 0; j < views.length; j++) {
                // The row and level tags let onClick tell a bet button from the other buttons and
                // decode which stake was chosen.
                views[j].setTag(R.id.tag_zodiac,i);
                views[j].setTag(R.id.tag_bets,j);
                views[j].setOnClickListener(this);
            }
         }
        countdownLayout = contentView.findViewById(R.id.countdown_layout);
        waitDrawLayout = contentView.findViewById(R.id.wait_draw);
        tensImage = (ImageView) contentView.findViewById(R.id.wait_time1);
        unitsImage = (ImageView) contentView.findViewById(R.id.wait_time2);

        moneyText = (TextView) contentView.findViewById(R.id.zodiac_bets_money);
        coinText = (TextView) contentView.findViewById(R.id.zodiac_bets_coin);

        // The countdown area is also wired to this listener, but its click matches no case in
        // onClick.
        contentView.findViewById(R.id.continueBets).setOnClickListener(this);
        countdownLayout.setOnClickListener(this);
    }

    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }


    @Override
    public void onClick(View v) {
        //生肖的点击
        if (v.getTag(R.id.tag_zodiac) != null) {
            int zodiac = (int) v.getTag(R.id.tag_zodiac);
            // The throttle is per row: a second click on the same row within 1000 ms is ignored,
            // while other rows are unaffected.
            if (System.currentTimeMillis() - lastClickTimes[zodiac] < 1000) {
                //点击过滤频繁操作
                return;
            }
            lastClickTimes[zodiac] = System.currentTimeMillis();
            //提前过滤不满足最低生肖下注额
            if ((ZalvoTiaApplication.currentUser.getMoney() + ZalvoTiaApplication.currentUser.getTokencoin()) < power(10, (int) v.getTag(R.id.tag_bets) + 2)) {
                DialogHelper.showPayGuide(context, 0);
            } else {
                //本轮是否已对该生肖下注
                if (!betPlaced[zodiac]) {
                    String payType;
                    // Rows cattle and dog send pay type "1"; all other rows send "2".
                    if (zodiac == ZODIAC_CATTLE || zodiac == ZODIAC_DOG) payType = "1";
                    else payType = "2";
                    sendBet(nids[zodiac] + "", power(10, (int) v.getTag(R.id.tag_bets) + 2) + "", payType);
                }
            }
        } else {
            switch (v.getId()) {
                case R.id.view_close_btn:
                    dismiss();
                    break;
                case R.id.continueBets:
                    //连续投注
                    for (int[] nid : selectedBets) {
                        // performClick goes back through onClick, so the throttle, balance and
                        // already-bet checks apply to every replayed bet.
                        betViews[nid[0]][nid[1]].performClick();
                    }
                    break;
            }
        }
    }

    /**
     * With no seat info the bet is silently dropped; a JSONException while building the request
     * shows a network toast.
     */
    private void sendBet(String nid,String bet,String payType) {
        if (host.getSeatInfo() == null)
            return;
        try {
            host.getSeatInfo().sendGameRequest(101,nid,bet,payType);
        } catch (JSONException e) {
            ToastUtil.showShortToast(context, "网络异常！");
            e.printStackTrace();
        }
    }

    public void onBetResult(GameBodyInfo info) {
        // A null result shows a data-error toast and changes nothing.
        if (info == null) {
            ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_data_error));
            return;
        }
        // On code 200 the row is found by nid, and the money is mapped back to a level: 1000 gives
        // 1, 10000 gives 2, 100000 gives 3, and any other amount, 100 included, gives 0. E.g. the
        // row 2 nid with money 10000 highlights betViews[2][2] and records {2, 2}.
        if (info.getResult() == 200) {
            //投注成功 这个nid就不能继续投注了
            for (int i = 0; i < nids.length; i++) {
                if (info.getNid() == nids[i]) {
                    int tag = 0;
                    if (1000L == (info.getMoney())) {
                        tag = 1;
                    } else if (10000L == (info.getMoney())) {
                        tag = 2;
                    } else if (100000L == (info.getMoney())) {
                        tag = 3;
                    }
                    betViews[i][tag].setBackgroundResource(R.drawable.zodiac_bets_selected);

                    //保存下注成功的数据
                    betPlaced[i] = true;
                    int[] temp = new int[]{i, tag};
                    placedBets.add(temp);

                }
            }
        } else {
            // 4202 and 4203 have their own messages; any other code is shown inside a default
            // message.
            if (info.getResult() == 4202) {
                ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_4202));
            } else if (info.getResult() == 4203) {
                ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_4203));
            } else {
                ToastUtil.showShortToast(context, context.getResources().getString(R.string.zodiac_set_bet_result_default, info.getResult()));
            }
        }
    }

    /**
     * Runs only while the activity is alive. It clears this round's bets and highlights but keeps
     * selectedBets, so continue can repeat the previous round.
     */
    public void resetBets() {
    	if (host != null && host.getActivity2() != null && !host.getActivity2().isFinishing()) {
    		for (int i = 0; i < betPlaced.length; i++) {
                betPlaced[i] = false;
            }
    		countdownLayout.setVisibility(View.GONE);
            placedBets.clear();
            for (ImageView[] iv : betViews) {
                for (ImageView subIv : iv) {
                    subIv.setBackgroundResource(R.drawable.zodiac_bets_btn_selector);
                }
            }
		}
    }

    /**
     * Rebuilds missing views from the existing content, or rebuilds the whole popup when it is
     * missing. It then shows the countdown area with its digits hidden until updateCountdown runs.
     */
    public void showCountdown() {
        //下注倒计时
        if (countdownLayout == null || tensImage == null || unitsImage == null || waitDrawLayout == null) {
            if (popupWindow != null && popupWindow.getContentView() != null) {
                DebugLog.infoWithTag("ZodiacBetsManager","押注弹层部分控件被销毁");
                initViews(popupWindow.getContentView());
            } else {
                DebugLog.infoWithTag("ZodiacBetsManager","押注弹层被销毁");
                createPopup();
            }
        }
        if (countdownLayout != null)
            countdownLayout.setVisibility(View.VISIBLE);
        if (tensImage != null)
            tensImage.setVisibility(View.INVISIBLE);
        if (unitsImage != null)
            unitsImage.setVisibility(View.INVISIBLE);
        if (waitDrawLayout != null)
            waitDrawLayout.setVisibility(View.INVISIBLE);

        // Copies only when this round has bets, so a round without bets keeps the earlier
        // selection for continue.
        if (placedBets.size() > 0) {
            selectedBets.clear();
            selectedBets.addAll(placedBets);
        }
    }

    /**
     * Splits seconds into digits, e.g. 27 gives tens 2 and units 7. Only tens 0 to 2 have images,
     * so other tens digits keep the previous image. A negative value shows the wait layout but
     * leaves the digits unchanged.
     */
    public void updateCountdown(int seconds) {
        if (waitDrawLayout != null)
            waitDrawLayout.setVisibility(View.VISIBLE);
        if (tensImage == null || unitsImage == null) {
            return;
        }
        int units = seconds % 10;
        int tens = seconds / 10;
        if (seconds >= 0) {
            if (units == 0) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_0);
            } else if (units == 1) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_1);
            } else if (units == 2) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_2);
            } else if (units == 3) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_3);
            } else if (units == 4) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_4);
            } else if (units == 5) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_5);
            } else if (units == 6) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_6);
            } else if (units == 7) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_7);
            } else if (units == 8) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_8);
            } else if (units == 9) {
                unitsImage.setImageResource(R.drawable.zoadica_wait_start_9);
            }
            if (tens == 0) {
                tensImage.setImageResource(R.drawable.zoadica_wait_start_0);
            } else if (tens == 1) {
                tensImage.setImageResource(R.drawable.zoadica_wait_start_1);
            } else if (tens == 2) {
                tensImage.setImageResource(R.drawable.zoadica_wait_start_2);
            }
            tensImage.setVisibility(View.VISIBLE);
            unitsImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until initViews has bound the two labels.
     */
    public void updateMoney() {
        if (moneyText == null || coinText == null) {
            return;
        }
        moneyText.setText(ZalvoTiaApplication.currentUser.getMoney() + "");
        coinText.setText(ZalvoTiaApplication.currentUser.getTokencoin() + "");
    }

    /**
     * Multiplies a by itself b-1 more times, so power(10, 3) is 1000, and any b of 1 or less
     * returns a. The stakes used here peak at 100000, well inside int range.
     */
    private int power(int a, int b) {
        //a的b次幂
        int result = a;
        for (int i = 1; i < b; i++) {
            result = result * a;
        }
        return result;
    }
}
