/*
 * Shows a seven-day sign-in calendar built from a SignDataNew passed in the launching intent, and
 * handles today's sign-in, make-up sign-ins and opening the day-seven box. setContentView reads
 * the data, initView builds the grid through buildSignCellData and configDayAward, and refreshData
 * sets the sign button from the server statuses. The sign button and unsigned cells call SignUtil.
 * On success, the local cells are updated first, then fresh sign info is fetched and written to
 * both signData and ZalvoTiaApplication.currentUser. The shared dialog field holds whichever
 * loading dialog is current, so onDestroy can dismiss it.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.SignCalendarAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.SignCellInfo;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.listener.OnItemClickListener;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.SignUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held so the anonymous callbacks can reach the activity as a Context without writing
     * SignActivity.this.
     */
    private Context context = this;
    private View helpBtn;
    private ImageView signBtn;
    private AlertDialog bindingDialog;// 绑定提示
    /**
     * Loading dialog shared by the sign and make-up flows; each flow replaces it, and callbacks
     * and onDestroy dismiss the latest one.
     */
    private Dialog dialog;

    /**
     * Read once when the activity is created, so it is the user who was current at launch even if
     * currentUser changes later.
     */
    private UserBase mUserBase = ZalvoTiaApplication.currentUser;
    /**
     * Starts as the intent extra; the fetchSignInfo success callbacks replace it with fresh server
     * data.
     */
    private SignDataNew signData;

    private RecyclerView mSignContentRcv;
    SignCalendarAdapter mSignAdapter;
    /**
     * Seven cells in day order, index 0 being day 1; empty when the server map is null.
     */
    List<SignCellInfo> mSignCellDatas;
    /**
     * Indexed directly by a day number, so formatDayId only accepts 0 to 9.
     */
    char cnNumberChar[] = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    /**
     * Decides whether tapping an already opened box shows the "cannot open" tip instead of the
     * preview.
     */
    boolean hasNoSign = false;

    /**
     * Sizes the window to the full display with a transparent background before inflating, so the
     * layout draws as an overlay.
     */
    @Override
    protected void setContentView() {
        getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
        setContentView(R.layout.sign_layout);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extra key is "SignCellInfo" but the value is a whole SignDataNew.
                signData = (SignDataNew) extras.get("SignCellInfo");
                if (signData == null) {
                    // finish() does not stop this method, so the return is what keeps initView
                    // from running without data.
                    finish();
                    CommonUtils.showCustomToast("签到信息出错！");
                    return;
                }
            } else {
                finish();
                CommonUtils.showCustomToast("签到信息出错！");
                return;
            }
        }
        // initView must run before refreshData, because refreshData changes signBtn, which
        // initView looks up.
        initView();
        refreshData();
    }

    private void initView() {
        mSignContentRcv = (RecyclerView) findViewById(R.id.rcl_sign_content);
        // Builds the cells before the cycle text is set; both read signData.
        initSignContent();
        TextView cycleText = (TextView) findViewById(R.id.tv_sign_cycle);
        cycleText.setText(String.format("%s-%s", signData.getStartDate(), signData.getEndDate()));
        helpBtn = findViewById(R.id.iv_sign_help);
        signBtn = (ImageView) findViewById(R.id.iv_sign_btn);
        signBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        findViewById(R.id.iv_sign_close).setOnClickListener(this);
    }

    /**
     * Example: day 3 gives "第三天". The day must be 0 to 9, or indexing cnNumberChar throws.
     */
    private String formatDayId(int day) {
        return String.format("第%c天", cnNumberChar[day]);
    }

    /**
     * Day 3 gets a badge, day 7 a box and every other day coins. Every day shows the same count
     * from getSignExpValue, and the badge and box images depend on signData.level.
     */
    private void configDayAward(int day, SignCellInfo signCellInfo) {
        if (day == 3) {
            signCellInfo.setSignAwardType(1);//徽章
            signCellInfo.setSignAwardName("徽章");
            signCellInfo.setSignAwardCount(getSignExpValue());
            signCellInfo.setAwardResId(getSignBadgeResId());
        } else if (day == 7) {
            signCellInfo.setSignAwardType(2);//宝箱
            signCellInfo.setSignAwardName("宝箱");
            signCellInfo.setSignAwardCount(getSignExpValue());
            signCellInfo.setAwardResId(getSignBoxResId());
        } else {
            signCellInfo.setSignAwardType(0);//币
            signCellInfo.setSignAwardName("财富值");
            signCellInfo.setSignAwardCount(getSignExpValue());
            signCellInfo.setAwardResId(R.drawable.ic_sign_award_coin);
        }
    }

    private void initSignContent() {
        buildSignCellData();
        // With 16 spans, positions 0 to 5 take 4 spans each and position 6 takes 8. Days 1 to 4
        // fill the first row, and days 5 and 6 share the second row with a double-width day 7.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 16);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 6) {
                    return 8;
                }
                return 4;
            }
        });
        mSignContentRcv.setLayoutManager(layoutManager);
        mSignAdapter = new SignCalendarAdapter(SignActivity.this, mSignCellDatas, new OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View view) {
                // Guards against a tap on a position with no cell, such as when the server map was
                // null and the list is empty.
                if (pos < mSignCellDatas.size()) {
                    SignCellInfo cellData = mSignCellDatas.get(pos);
                    // Position 6 is day 7. The award preview shows unless the state is 1; at state
                    // 1 the tip shows only while some reported day is still unsigned.
                    if (pos == 6) {//开启宝箱
                        if (cellData.getSignState() != 1) {
                            showBoxAwardPreviewPop(view, signData.boxImg);
                        } else if (cellData.getSignState() == 1 && hasNoSign) {
                            showNotCanOpentips();
                        }
                    } else {
                        if (cellData.getSignState() == 0) {//执行补签
                            // Turns the zero-based position into the day number, for example
                            // position 2 into day 3. querySignByWeek and refreshReqSignOk both
                            // take the day number.
                            showRepSignDilog(pos + 1);
                        }
                    }
                }
            }
        });
        mSignContentRcv.setAdapter(mSignAdapter);
    }

    /**
     * When signData.list is null, no cells are added at all. The size checks in the refresh
     * methods then skip any changes.
     */
    private void buildSignCellData() {
        Map<String, Integer> signDatas = signData.list;
        mSignCellDatas = new ArrayList<>();
        // Days run 1 to 7 so formatDayId only ever indexes cnNumberChar at 1..7; the server map is
        // keyed by the day number as a string, for example "3".
        for (int i = 1; i < 8; i++) {
            SignCellInfo cellInfo = new SignCellInfo();
            cellInfo.setSignDayId(formatDayId(i));
            if (signDatas != null) {
                // Looks up the state by the day number as a string; a missing key becomes state 3
                // below.
                Integer signStatusI = signDatas.get(i + "");
                if (signStatusI != null) {
                    cellInfo.setSignState(signStatusI);
                    // Stays true once any day the server reported is unsigned, so it reflects
                    // whether any day is unsigned.
                    hasNoSign = hasNoSign || signStatusI == 0;//未签到
                } else {
                    cellInfo.setSignState(3);//表示不能补签,默认用3来标识
                }
                configDayAward(i, cellInfo);
                mSignCellDatas.add(cellInfo);
            }
        }
    }

    /**
     * Called after today's sign-in succeeds. It locks the button and turns every state-2 cell into
     * state 1. Cells change only when all seven cells exist.
     */
    private void refreshCurrentSignOk() {
        signBtn.setImageResource(R.drawable.bg_over_sign_in);
        signBtn.setEnabled(false);
        signBtn.setClickable(false);
        if (signData != null && mSignCellDatas != null && mSignCellDatas.size() >= 7) {
            for (SignCellInfo cellInfo : mSignCellDatas) {
                if (cellInfo.getSignState() == 2) {
                    cellInfo.setSignState(1);
                }
            }
        }
        if (mSignAdapter != null) {
            mSignAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is a day number from 1 to 7, so day 4 changes index 3. The size check keeps get()
     * inside the list.
     */
    private void refreshReqSignOk(int position) {
        if (mSignCellDatas != null && mSignCellDatas.size() >= 7) {
            SignCellInfo cellInfo = mSignCellDatas.get(position - 1);
            cellInfo.setSignState(1);
        }
        if (mSignAdapter != null) {
            mSignAdapter.notifyDataSetChanged();
        }
    }


    /**
     * One value is used as the award count for all seven cells.
     */
    private int getSignExpValue() {
        return signData.get;
    }


    /**
     * Level 3 or higher picks the high badge and level 2 the middle one. Anything else, including
     * a null signData, keeps the low one.
     */
    private int getSignBadgeResId() {
        int defResId = R.drawable.ic_sign_baddage_l;
        if (signData != null) {
            int level = signData.level;
            if (level >= 3) {
                defResId = R.drawable.ic_sign_baddage_h;
            } else if (level == 2) {
                defResId = R.drawable.ic_sign_baddage_m;
            } else { //默认
                defResId = R.drawable.ic_sign_baddage_l;
            }
        }
        return defResId;
    }

    /**
     * Uses the same level thresholds as getSignBadgeResId, but returns the box images.
     */
    private int getSignBoxResId() {
        int defResId = R.drawable.ic_sign_box_l;
        if (signData != null) {
            int level = signData.level;
            if (level >= 3) {
                defResId = R.drawable.ic_sign_box_h;
            } else if (level == 2) {
                defResId = R.drawable.ic_sign_box_m;
            } else { //默认
                defResId = R.drawable.ic_sign_box_l;
            }
        }
        return defResId;
    }


    /**
     * Changes the button only when signStatus is 1. With chestStatus 1 it stays enabled behind the
     * finished image; otherwise it becomes unclickable. Other statuses leave the button as it is.
     */
    private void refreshData() {
        if (signData != null) {
            if (signData.getSignStatus() == 1) {
                if (signData.getChestStatus() == 1) {
                    signBtn.setImageResource(R.drawable.bg_over_sign_in);
                    signBtn.setEnabled(true);
                    signBtn.setClickable(true);
                } else {
                    signBtn.setImageResource(R.drawable.bg_over_sign_in);
                    signBtn.setClickable(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that come within a short interval, so one tap cannot fire two sign
        // requests.
        if (CommonUtils.isFastClick600()) {
            return;
        }
        switch (v.getId()) {
            // The bind button asks for registration with type 3 and then closes the binding dialog
            // that sent the click.
            case R.id.sign_binding_surebtn:
                Intent intent = new Intent(context, RegisterActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);

                goneBindingDialog();
                break;
            case R.id.iv_binding_close: {
                goneBindingDialog();
            }
            break;
            case R.id.iv_sign_btn: {
                // 签到
                dialog = CommonUtils.createLoadingDialog(context, "签到中..", true);
                showDialog(dialog);
                SignUtil.getInstance().querySignFlag(new SignUtil.StringCallback() {
                    String message = null;

                    @Override
                    public void onSuccess(String result) {
                        // The dismiss is skipped once the activity is finishing; the result is
                        // still parsed below.
                        if (!isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (CommonUtils.isValidString(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                message = jsonObject.optString("message");
                                // Codes 200 and 401 are both handled as signed today. 9001 asks
                                // the user to bind an account, and 406 means the box conditions
                                // are not met.
                                if (code == 200 || code == 401) {
                                    if (mUserBase != null && mUserBase.mSignDataNew != null) {
                                        // Updates the shared user's copy at once, so other screens
                                        // see today as signed before the refetch returns.
                                        mUserBase.mSignDataNew.setSignStatus(1);
                                    }
                                    refreshCurrentSignOk();
                                    ToastUtil.showMiddleToast(context, message);
                                    ZalvoTiaApplication.setSignDate(CommonUtils.getCurrentDateString());
                                    // Refetches the whole sign record. Success replaces signData
                                    // and clears isLiveRunning; failure patches the local record
                                    // and sets the flag.
                                    SignUtil.getInstance().fetchSignInfo(new SignUtil.SignInfoCallback() {
                                        @Override
                                        public void onSuccess(SignInfoNew data) {
                                            if (data != null && data.data != null && ZalvoTiaApplication.currentUser != null) {
                                                ZalvoTiaApplication.currentUser.mSignDataNew = data.data;
                                                signData = data.data;
                                                refreshData();
                                            }
                                            ZalvoTiaApplication.isLiveRunning = false;
                                        }

                                        @Override
                                        public void onFailure() {
                                            if (mUserBase != null && mUserBase.mSignDataNew != null) {
                                                // Patches the local record by hand, for example
                                                // moving continueDay from 4 to 5, so refreshData
                                                // reflects today's sign-in without server data.
                                                signData.setSignStatus(1);
                                                signData.setContinueDay((signData.getContinueDay()) + 1);
                                                refreshData();
                                            }
                                            ZalvoTiaApplication.isLiveRunning = true;
                                        }
                                    });

                                } else if (code == 9001) {
                                    showBindingDialog();
                                } else if (code == 406) {
                                    showNotCanOpentips();//未满足开箱条件
                                } else {
                                    CommonUtils.showCustomToast(message);
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged; the loading dialog was already
                                // dismissed above.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Network failure path: only the loading dialog and a toast change, and
                        // the calendar stays untouched.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showToast(context, "网络异常，请检查网络连接..");
                    }
                });
            }
            break;
            case R.id.iv_sign_help:
                showHelpTipsPop();
                break;
            case R.id.iv_sign_close:
                // Passing 0 and 0 removes the exit animation, so the overlay closes at once.
                SignActivity.this.finish();
                SignActivity.this.overridePendingTransition(0, 0);
                break;
            default:
                break;
        }

    }

    /**
     * Opens a focusable popup of help text under the help button, shifted left by 232dp. Example:
     * with the button at x=800px and a density of 2, the popup's left edge is 800 - 464 = 336px.
     */
    private void showHelpTipsPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.sign_help_tips_layout, null);
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View menuView = popWindow.getContentView();
        int helpBtnLocation[] = new int[2];
        helpBtn.getLocationOnScreen(helpBtnLocation);

        menuView.measure(0, 0);
        int xOffset = helpBtnLocation[0] - CommonUtils.dpToPxChecked(this, 232);
        // The top of the popup lines up with the bottom edge of the help button.
        int yOffset = helpBtnLocation[1] + helpBtn.getHeight();
        popWindow.showAtLocation(helpBtn, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    /**
     * Anchors the preview to the award icon inside the tapped cell. If the cell has no such icon,
     * nothing is shown.
     */
    private void showBoxAwardPreviewPop(View parentIconView, String boxImg) {
        View signOpenBoxIconView = parentIconView.findViewById(R.id.iv_day_award_icon);
        View contentView = LayoutInflater.from(this).inflate(R.layout.sign_box_award_layout, null);
        final PopupWindow popWindow = new PopupWindow(contentView, CommonUtils.dpToPxChecked(this, 274), CommonUtils.dpToPxChecked(this, 171), true);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View menuView = popWindow.getContentView();
        int boxBtnLocation[] = new int[2];
        if (signOpenBoxIconView != null) {
            signOpenBoxIconView.getLocationOnScreen(boxBtnLocation);
            menuView.measure(0, 0);
            // x places the popup so the icon's centre sits 196dp from its left edge; y lifts it
            // 6dp so it overlaps the icon's bottom slightly.
            int xOffset = boxBtnLocation[0] + signOpenBoxIconView.getWidth() / 2 - CommonUtils.dpToPxChecked(this, 196);
            int yOffset = boxBtnLocation[1] + signOpenBoxIconView.getHeight() - CommonUtils.dpToPxChecked(this, 6);
            popWindow.showAtLocation(signOpenBoxIconView, Gravity.NO_GRAVITY, xOffset, yOffset);
            ImageView sigBoxAwardImage = (ImageView) menuView.findViewById(R.id.iv_open_box_award_info);
            // The box image is loaded after the popup is shown, into a view inside its content.
            ZalvoTiaApplication.displayImage(sigBoxAwardImage, boxImg);
        }
    }

    /**
     * Creates a new binding dialog each time and keeps it in bindingDialog, so goneBindingDialog
     * can close it. It is shown first, then its window is sized and its content is replaced with
     * the custom layout.
     */
    private void showBindingDialog() {
        bindingDialog = new AlertDialog.Builder(SignActivity.this, R.style.CustomBgTransparentDialog).create();
        bindingDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);// 添加动画
        showDialog(bindingDialog);
        bindingDialog.getWindow().setLayout(
                ZalvoTiaApplication.getScreenShortSide(context),
                ZalvoTiaApplication.getScreenLongSide(context) - ZalvoTiaApplication.getStatusBarHeight(context));
        Window window = bindingDialog.getWindow();
        bindingDialog.setCancelable(false);
        bindingDialog.setCanceledOnTouchOutside(false);

        final View view = LayoutInflater.from(context).inflate(R.layout.sign_binding_dialog_layout, null);
        window.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        // Both buttons send clicks back to onClick, which tells them apart by view id.
        view.findViewById(R.id.iv_binding_close).setOnClickListener(this);
        view.findViewById(R.id.sign_binding_surebtn).setOnClickListener(this);
    }


    /**
     * A small fixed-size tip with no buttons; tapping outside is the only way it closes.
     */
    private void showNotCanOpentips() {
        AlertDialog notOpenTipDialog = new AlertDialog.Builder(SignActivity.this, R.style.CustomBgTransparentDialog).create();
        showDialog(notOpenTipDialog);
        Window window = notOpenTipDialog.getWindow();
        window.setLayout(CommonUtils.dpToPxChecked(this, 190), CommonUtils.dpToPxChecked(this, 110));
        notOpenTipDialog.setCancelable(false);
        notOpenTipDialog.setCanceledOnTouchOutside(true);

        final View view = LayoutInflater.from(context).inflate(R.layout.sign_not_can_open_box_layout, null);
        window.setContentView(view);
    }

    /**
     * Safe to call when no binding dialog was ever created or it is already closed.
     */
    private void goneBindingDialog() {
        if (bindingDialog != null && bindingDialog.isShowing()) {
            bindingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog still showing when the activity is destroyed would leak its window, so
        // it is dismissed here.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * onclickDay is a day number from 1 to 7. The confirm text shows the make-up cost from
     * signData, and the request starts only after the user confirms.
     */
    private void showRepSignDilog(final int onclickDay) {
        CommonUtils.showConfirmDialog(context, "我要补签", "犹豫一下", "亲，消耗" + signData.getRepSignMoney() + "九币/九点即可完成补签哦", 1, new CommonUtils.DialogCallback() {
            @Override
            public void confirm(String value) {
                dialog = CommonUtils.createLoadingDialog(context, "补签中..", true);
                showDialog(dialog);
                SignUtil.getInstance().querySignByWeek(onclickDay, new SignUtil.StringCallback() {
                    private String message;

                    @Override
                    public void onSuccess(String result) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (CommonUtils.isValidString(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("code");
                                message = jsonObject.optString("message");
                                // Only 200 counts as success here, unlike today's sign-in, which
                                // also accepts 401.
                                if (code == 200) {
                                    ToastUtil.showMiddleToast(context, message);
                                    // Marks the cell signed locally before the refetch, so the
                                    // grid updates even if the refetch fails.
                                    refreshReqSignOk(onclickDay);
                                    SignUtil.getInstance().fetchSignInfo(new SignUtil.SignInfoCallback() {
                                        @Override
                                        public void onSuccess(SignInfoNew data) {
                                            if (data != null && data.data != null && ZalvoTiaApplication.currentUser != null) {
                                                ZalvoTiaApplication.currentUser.mSignDataNew = data.data;
                                                signData = data.data;
                                                refreshData();
                                            }
                                            ZalvoTiaApplication.isLiveRunning = false;
                                        }

                                        @Override
                                        public void onFailure() {
                                            // On refetch failure only the button state is
                                            // refreshed; signData keeps its old values.
                                            ZalvoTiaApplication.isLiveRunning = true;
                                            refreshData();
                                        }
                                    });
                                } else if (code == 9001) {
                                    showBindingDialog();
                                } else {
                                    CommonUtils.showCustomToast(message);
                                }
                            } catch (JSONException e) {
                                DebugLog.infoWithTag("JSONException", "e.printStackTrace()" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showToast(context, "网络异常，请重试..");
                    }
                });
            }

            @Override
            public void cancle() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Skips null, already showing or finishing cases, so it can be called repeatedly and does
     * nothing once the activity is ending.
     */
    private void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

}
