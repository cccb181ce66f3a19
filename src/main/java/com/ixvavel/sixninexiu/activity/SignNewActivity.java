/*
 * Runs the daily sign-in screen. It takes the month's sign data from the launching intent, fills a
 * grid of day cells, and lets the user sign today, make up a missed day, view each day's reward
 * and claim the full-month chest. Every server step goes through SignUtil callbacks. After a
 * successful sign, make-up or chest claim, the activity refetches sign data and calls initData,
 * which rereads the fields through refreshData and rebuilds the grid adapter; if the refetch
 * fails, it patches signData locally instead. Claiming the chest requires a share made today,
 * which the share listener records and isSignShared reads back.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.SignGridAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GiftNew;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.SignResultData;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.SignUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick handles the main buttons and also the close, confirm
 * and share buttons inside the binding, share and reward-detail dialogs, which register this
 * activity as their listener.
 */
public class SignNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so anonymous callbacks can pass the activity as a Context.
     */
    private Context context = this;
    /**
     * Captured once when the activity object is built. Later code marks the user signed through
     * it, while the fetch callbacks read ZalvoTiaApplication.currentUser afresh, so the two can
     * refer to different objects if the current user changes meanwhile.
     */
    private UserBase mUserBase = ZalvoTiaApplication.currentUser;

    /**
     * get fields from intent
     */
    private SignDataNew signData;

    /**
     * signData.signStatus
     * 签到状态 -1 游客,0可签到，1已签到
     */
    private int signStatus;

    /**
     * 用户已签到的天数
     */
    private int signedDays;
    /**
     * Stays 0 when the sign data carries an empty month-day string. getSignDays is compared with
     * it to decide whether the full-month chest becomes claimable, and the grid uses monthDay - 1
     * as the last cell of the month.
     */
    private int monthDay/*一个月共几天*/;
    /**
     * Number of entries in the day map. The cell at index currentday - 1 is today, lower indexes
     * are past days and higher ones are future days; for example, a map of 10 entries makes cell 9
     * today.
     */
    private int currentday;
    /**
     * Day state keyed by the cell index as a string. The value 0 is a missed day that can be made
     * up, while 1 and -1 both count as signed in getSignDays; a local make-up writes -1.
     */
    private Map<String, Integer> days;
    /**
     * Rewards keyed by cell index as a string. A non-null entry marks that cell as a chest and
     * lists its gifts; the first gift carries the consecutive-day count shown in the chest tip.
     */
    private Map<String, ArrayList<GiftNew>> awardList;

    /**
     * 分享相关
     */
    private UMShareAPI umShareAPI;
    /**
     * Target link attached to every share action built in onClick.
     */
    private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvavel.sixninexiu#opened";
    /**
     * Image attached to each share, built from a drawable when the activity object is constructed.
     */
    UMImage image = new UMImage(this, R.drawable.sign_quanqin_share_icon);

    /**
     * Row views of the chest popup in slot order. showGiftInfo indexes into this list by gift
     * position, so it holds at most five rows.
     */
    ArrayList<View> items = new ArrayList<View>(5);
    /**
     * Holds the current loading dialog. Signing, make-up and chest claims each overwrite it, and
     * their callbacks and onDestroy dismiss whichever dialog it holds at that moment.
     */
    private Dialog dialog;
    private View signContentView;
    private ImageView signBtn;
    private View signExit;
    /**
     * 签到奖励等级说明相关
     */
    private View gradeRewardTipsBtn;
    private AlertDialog gradeRewardDetailsDialog;
    private RadioGroup titleGroup;
    private RadioButton rewardDetailBtn0, rewardDetailBtn1, rewardDetailBtn2, rewardDetailBtn3;
    private ViewPager rewardDetailVP;
    private View rewardDetailCloseBtn;

    /**
     * 绑定密码相关
     */
    private AlertDialog bindingDialog;
    /**
     * Created once and reused each time initData rebuilds the grid adapter.
     */
    private SignGridAdapter.SignAdapterCallback callBack;

    /**
     * 签到领取奖励分享相关
     */
    private AlertDialog shareDialog;
    /**
     * Loaded from string resources in onCreate and reused by all four share targets.
     */
    private String shareTitle;
    private String shareContent;
    /**
     * 签到领取的宝箱相关
     */
    private GridView gvSignArea;

    /**
     * The popup views and windows are created on first use and then reused. The plain-day popup
     * text is set only when that popup is first built.
     */
    private View giftInfoView;
    private PopupWindow giftInfoWindow;
    private View giftBoxInfoView;
    private PopupWindow giftBoxInfoWindow;
    private Dialog giftAnimDialog;

    /**
     * Frame animation of the most recently opened reward dialog.
     */
    private AnimationDrawable rocketAnimation;

    private ImageView animView;
    private TextView preRewardDesc;
    private TextView sufRewardDesc;
    private ImageView giftImg;

    /**
     * Query suffix appended to the guide image URLs. onResume sets it to "?" plus the current time
     * in milliseconds, such as "?123", so the images are requested under a new URL after each
     * resume.
     */
    private String urlSuffix = "";
    /**
     * Exactly four URLs, one per reward-detail page. Both preparePagerDatas and
     * MPagerAdapter.getCount assume a count of four.
     */
    private String[] pageResourceUrls = new String[]{
            "http://static.example/public/webImg/common/1.png",
            "http://static.example/public/webImg/common/2.png",
            "http://static.example/public/webImg/common/3.png",
            "http://static.example/public/webImg/common/4.png"};
    /**
     * ImageViews for the reward-detail pager. preparePagerDatas builds them only when the list is
     * empty, and onResume clears the list.
     */
    ArrayList<ImageView> pagerImages = new ArrayList<ImageView>(4);
    /**
     * Static, yet rebuilt in each onCreate. showBoxAnim uses it so that a placeholder drawable
     * appears while a gift image loads, when its URI is empty, and when loading fails.
     */
    private static DisplayImageOptions mOptions;

    /**
     * Loads the sign data before any view work, then builds the share texts and image options,
     * wires the views and fills the grid. umShareAPI is created last, so it exists only when
     * onCreate runs to the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra or null sign data calls finish and returns before initView and
        // initData, which read signData.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extra is read with the generic get and then cast, so the intent must carry a
                // SignDataNew under the key "SignInfo".
                signData = (SignDataNew) extras.get("SignInfo");
                if (signData == null) {
                    finish();
                    CommonUtils.showToast("签到信息出错！");
                    return;
                }
            } else {
                finish();
                CommonUtils.showToast("签到信息出错！");
                return;
            }
        }
        shareContent = getString(R.string.sign_reward_share_description);
        shareTitle = getString(R.string.sign_reward_share_title);
        // RGB_565 uses half the memory per pixel of ARGB_8888, and IN_SAMPLE_INT lets the loader
        // decode large images at a reduced integer sample size.
        mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.sign_gift_default)
                .showImageForEmptyUri(R.drawable.sign_gift_default).showImageOnFail(R.drawable.sign_gift_default).showImageOnLoading(R.drawable.sign_gift_default)
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // initView must run before initData, because refreshData changes signBtn.
        initView();
        initData();
        umShareAPI = UMShareAPI.get(this);
    }

    /**
     * Makes the window background transparent before inflating the layout, so whatever lies behind
     * the sign panel stays visible around it.
     */
    @Override
    protected void setContentView() {
        getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        setContentView(R.layout.sign_layout_main_new);
    }

    /**
     * Binds the grid and the three buttons; all three send their clicks to onClick.
     */
    private void initView() {
        signContentView = findViewById(R.id.sign_content_view);
        gvSignArea = (GridView) findViewById(R.id.gv_sign_area);
        gradeRewardTipsBtn = findViewById(R.id.ll_tips);
        signBtn = (ImageView) findViewById(R.id.iv_sign_btn);
        signExit = findViewById(R.id.iv_sign_exit);

        gradeRewardTipsBtn.setOnClickListener(this);
        signBtn.setOnClickListener(this);
        signExit.setOnClickListener(this);
    }

    /**
     * Rereads the sign data through refreshData, then installs a new SignGridAdapter and a new
     * item click listener built from the current signData. It is called again after every
     * successful refetch or local patch so the grid matches the latest state.
     */
    private void initData() {
        refreshData();
        if (callBack == null) {
            callBack = new SignGridAdapter.SignAdapterCallback() {
                @Override
                public void showShareDia() {
                    // The adapter's callback opens the share dialog only when no share has been
                    // recorded today.
                    if (!isSignShared())
                        showShareDialog();
                }
            };
        }
        SignGridAdapter signGridAdapter = new SignGridAdapter(this, signData, callBack);
        gvSignArea.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gvSignArea.setAdapter(signGridAdapter);
        gvSignArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells before today offer a make-up only when their day value is 0. With
                // currentday 10, tapping cell 3 whose value is 0 opens the make-up confirmation,
                // while cells marked 1 or -1 do nothing.
                if (position < currentday - 1) {
                    // 可补签，未补签
                    if (days.get("" + position) == 0) {
                        showRepSignDilog(position);
                    }
                } else if (position == currentday - 1) {
                    // For today's cell, an unsigned status shows the reward popup. A signed status
                    // reacts only on the month's last day: it claims the chest if a share was
                    // recorded today and otherwise asks for a share. A visitor status of -1, a
                    // signed day that isn't the last, and any other chest status all do nothing.
                    if (signStatus == 0) {
                        showGiftInfo(position, parent, view);
                    } else if (signStatus == 1) {
                        if (position == monthDay - 1) {
                            //今天为本月最后一天并且已签到
                            if (signData.getChestStatus() == 1) {
                                //签到并且未领取全勤宝箱
                                if (isSignShared()) {
                                    getQuanQinGift();
                                } else {
                                    showShareDialog();
                                }
                            } else if (signData.getChestStatus() == 0) {
                                //已签到
                                showGiftInfo(position, parent, view);
                            }
                        }
                    }
                } else {
                    // Future cells always show just their reward popup.
                    showGiftInfo(position, parent, view);
                }
            }
        });

    }

    /**
     * Copies the sign state from signData into fields. Status 1 greys out and disables the sign
     * button; other statuses leave the button as it is, so this method never re-enables it.
     */
    private void refreshData() {
        signStatus = signData.getSignStatus();
        if (signStatus == 1) {
            signBtn.setImageResource(R.drawable.sign_btn_unable);
            signBtn.setClickable(false);
        }
        days = signData.getList();
        // Counts the entries in the day map and gives 0 when the map is missing, so today's cell
        // is the map's last entry.
        currentday = signData.getList() != null ? signData.getList().size() : 0;
        awardList = signData.getAwardList();
        // monthDay keeps its previous value when the string is empty. A non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(signData.getMonthDay())) {
            monthDay = Integer.valueOf(signData.getMonthDay());
        }
    }

    /**
     * 宝箱提示
     */
    TextView tvBoxTips;

    /**
     * 点中格子显示奖励信息
     */
    private void showGiftInfo(int position, View parent, View anchor) {
        // A cell with no award entry is a plain day and gets a small popup showing the daily
        // experience. A cell with an entry is a chest and gets the wide chest popup instead.
        if (awardList.get("" + position) == null/*非宝箱*/) {
            if (giftInfoView == null) {
                giftInfoView = getLayoutInflater().inflate(R.layout.sign_gift_info_layout, null);
            }
            if (giftInfoWindow == null) {
                giftInfoWindow = new PopupWindow(giftInfoView, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
                // Making the popup focusable, giving it a background drawable and enabling outside
                // touch together let a tap outside the popup dismiss it.
                giftInfoWindow.setFocusable(true);
                giftInfoWindow.setBackgroundDrawable(new BitmapDrawable());
                giftInfoWindow.setOutsideTouchable(true);
                TextView giftInfoText = (TextView) giftInfoView.findViewById(R.id.tv_gift_info);
                giftInfoText.setTextColor(getResources().getColor(R.color.white));
                String contentString = getString(R.string.gift_info, signData.getGet() + "");
                SpannableStringBuilder ssb = new SpannableStringBuilder(contentString);
                // Colors the text from index 5 up to three characters before the end, which relies
                // on the formatted resource keeping fixed text around the number. For a
                // 12-character result, characters 5 to 8 are colored.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sign_gift_info_red)), 5, ssb.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                giftInfoText.setText(ssb);
            }
            // Centers the 132dp popup under a 36dp cell by shifting it left by half the width
            // difference. At density 2 that shift is (264 - 72) / 2 = 96 pixels. A cell whose left
            // edge is only 40 pixels in gets a shift of 40, so the popup starts at the grid's left
            // edge.
            int offset = (CommonUtils.dip2px(context, 132) - CommonUtils.dip2px(context,36)) /2;
            if (offset>anchor.getLeft())
            offset = anchor.getLeft();

            // Keeps the popup's right edge inside the grid. With a 600 pixel grid and a 264 pixel
            // popup, the popup may start no further right than 336. A cell at 500 with a shift of
            // 96 would start at 404, so the shift grows to 164 and the popup starts at 336.
            int maxOffset = gvSignArea.getWidth()-CommonUtils.dip2px(context,132);
            if ((anchor.getLeft() - offset) > maxOffset){
                offset = anchor.getLeft() - maxOffset;
            }
            // The negative x offset moves the popup left of the cell, and the popup sits 5dp below
            // the cell.
            giftInfoWindow.showAsDropDown(anchor, -offset,
                    CommonUtils.dip2px(context,5));
        } else {/*宝箱*/
            if (giftBoxInfoView == null)
                giftBoxInfoView = getLayoutInflater().inflate(R.layout.sign_gift_box_info_layout, null);
            if (giftBoxInfoWindow == null) {
                // The chest popup matches the parent width, and its inner panel is sized to the
                // grid's width once, when the popup is first built.
                giftBoxInfoWindow = new PopupWindow(giftBoxInfoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
                giftBoxInfoWindow.setFocusable(true);
                giftBoxInfoWindow.setBackgroundDrawable(new BitmapDrawable());
                giftBoxInfoWindow.setOutsideTouchable(true);
                View giftInfoView = giftBoxInfoView.findViewById(R.id.sign_gift_info_view);
                ViewGroup.LayoutParams layoutParams = giftInfoView.getLayoutParams();
                layoutParams.width = gvSignArea.getWidth();
                giftInfoView.setLayoutParams(layoutParams);
                View item1 = giftBoxInfoView.findViewById(R.id.sign_box_info_item1);
                View item2 = giftBoxInfoView.findViewById(R.id.sign_box_info_item2);
                View item3 = giftBoxInfoView.findViewById(R.id.sign_box_info_item3);
                View item4 = giftBoxInfoView.findViewById(R.id.sign_box_info_item4);
                View item5 = giftBoxInfoView.findViewById(R.id.sign_box_info_item5);
                tvBoxTips = (TextView) giftBoxInfoView.findViewById(R.id.tv_box_tips);
                // The five item slots and the tip view are collected only on this first build and
                // reused on later taps.
                items.clear();
                items.add(item1);
                items.add(item2);
                items.add(item3);
                items.add(item4);
                items.add(item5);
            }
            ArrayList<GiftNew> gifts = awardList.get("" + position);
            // The tip text comes from the first gift's consecutive-day count. The value "-1"
            // selects the full-month chest wording; any other value is formatted into the box tip
            // string.
            String tips = gifts.get(0).getContday();

            if ("-1".equals(tips)) {
                tvBoxTips.setText(getString(R.string.box_quanqin_gift_tips));
            } else {
                tvBoxTips.setText(getString(R.string.box_gift_tips, tips));
            }
            // Hides the slots past the gift count, counting down from five. With 3 gifts it hides
            // slots 5 and 4, and the next loop shows slots 1 to 3. A reused popup needs both
            // loops, because a previous chest may have shown more rows.
            for (int i = 5; i > gifts.size(); i--) {
                items.get(i - 1).setVisibility(View.GONE);
            }
            for (int i = 0; i < gifts.size(); i++) {
                View itemView = items.get(i);
                itemView.setVisibility(View.VISIBLE);
                GiftNew gn = gifts.get(i);
                ImageView giftImg = (ImageView) itemView.findViewById(R.id.iv_box_giftinfo_icon);
                ZalvoTiaApplication.displayImage(giftImg, gn.getGiftimg());
                String descText;
                // Gift type "-1" appends "经验" and shortens large numbers to whole ten-millions or
                // millions: 25000000 shows "2千万", 3500000 shows "3百万", and 42000 stays "42". An
                // empty number shows "0". Types "0" and "1" show the name and count, and any other
                // type shows the name, the number and "天".
                switch (gn.getGifttype()) {
                    case "-1":
                        if (TextUtils.isEmpty(gn.getNum())) {
                            descText = "0";
                        } else {
                            int exp = Integer.valueOf(gn.getNum());
                            if (exp >= 10000000) {
                                descText = exp / 10000000 + "千万";
                            } else if (exp >= 1000000) {
                                descText = exp / 1000000 + "百万";
                            } else {
                                descText = exp + "";
                            }
                        }
                        ((TextView) itemView.findViewById(R.id.iv_box_giftinfo_desc)).setText(descText + "经验");
                        break;
                    case "0":
                    case "1":
                        ((TextView) itemView.findViewById(R.id.iv_box_giftinfo_desc)).setText(gn.getGiftname() + "X" + gn.getNum());
                        break;
                    default:
                        ((TextView) itemView.findViewById(R.id.iv_box_giftinfo_desc)).setText(gn.getGiftname() + gn.getNum() + "天");
                        break;
                }
            }
            // Raises the bottom-anchored popup so it clears the tapped cell. The lift is the grid
            // height minus the cell's bottom, plus 19dp and another 10dp. A cell whose bottom is
            // 100 pixels above the grid's bottom, at density 2, gets a lift of 100 + 38 + 20 = 158
            // pixels.
            int offset = CommonUtils.dip2px(context, 19) + (gvSignArea.getHeight() - anchor.getBottom());
            giftBoxInfoWindow.showAtLocation(gvSignArea, Gravity.BOTTOM, 0,
                    offset + CommonUtils.dip2px(context,10));
        }
    }

    /**
     * Handles each registered click once CommonUtils.isFastDoubleClick has filtered out rapid
     * repeats. Besides the main buttons, this covers the dialog buttons wired in the methods
     * below.
     */
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.ll_tips:
                    showGradeRewardDetails();
                    break;
                case R.id.iv_sign_btn:
                    // A signed status (1) or a visitor status (-1) ignores the tap; only status 0
                    // goes on to the server.
                    if (signStatus == 1 || signStatus == -1) {
                        return;
                    }
                    dialog = CommonUtils.createLoadingDialog(context, "签到中..", true);
                    showDialog(dialog);
                    SignUtil.getInstance().querySignFlag(new SignUtil.StringCallback() {
                        String message = null;

                        @Override
                        public void onSuccess(String result) {
                            // Skips the dismiss while the activity is finishing, but the result is
                            // still processed below.
                            if (!isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (CommonUtils.isValidResult(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");
                                    message = jsonObject.optString("message");
                                    // Codes 200 and 401 both take the signed path: the shared user
                                    // object and the button are updated at once, today's date is
                                    // recorded, the sign data is refetched, and this response's
                                    // reward is shown. Code 9001 opens the binding dialog, and any
                                    // other code shows the server message.
                                    if (code == 200 || code == 401) {
                                        // 点击签到
                                        if (mUserBase != null && mUserBase.mSignDataNew != null) {
                                            // Only the shared user object's copy is changed here.
                                            // The activity's signStatus field stays 0 until
                                            // refreshData runs through initData, after either the
                                            // refetch or the local patch; until then the disabled
                                            // button blocks a second tap.
                                            mUserBase.mSignDataNew.setSignStatus(1);
                                        }
                                        signBtn.setImageResource(R.drawable.sign_btn_unable);
                                        signBtn.setEnabled(false);
                                        signBtn.setClickable(false);
                                        // Records today as the sign date in the application,
                                        // whatever the outcome of the refetch.
                                        ZalvoTiaApplication.setSignDate(CommonUtils.getCurrentDate());

                                        // refresh sign data
                                        SignUtil.getInstance().fetchSignInfo(new SignUtil.SignInfoCallback() {
                                            @Override
                                            public void onSuccess(SignInfoNew sin) {
                                                if (sin != null && sin.data != null && ZalvoTiaApplication.currentUser != null) {
                                                    signData = sin.data;
                                                    ZalvoTiaApplication.currentUser.mSignDataNew = signData;
                                                    initData();
                                                }
                                                ZalvoTiaApplication.sign_getSignInfo_flag = false;
                                            }

                                            @Override
                                            public void onFailure() {
                                                if (mUserBase != null && mUserBase.mSignDataNew != null) {
                                                    // When the refresh fails, the sign-in is applied
                                                    // locally instead, and the chest is marked claimable
                                                    // once every day of the month is counted. The
                                                    // signStatus field is set here as well because
                                                    // getSignDays reads it before initData runs.
                                                    signData.setSignStatus(1);
                                                    signStatus = 1;
                                                    signData.setContinueDay(signData.getContinueDay() + 1);
                                                    if (getSignDays() == monthDay) {
                                                        signData.setChestStatus(1);
                                                    }
                                                    initData();
                                                }
                                                ZalvoTiaApplication.sign_getSignInfo_flag = true;
                                            }
                                        });
                                        // The reward display uses this response's data object and
                                        // does not depend on the refetch callbacks.
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        SignResultData rewardData = toSignResultData(data);
                                        showGift(rewardData);
                                    } else if (code == 9001) {
                                        showBindingDialog();
                                    } else {
                                        CommonUtils.showToast(message);
                                    }
                                } catch (JSONException e) {
                                    // A malformed body is only logged; the loading dialog was
                                    // already dismissed above.
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure() {
                            // A network failure dismisses the loading dialog and shows a toast.
                            // The sign state is left at 0, so the user can tap again.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtils.show(context, "网络异常，请检查网络连接..");
                        }
                    });
                    break;
                case R.id.iv_sign_exit:
                    finish();
                    break;
                // Close and confirm buttons of the binding dialog. Confirm opens RegisterActivity
                // with type 3 and then dismisses the dialog.
                case R.id.iv_binding_close:
                    goneBindingDialog();
                    break;
                case R.id.sign_binding_surebtn:
                    Intent changeBindingIntent = new Intent(context, RegisterActivity.class);
                    changeBindingIntent.putExtra("type", 3);
                    startActivity(changeBindingIntent);
                    goneBindingDialog();
                    break;
                // The close button is wired only inside showGradeRewardDetails, so
                // gradeRewardDetailsDialog is always set whenever this case runs.
                case R.id.sign_reward_detail_close:
                    gradeRewardDetailsDialog.dismiss();
                    break;
                case R.id.iv_sign_share_close:
                    goneShareDialog();
                    break;
                // The four share buttons build identical actions that differ only in their target
                // platform. Each result goes to umShareListener, whose success path claims the
                // chest.
                case R.id.sign_share_wx:
                    // 微信分享到朋友圈
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareContent)
                            .withTitle(shareTitle).withMedia(image)
                            .withTargetUrl(shareUrl).setCallback(umShareListener).share();
                    break;
                case R.id.sign_share_qqarea:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withText(shareContent)
                            .withTitle(shareTitle).withMedia(image)
                            .withTargetUrl(shareUrl).setCallback(umShareListener).share();
                    break;
                case R.id.sign_share_qq:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText(shareContent)
                            .withTitle(shareTitle).withMedia(image)
                            .withTargetUrl(shareUrl).setCallback(umShareListener).share();
                    break;
                case R.id.sign_share_sina:
                    new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withText(shareContent)
                            .withTitle(shareTitle).withMedia(image)
                            .withTargetUrl(shareUrl).setCallback(umShareListener).share();
                    break;
            }
        }
    }

    /**
     * show detailed reward rules of progressive sign-in
     */
    private void showGradeRewardDetails() {
        LogUtil.debug("schtest", "showGradeRewardDetails()");
        // A new dialog is built on every open, so its listeners and pager are rebuilt each time;
        // the dialog slides in from the bottom.
        gradeRewardDetailsDialog = new AlertDialog.Builder(this).create();


        gradeRewardDetailsDialog.getWindow().setGravity(Gravity.BOTTOM);
        gradeRewardDetailsDialog.getWindow().setWindowAnimations(R.style.bottomAnimation);
        showDialog(gradeRewardDetailsDialog);
        // Sized to the full screen width and to the screen height minus the status bar.
        gradeRewardDetailsDialog.getWindow().setLayout(ZalvoTiaApplication.getScreenWidth(context),
                ZalvoTiaApplication.getScreenHeight(context) -
                        ZalvoTiaApplication.getStatusBarHeight(context));
        Window window = gradeRewardDetailsDialog.getWindow();

        // Neither the back key nor an outside tap closes it; only the close button, through
        // onClick, dismisses it.
        gradeRewardDetailsDialog.setCancelable(false);
        gradeRewardDetailsDialog.setCanceledOnTouchOutside(false);
        // Makes the main panel visible on dismiss, just as the binding and share dialogs do.
        gradeRewardDetailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                signContentView.setVisibility(View.VISIBLE);
            }
        });

        View view = LayoutInflater.from(context).inflate(R.layout.sign_grade_reward_detail_layout
                , null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        titleGroup = (RadioGroup) gradeRewardDetailsDialog.findViewById(R.id.sign_rewarddetail_radio_group);
        rewardDetailBtn0 = (RadioButton) gradeRewardDetailsDialog.findViewById(R.id.reward_detail_btn0);
        rewardDetailBtn1 = (RadioButton) gradeRewardDetailsDialog.findViewById(R.id.reward_detail_btn1);
        rewardDetailBtn2 = (RadioButton) gradeRewardDetailsDialog.findViewById(R.id.reward_detail_btn2);
        rewardDetailBtn3 = (RadioButton) gradeRewardDetailsDialog.findViewById(R.id.reward_detail_btn3);
        rewardDetailVP = (ViewPager) gradeRewardDetailsDialog.findViewById(R.id.sign_reward_detail_vp);
        ViewGroup.LayoutParams vpParams = rewardDetailVP.getLayoutParams();
        // Keeps the pager at a 684:517 width-to-height ratio for a width of the screen minus 40dp.
        // A 1080 pixel screen at density 3 gives (1080 - 120) * 517 / 684 = 725 pixels after
        // integer division.
        vpParams.height = (ZalvoTiaApplication.getScreenWidth(context) -
                CommonUtils.dip2px(context, 40)) * 517 / 684;//vp宽高比
        rewardDetailVP.setLayoutParams(vpParams);
        // A limit of 3 keeps all four pages attached, so swiping does not remove and re-add the
        // shared ImageViews.
        rewardDetailVP.setOffscreenPageLimit(3);
        rewardDetailCloseBtn = gradeRewardDetailsDialog.findViewById(R.id.sign_reward_detail_close);
        rewardDetailCloseBtn.setOnClickListener(this);
        // The tabs and the pager stay in step in both directions. Because setVPItem and
        // onPageSelected each check the current value first, a change started on one side stops
        // after one round trip instead of bouncing back and forth.
        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.reward_detail_btn0:
                        setVPItem(0);
                        break;
                    case R.id.reward_detail_btn1:
                        setVPItem(1);
                        break;
                    case R.id.reward_detail_btn2:
                        setVPItem(2);
                        break;
                    case R.id.reward_detail_btn3:
                        setVPItem(3);
                        break;
                }
            }
        });
        rewardDetailVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if (titleGroup.getCheckedRadioButtonId() != R.id.reward_detail_btn0)
                            rewardDetailBtn0.setChecked(true);
                        break;
                    case 1:
                        if (titleGroup.getCheckedRadioButtonId() != R.id.reward_detail_btn1)
                            rewardDetailBtn1.setChecked(true);
                        break;
                    case 2:
                        if (titleGroup.getCheckedRadioButtonId() != R.id.reward_detail_btn2)
                            rewardDetailBtn2.setChecked(true);
                        break;
                    case 3:
                        if (titleGroup.getCheckedRadioButtonId() != R.id.reward_detail_btn3)
                            rewardDetailBtn3.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page views must exist before the adapter is set, because instantiateItem reads
        // pagerImages by position.
        preparePagerDatas();
        MPagerAdapter adapter = new MPagerAdapter();
        rewardDetailVP.setAdapter(adapter);
    }

    /**
     * Serves the prebuilt pagerImages views directly as page objects, so isViewFromObject is an
     * identity check. The fixed count of four must match the size of the list.
     */
    class MPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added; the view stays in pagerImages for
            // reuse.
            container.removeView(pagerImages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageView = pagerImages.get(position);
            container.addView(imageView);
            return imageView;
        }
    }

    private void setVPItem(int item) {
        if (rewardDetailVP.getCurrentItem() != item) {
            rewardDetailVP.setCurrentItem(item);
        }
    }

    /**
     * Opens a full-height dialog that hides the sign panel while shown and restores it on dismiss;
     * its close and confirm buttons send their clicks to onClick. A new dialog is created on each
     * call, and the latest one is kept in bindingDialog for goneBindingDialog.
     */
    private void showBindingDialog() {
        bindingDialog = new AlertDialog.Builder(this).create();

        bindingDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        bindingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                signContentView.setVisibility(View.INVISIBLE);
            }
        });

        showDialog(bindingDialog);
        bindingDialog.getWindow().setLayout(ZalvoTiaApplication.getScreenWidth(context),
                ZalvoTiaApplication.getScreenHeight(context)
                        - ZalvoTiaApplication.getStatusBarHeight(this));
        Window window = bindingDialog.getWindow();

        bindingDialog.setCancelable(false);
        bindingDialog.setCanceledOnTouchOutside(false);
        bindingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                signContentView.setVisibility(View.VISIBLE);
            }
        });

        View view = LayoutInflater.from(context).inflate(R.layout.sign_binding_dialog_layout
                , null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        view.findViewById(R.id.iv_binding_close).setOnClickListener(this);
        view.findViewById(R.id.sign_binding_surebtn).setOnClickListener(this);
    }

    /**
     * Builds a new non-cancellable share dialog with a close button and four share buttons, all
     * handled in onClick. Unlike the binding dialog it does not hide the sign panel when shown,
     * yet it sets the panel visible on dismiss.
     */
    private void showShareDialog() {
        shareDialog = new AlertDialog.Builder(this).create();

        showDialog(shareDialog);
        shareDialog.getWindow().setLayout(ZalvoTiaApplication.getScreenWidth(context),
                ZalvoTiaApplication.getScreenHeight(context)
                        - ZalvoTiaApplication.getStatusBarHeight(this));
        Window window = shareDialog.getWindow();

        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                signContentView.setVisibility(View.VISIBLE);
            }
        });
        window.setWindowAnimations(R.style.dialogWindowAnim);
        View view = LayoutInflater.from(context).inflate(R.layout.sign_share_dialog_layout
                , null);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view.findViewById(R.id.iv_sign_share_close).setOnClickListener(this);
        view.findViewById(R.id.sign_share_wx).setOnClickListener(this);
        view.findViewById(R.id.sign_share_qqarea).setOnClickListener(this);
        view.findViewById(R.id.sign_share_qq).setOnClickListener(this);
        view.findViewById(R.id.sign_share_sina).setOnClickListener(this);
    }

    /**
     * Inflates the four page images only when the list is empty. After onResume clears the list,
     * the next open reloads them with the new urlSuffix; otherwise the existing views and their
     * images are reused.
     */
    private void preparePagerDatas() {
        if (pagerImages.size() <= 0)
            for (int i = 0; i < 4; i++) {
                ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.sign_reward_detail_pageitem, null);
                ZalvoTiaApplication.displayImage(view, pageResourceUrls[i] + urlSuffix);
                pagerImages.add(view);
            }
    }

    /**
     * The null and showing checks let this run safely both before the dialog was ever created and
     * after it has closed.
     */
    private void goneBindingDialog() {
        if (bindingDialog != null && bindingDialog.isShowing()) {
            bindingDialog.dismiss();
        }
    }

    private void goneShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Dismisses a loading dialog that is still on screen, so its window is not left attached after
     * the activity goes away. The other dialogs are not handled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Asks the user to confirm a paid make-up of cell onclickDay, with the price taken from
     * signData, and on confirm sends the make-up request for that cell index. Cancel does nothing.
     */
    private void showRepSignDilog(final int onclickDay) {
        CommonUtils.showConfirmDialog(context, "我要补签", "犹豫一下", "亲，消耗"+signData.getRepSignMoney()+"九币/九点即可完成补签哦", 1, new CommonUtils.DialogCallback() {
            @Override
            public void confirm(String gold) {
                dialog = CommonUtils.createLoadingDialog(context, "补签中..", true);
                showDialog(dialog);
                SignUtil.getInstance().querySignByWeek(onclickDay, new SignUtil.StringCallback() {
                    private String message;

                    @Override
                    public void onSuccess(String result) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (CommonUtils.isValidResult(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                final int code = jsonObject.optInt("code");
                                message = jsonObject.optString("message");
                                // Success refetches the sign data. If the refetch fails, the cell
                                // is marked -1 in the local day map so getSignDays counts it, and
                                // the chest becomes claimable once the count reaches monthDay.
                                // Code 9001 opens the binding dialog, and other codes show the
                                // server message.
                                if (code == 200) {
                                    SignUtil.getInstance().fetchSignInfo(new SignUtil.SignInfoCallback() {
                                        @Override
                                        public void onSuccess(SignInfoNew sin) {
                                            if (sin != null && sin.data != null && ZalvoTiaApplication.currentUser != null) {
                                                signData = sin.data;
                                                ZalvoTiaApplication.currentUser.mSignDataNew = signData;
                                                initData();
                                            }
                                            ZalvoTiaApplication.sign_getSignInfo_flag = false;
                                        }

                                        @Override
                                        public void onFailure() {
                                            ZalvoTiaApplication.sign_getSignInfo_flag = true;
                                            // getSignDays reads the current signStatus field, so
                                            // today is counted only while that field is nonzero.
                                            days.put("" + onclickDay, -1);
                                            if (getSignDays() == monthDay) {
                                                signData.setChestStatus(1);
                                            }
                                            initData();
                                        }
                                    });
                                } else if (code == 9001) {
                                    showBindingDialog();
                                } else {
                                    CommonUtils.showToast(message);
                                }
                            } catch (JSONException e) {
                                LogUtil.error("JSONException", "e.printStackTrace()" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtils.show(context, "网络异常，请重试..");
                    }
                });
            }

            @Override
            public void cancle() {

            }
        });

    }

    /**
     * 统计已签到（含补签）的天数，今天已签到时计入今天
     */
    private int getSignDays() {
        // Also stores the count in the signedDays field as a side effect.
        signedDays = 0;
        // Stops one short of the map size, so today's entry (the last one) is skipped here and
        // counted from signStatus instead. With 10 entries, 7 of the first 9 set to 1 or -1, and
        // signStatus 1, the result is 8. Any nonzero signStatus, including -1, adds one.
        for (int i = 0; i < days.size() - 1; i++) {
            if (days.get("" + i) == 1 || days.get("" + i) == -1) {
                signedDays++;
            }
        }
        if (signStatus != 0) {
            signedDays++;
        }
        return signedDays;
    }

    /**
     * Creates and shows a full-screen reward dialog and rebinds animView, giftImg and both
     * description views to its new layout, so showCommonAnim and showBoxAnim call this method
     * before filling those views. The back key, an outside tap, or a tap anywhere on the content
     * closes it.
     */
    private void showGiftAnimDialog() {
        giftAnimDialog = new AlertDialog.Builder(context).create();
        showDialog(giftAnimDialog);
        giftAnimDialog.getWindow().setLayout(ZalvoTiaApplication.getScreenWidth(context),
                ZalvoTiaApplication.getScreenHeight(context));
        Window window = giftAnimDialog.getWindow();

        giftAnimDialog.setCancelable(true);
        giftAnimDialog.setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.dialogWindowAnim);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View view = LayoutInflater.from(context).inflate(R.layout.sign_gift_anim_layout
                , null);
        window.setContentView(view);
        animView = (ImageView) view.findViewById(R.id.tv_sign_gift_anim);
        giftImg = (ImageView) view.findViewById(R.id.iv_gift_img);
        preRewardDesc = (TextView) view.findViewById(R.id.tv_gift_desc_begin);
        sufRewardDesc = (TextView) view.findViewById(R.id.tv_gift_desc_end);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftAnimDialog.isShowing())
                    giftAnimDialog.dismiss();
            }
        });
    }

    /**
     * Chooses the reward display from the sign response. Chest status 0 animates either the plain
     * reward or the given gift, status 1 reports a claimed streak reward in a toast, and a null
     * result or any other status shows nothing.
     */
    private void showGift(SignResultData rewardData) {
        if (rewardData != null) {
            GiftNew gift = rewardData.getAward();
            if (rewardData.getChestStatus() == 0) {
                //未达成全勤,不可领取,给普通礼物
                if (gift == null || TextUtils.isEmpty(gift.getGifttype())) {
                    showCommonAnim();
                } else {
                    showBoxAnim(gift);
                }
            } else if (rewardData.getChestStatus() == 1) {
                // Status 1 hides the main content while the toast is prepared, and the content is
                // made visible again afterwards.
                signContentView.setVisibility(View.INVISIBLE);

                if (gift != null) {
                    //达成全勤,可领取,给礼物
                    String tips;
                    // The tip follows the same gift-type rules as the chest popup, but large
                    // experience numbers are not shortened.
                    switch (gift.getGifttype()) {
                        case "-1":
                            tips = gift.getNum() + "经验";
                            break;
                        case "0":
                        case "1":
                            tips = gift.getGiftname() + "X" + gift.getNum();
                            break;
                        default:
                            tips = gift.getGiftname() + gift.getNum() + "天";
                            break;
                    }
                    CommonUtils.showToast("连续" + gift.getContday() + "天签到奖励 " + tips + " 已领取");
                }
                signContentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays the default frame animation with only the daily experience text; the gift image and
     * the suffix text are hidden.
     */
    private void showCommonAnim() {
        showGiftAnimDialog();
        animView.setBackgroundResource(R.drawable.sign_gift_anim_putong);
        rocketAnimation = (AnimationDrawable) animView.getBackground();
        rocketAnimation.start();
        preRewardDesc.setText("恭喜你获得 " + signData.getGet() + " 经验");
        giftImg.setVisibility(View.GONE);
        sufRewardDesc.setVisibility(View.GONE);
    }

    /**
     * Fills the reward dialog according to the gift type, then picks the frame animation from the
     * award type. Award types other than "1", "2", "3" and "-1" keep the default animation.
     */
    private void showBoxAnim(GiftNew gift) {
        showGiftAnimDialog();
        switch (gift.getGifttype()) {
            case "-1":
                giftImg.setVisibility(View.GONE);
                sufRewardDesc.setVisibility(View.GONE);
                preRewardDesc.setText("恭喜你获得 " + gift.getNum() + " 经验");
                break;
            case "0":
            case "1":
                giftImg.setVisibility(View.VISIBLE);
                sufRewardDesc.setVisibility(View.VISIBLE);
                preRewardDesc.setText(getString(R.string.sign_gift_desc_begin, gift.getGiftname()) + " ");
                ZalvoTiaApplication.displayImage(giftImg, gift.getGiftimg(),mOptions);
                sufRewardDesc.setText(" X" + gift.getNum());
                break;
            default:
                giftImg.setVisibility(View.VISIBLE);
                sufRewardDesc.setVisibility(View.VISIBLE);
                preRewardDesc.setText(getString(R.string.sign_gift_desc_begin, gift.getGiftname()) + " ");
                ZalvoTiaApplication.displayImage(giftImg, gift.getGiftimg(),mOptions);
                sufRewardDesc.setText(" " + gift.getNum() + "天");
                break;
        }
        String awardType = gift.getAwardtype();
        int anim = R.drawable.sign_gift_anim_putong;
        if ("1".equals(awardType/*木牌*/)) {
            anim = R.drawable.sign_gift_anim_mu;
        } else if ("2".equals(awardType/*银牌*/)) {
            anim = R.drawable.sign_gift_anim_yin;
        } else if ("3".equals(awardType/*金牌*/)) {
            anim = R.drawable.sign_gift_anim_jin;
        } else if ("-1".equals(awardType/*钻石*/)) {
            anim = R.drawable.sign_gift_anim_zuan;
        }
        animView.setBackgroundResource(anim);
        rocketAnimation = (AnimationDrawable) animView.getBackground();
        startAnim(rocketAnimation);
    }

    private void startAnim(AnimationDrawable anim) {
        anim.start();
    }

    /**
     * Builds a SignResultData from the response's data object, or returns null when that object is
     * missing. A missing chestStatus reads as 0, a missing award leaves the award null, and each
     * missing award field becomes an empty string through optString.
     */
    private SignResultData toSignResultData(JSONObject data) {
        SignResultData result = null;
        if (data != null) {
            result = new SignResultData();
            int chestStatus = data.optInt("chestStatus");
            result.setChestStatus(chestStatus);
            JSONObject giftObj = data.optJSONObject("award");
            if (giftObj == null || "null".equals(giftObj)) {
                result.setAward(null);
            } else {
                GiftNew award = new GiftNew();
                award.setId(giftObj.optString("id"));
                award.setAwardtype(giftObj.optString("awardtype"));
                award.setContday(giftObj.optString("contday"));
                award.setGid(giftObj.optString("gid"));
                award.setGiftname(giftObj.optString("giftname"));
                award.setGifttype(giftObj.optString("gifttype"));
                award.setGiftimg(giftObj.optString("giftimg"));
                award.setNum(giftObj.optString("num"));
                award.setRate(giftObj.optString("rate"));
                result.setAward(award);
            }
        }
        return result;
    }

    /**
     * Passes activity results on to the share API so it can complete share flows started from this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A successful share records today's date, closes the share dialog and immediately claims the
     * chest. Errors and cancels only show a toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (ZalvoTiaApplication.currentUser == null) {
                // The share date is stored under a preference file named after the username, or
                // the device IMEI for visitors. isSignShared reads the same key, so these two
                // places must stay in step.
                CommonUtils.saveSharedPreference(context, ZalvoTiaApplication.IMEIcode, "SignSharedDate", CommonUtils.getCurrentDate());
            } else {
                CommonUtils.saveSharedPreference(context, ZalvoTiaApplication.currentUser.getUsername(), "SignSharedDate", CommonUtils.getCurrentDate());
            }
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            getQuanQinGift();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            CommonUtils.showToast(platform + " 分享失败啦");
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            CommonUtils.showToast(platform + " 分享取消了");
        }
    };

    /**
     * Claims the full-month chest through SignUtil.checkSignStatus. On code 200 it marks the user
     * signed, disables the sign button, records the sign date, refetches the sign data, and plays
     * the box animation when the response carries an award. Any other code shows a failure toast.
     */
    private void getQuanQinGift() {
        dialog = CommonUtils.createLoadingDialog(context, "全勤奖励发放中..", true);
        showDialog(dialog);
        SignUtil.getInstance().checkSignStatus(context, new SignUtil.StringCallback() {
            String message = null;

            @Override
            public void onSuccess(String result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (CommonUtils.isValidResult(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        message = jsonObject.optString("message");
                        if (code == 200) {
                            if (mUserBase != null && mUserBase.mSignDataNew != null) {
                                mUserBase.mSignDataNew.setSignStatus(1);
                            }
                            signBtn.setImageResource(R.drawable.sign_btn_unable);
                            signBtn.setEnabled(false);
                            signBtn.setClickable(false);
                            ZalvoTiaApplication.setSignDate(CommonUtils.getCurrentDate());

                            // refresh sign data
                            SignUtil.getInstance().fetchSignInfo(new SignUtil.SignInfoCallback() {
                                @Override
                                public void onSuccess(SignInfoNew sin) {
                                    if (sin != null && sin.data != null&&ZalvoTiaApplication.currentUser != null) {
                                        signData = sin.data;
                                        ZalvoTiaApplication.currentUser.mSignDataNew = signData;
                                        initData();
                                    }
                                    ZalvoTiaApplication.sign_getSignInfo_flag = false;
                                }

                                @Override
                                public void onFailure() {
                                    if (mUserBase != null && mUserBase.mSignDataNew != null) {
                                        // If the refetch fails, the local data is set to signed
                                        // with chest status 2. The grid click handler treats that
                                        // value as neither claimable (1) nor plain signed (0), so
                                        // tapping the last day then does nothing.
                                        signData.setSignStatus(1);
                                        signData.setChestStatus(2);
                                        initData();
                                    }
                                    ZalvoTiaApplication.sign_getSignInfo_flag = true;
                                }
                            });
                            JSONObject data = jsonObject.optJSONObject("data");
                            SignResultData rewardData = toSignResultData(data);
                            // A response without an award plays no animation; the chest state
                            // still comes from the refetch.
                            if (rewardData != null && rewardData.getAward() != null) {
                                showBoxAnim(rewardData.getAward());
                            }
                        } else {
                            ToastUtils.show(context, "领取全勤奖励失败!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.show(context, "网络异常，请检查网络连接..");
            }
        });
    }

    /**
     * Compares the date saved by the share listener with today's date. A missing entry gives
     * false, so a new share is needed on each day the chest is claimed.
     */
    private boolean isSignShared() {
        String username = ZalvoTiaApplication.currentUser == null ? ZalvoTiaApplication.IMEIcode : ZalvoTiaApplication.currentUser.getUsername();
        SharedPreferences signSharedDatePre = getSharedPreferences(username, Context.MODE_PRIVATE);
        String currentDate = CommonUtils.getCurrentDate();
        String signSharedDate = signSharedDatePre.getString("SignSharedDate", "");
        if (!TextUtils.isEmpty(signSharedDate) && signSharedDate.equals(currentDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets a new URL suffix and drops the cached page views before the base resume runs, so the
     * next reward-detail dialog inflates pages that load the guide images under new URLs.
     */
    @Override
    protected void onResume() {
        urlSuffix = "?" + System.currentTimeMillis();
        pagerImages.clear();
        super.onResume();
    }

    /**
     * Shows a dialog only if it exists, is not already showing, and the activity is not finishing.
     * The callers' later window calls still run when the show is skipped.
     */
    private void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !SignNewActivity.this.isFinishing()) {
            dialog.show();
        }
    }
}
