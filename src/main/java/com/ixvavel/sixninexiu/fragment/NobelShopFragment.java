/*
 * Lets a signed-in user buy a normal or diamond guard for one anchor, for 1, 3, 6 or 12 months.
 * onCreate requests the guard list into gidMap, and onCreateView wires the views and seeds the
 * shared nobel order bean. After that the tab radio group and the four price items rewrite nobel's
 * name, gid, month count and money through refreshNobel and updateMoney. The anchor comes from the
 * fragment arguments, or from a search_concern_clicke broadcast after the followed-anchor list is
 * opened. Confirming the buy dialog sends gid, month and anchor_uid to the buy endpoint, and
 * handleBuyResult turns the reply code into balance updates or messages.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.Nobel;
import com.ixvavel.sixninexiu.bean.NobelInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 守护类型
 * 月：1
 * 季：3
 * 半年：6
 * 年：12
 *
 */

@SuppressLint("NewApi")
public class NobelShopFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Followed anchors parsed from the subscribe-list reply; cleared and refilled on each
     * successful load, then passed to the search page under HOST_LIST.
     */
    private ArrayList<Anchor> anchors = new ArrayList<Anchor>();
    /**
     * Data array of the last successful subscribe-list reply; loadFollowedAnchors reads each entry
     * of it into an Anchor.
     */
    JSONArray subscribeArray;

    /**
     * Uid of the anchor the guard is bought for; set from the anchorUid argument or from a
     * broadcast, and the buy button refuses to proceed while it is empty or null.
     */
    private String anchorUid = "";
    private TextView hostNameView;
    private View choosePeopleButton;
    private ScrollView scrollView;
    /**
     * The current order: name selects the gid from gidMap, type holds the month count sent as
     * month, and money is the total shown in the confirm dialog.
     */
    private Nobel nobel;

    /**
     * Either normal or diamond; updateMoney and updatePriceTexts compare against these exact
     * strings and change nothing for any other value.
     */
    private String nobelType;
    private NobelInfo nobelInfo;
    /**
     * Filled from the guard list: each guard name maps to its gid, and name plus a buy-time type
     * maps to that entry's money. refreshNobel looks up only the plain-name keys.
     */
    private HashMap<String, String> gidMap = new HashMap<String, String>();
    /**
     * Shared by the guard-list, followed-anchor and buy requests; each onStart replaces it, so a
     * later dismiss closes whichever dialog was created last.
     */
    private Dialog loadingDialog;
    private RadioButton normalRadio;
    private RadioButton diamondRadio;
    /**
     * Price item index from 1 to 4; onClick pairs these with month counts 1, 3, 6 and 12.
     */
    private int selectedMonthIndex;
    /**
     * Set from an activity result and consumed once by onResume.
     */
    private boolean needScrollReset = false;
    private String hostImage;
    private boolean isTrueLove = false;
    private boolean fromLiveRoom = false;
    /**
     * Four parallel lists in which index i holds the widgets of price item i + 1. bindViews fills
     * them in that order, and selectPriceItem and updatePriceTexts rely on both the order and a
     * size of four.
     */
    private ArrayList<TextView> priceViews = new ArrayList<TextView>();
    private ArrayList<TextView> discountViews = new ArrayList<TextView>();
    private ArrayList<View> itemLayouts = new ArrayList<View>();
    private ArrayList<View> checkedMarks = new ArrayList<View>();

    /**
     * Sliding bar under the two tabs; it rests at -vernierOffset for the normal tab and
     * +vernierOffset for the diamond tab, so each switch moves it by twice the offset.
     */
    private View vernierView;
    private ImageView indicateImage;
    private int vernierOffset = 0;// 游标移动的位移大小
    /**
     * 1：普通守护 2：钻石守护
     */
    private int selectedTab = 1;

    /**
     * Public keys for the privilege features; openSubPage forwards a feature key string under
     * nobel_feature.
     */
    public static final String IDENTIFY_KEY = "identify";
    public static final String EXCLUSIVE_CAR_KEY = "exclusive_car";
    public static final String EXCLUSIVE_COLOR_KEY = "exclusive_color";
    public static final String GROWUP_KEY = "growup";
    public static final String GOD_MODE_KEY = "god_mode";
    public static final String SECRET_KEY = "secret";

    /**
     * Kept so that a new slide can cancel the one still running before it starts.
     */
    private TranslateAnimation vernierAnimation = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard list is requested before the view exists; its onStart shows the loading dialog
        // only when an activity is attached.
        loadGuardList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_noble_layout, null);
        bindViews(view);
        // The anchor chooser, the five privilege rows and the buy button all go through this
        // fragment's onClick.
        view.findViewById(R.id.choosePeopleLayout).setOnClickListener(this);

        view.findViewById(R.id.rl_exclusive_car).setOnClickListener(this);
        view.findViewById(R.id.rl_god_mode).setOnClickListener(this);
        view.findViewById(R.id.rl_exclusive_color).setOnClickListener(this);
        view.findViewById(R.id.rl_identify_level).setOnClickListener(this);
        view.findViewById(R.id.rl_secret_album).setOnClickListener(this);

        CommonUtils.resetView(view.findViewById(R.id.shop_now_open));
        view.findViewById(R.id.shop_now_open).setOnClickListener(this);
        normalRadio = (RadioButton) view.findViewById(R.id.rb_noble_nomal);
        diamondRadio = (RadioButton) view.findViewById(R.id.rb_noble_diamond);
        scrollView = (ScrollView) view.findViewById(R.id.sv_noble_main);
        bindTypeListener(view);

        hostNameView = (TextView) view.findViewById(R.id.choosePeopleName);
        // Arguments are optional; without them anchorUid stays empty and the user has to pick an
        // anchor through the chooser.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String hostNameStr = bundle.getString("choosePeopleName");
            if (CommonUtils.isValidString(hostNameStr)) {
                hostNameView.setText(hostNameStr);
                choosePeopleButton.setVisibility(View.GONE);// 这里如果主播名字存在的话，则直接隐藏选择主播按钮，直接显示主播昵称即可
            }
            // getString can return null here; the buy check uses TextUtils.isEmpty, which treats
            // null the same as empty.
            anchorUid = bundle.getString("anchorUid");
            hostImage = bundle.getString("hostImage");
            isTrueLove = bundle.getBoolean("trueLove");
            fromLiveRoom = bundle.getBoolean("fromLiveRoom");
        }

        // Seeds the order with the first price item of the normal guard, matching
        // selectedMonthIndex 1 and type 1. The gid is filled in later by refreshNobel, and the
        // host image is replaced when a broadcast selects another anchor.
        nobel = new Nobel();
        nobel.setHostImage(hostImage);
        nobel.setName("普通守护");
        nobel.setMoney("299000九币");

        nobel.setType("1");
        nobelType = "normal";
        selectedMonthIndex = 1;
        return view;
    }

    /**
     * Collects the four price items into the parallel lists in order one to four and registers
     * this fragment as their click listener; it also measures the indicator and parks the sliding
     * bar.
     */
    private void bindViews(View view) {
        choosePeopleButton = view.findViewById(R.id.choosePeopleBtn);

        vernierView = view.findViewById(R.id.shop_noble_vernier);
        indicateImage = (ImageView) view.findViewById(R.id.iv_noble_indicate);
        measureVernier();

        View itemOne = view.findViewById(R.id.ll_shop_one);
        View itemTwo = view.findViewById(R.id.ll_shop_two);
        View itemThree = view.findViewById(R.id.ll_shop_three);
        View itemFour = view.findViewById(R.id.ll_shop_four);
        itemOne.setOnClickListener(this);
        itemTwo.setOnClickListener(this);
        itemThree.setOnClickListener(this);
        itemFour.setOnClickListener(this);
        itemLayouts.add(itemOne);
        itemLayouts.add(itemTwo);
        itemLayouts.add(itemThree);
        itemLayouts.add(itemFour);

        TextView priceOne = (TextView) view.findViewById(R.id.tv_moner_one);
        TextView priceTwo = (TextView) view.findViewById(R.id.tv_moner_two);
        TextView priceThree = (TextView) view.findViewById(R.id.tv_moner_three);
        TextView priceFour = (TextView) view.findViewById(R.id.tv_moner_four);
        priceViews.add(priceOne);
        priceViews.add(priceTwo);
        priceViews.add(priceThree);
        priceViews.add(priceFour);

        TextView convertOne = (TextView) view.findViewById(R.id.tv_convert_one);
        TextView convertTwo = (TextView) view.findViewById(R.id.tv_convert_two);
        TextView convertThree = (TextView) view.findViewById(R.id.tv_convert_three);
        TextView convertFour = (TextView) view.findViewById(R.id.tv_convert_four);
        discountViews.add(convertOne);
        discountViews.add(convertTwo);
        discountViews.add(convertThree);
        discountViews.add(convertFour);

        View isChecked1 = view.findViewById(R.id.shop_ischecked_one);
        View isChecked2 = view.findViewById(R.id.shop_ischecked_two);
        View isChecked3 = view.findViewById(R.id.shop_ischecked_three);
        View isChecked4 = view.findViewById(R.id.shop_ischecked_four);
        checkedMarks.add(isChecked1);
        checkedMarks.add(isChecked2);
        checkedMarks.add(isChecked3);
        checkedMarks.add(isChecked4);
    }

    /**
     * Measures the indicator with unspecified specs to get its natural width before layout, then
     * derives vernierOffset from it: a width of 320 gives 160 + 10 = 170. If the measured width is
     * zero, the offset falls back to a quarter of the screen width, for example 270 on a screen
     * 1080 wide. In both cases the bar is slid to -offset, the normal-tab position, and
     * selectedTab is set to 1.
     */
    private void measureVernier() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        indicateImage.measure(widthMeasureSpec, heightMeasureSpec);
        int width = indicateImage.getMeasuredWidth();
        if (width != 0) {
            this.vernierOffset = width / 2 + width / 32;
            slideVernier(vernierView, 0, -vernierOffset);
            selectedTab = 1;
        } else {
            this.vernierOffset = ZalvoTiaApplication.getScreenWidth(getContext()) / 4;
            slideVernier(vernierView, 0, -vernierOffset);
            selectedTab = 1;
        }
    }

    /**
     * 滑动游标把它移动到指定位置
     *
     * @param view     要移动的view
     * @param fromXDelta 开始位置
     * @param toXDelta   要到达的位置
     */
    private void slideVernier(View view, int fromXDelta, int toXDelta) {
        // Cancels any slide in progress so that two animations never run on the view at once.
        if (vernierAnimation != null) {
            vernierAnimation.cancel();
            vernierAnimation = null;
        }
        // Moves along X only. The deltas are relative to the view's laid-out position, and
        // fillAfter keeps the view at toXDelta after the 200 ms run.
        vernierAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        vernierAnimation.setDuration(200);
        vernierAnimation.setFillAfter(true);
        view.startAnimation(vernierAnimation);
    }

    /**
     * For each tab change the handler sets nobelType and the bean name, rewrites all four price
     * labels and recolours both buttons. It slides the bar only when the tab really changes side.
     * It then calls refreshNobel, which picks the gid for the new name and recomputes the money
     * for the current month index.
     */
    private void bindTypeListener(View view) {
        ((RadioGroup) view.findViewById(R.id.rg_noble_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_noble_nomal:
                        nobelType = "normal";
                        nobel.setName("普通守护");

                        updatePriceTexts(nobelType);

                        normalRadio.setTextColor(getResources().getColor(R.color.white_bg));
                        diamondRadio.setTextColor(getResources().getColor(R.color.ns_main_title_bg));
                        if (selectedTab == 2) {// 如果游标要向左边移动(即从钻石守护向普通守护移动)
                            slideVernier(vernierView, vernierOffset, -vernierOffset);
                            selectedTab = 1;
                        }
                        break;
                    case R.id.rb_noble_diamond:
                        nobelType = "diamond";
                        nobel.setName("钻石守护");

                        updatePriceTexts(nobelType);

                        normalRadio.setTextColor(getResources().getColor(R.color.ns_main_title_bg));
                        diamondRadio.setTextColor(getResources().getColor(R.color.white_bg));
                        if (selectedTab == 1) {// 如果游标要向右边移动(即从普通守护向钻石守护移动)
                            // Animates from -offset to +offset, for example from -170 to 170 with
                            // a 320-wide indicator. The selectedTab check keeps a repeated check
                            // on the same tab from replaying the slide.
                            slideVernier(vernierView, -vernierOffset, vernierOffset);
                            selectedTab = 2;
                        }
                        break;
                }
                // Runs after the switch, so even an unrecognised checkedId re-syncs gid and money
                // from the unchanged state.
                refreshNobel();
            }
        });
    }

    //动态修改总价
    protected void updateMoney(String nobelType, int selectedMonthIndex) {
        // Stores the index, then sets the total to the one-month price times the month count. For
        // normal at index 2, that is 3 months, and 3 × 299000 = 897000. An index outside 1 to 4,
        // or a type other than normal or diamond, leaves the money unchanged.
        this.selectedMonthIndex = selectedMonthIndex;
        switch (selectedMonthIndex) {
            case 1:
                if (nobelType.equals("normal")) {
                    nobel.setMoney("299000九币");
                } else if (nobelType.equals("diamond")) {
                    nobel.setMoney("499000九币");
                }
                break;
            case 2:
                if (nobelType.equals("normal")) {
                    nobel.setMoney("897000九币");
                } else if (nobelType.equals("diamond")) {
                    nobel.setMoney("1497000九币");
                }
                break;
            case 3:
                if (nobelType.equals("normal")) {
                    nobel.setMoney("1794000九币");
                } else if (nobelType.equals("diamond")) {
                    nobel.setMoney("2994000九币");
                }
                break;
            case 4:
                if (nobelType.equals("normal")) {
                    nobel.setMoney("3588000九币");
                } else if (nobelType.equals("diamond")) {
                    nobel.setMoney("5988000九币");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新切换守护类型的价格、折合
     */
    protected void updatePriceTexts(String nobelType) {
        // Both types use fixed label strings; the per-month conversion text is written out
        // directly and is not computed from the prices.
        if (TextUtils.equals(nobelType, "normal")) {
            priceViews.get(0).setText("299000九币");
            priceViews.get(1).setText("897000九币");
            priceViews.get(2).setText("1794000九币");
            priceViews.get(3).setText("3588000九币");

            discountViews.get(0).setText("折合¥299/一月");
            discountViews.get(1).setText("折合¥299/一月");
            discountViews.get(2).setText("折合¥276/一月");
            discountViews.get(3).setText("折合¥276/一月");
        } else if (TextUtils.equals(nobelType, "diamond")) {
            priceViews.get(0).setText("499000九币");
            priceViews.get(1).setText("1497000九币");
            priceViews.get(2).setText("2994000九币");
            priceViews.get(3).setText("5988000九币");

            discountViews.get(0).setText("折合¥499/一月");
            discountViews.get(1).setText("折合¥499/一月");
            discountViews.get(2).setText("折合¥460.6/一月");
            discountViews.get(3).setText("折合¥460.6/一月");
        }
    }

    private void refreshNobel() {
        // A name missing from gidMap, as before the guard list arrives or after it fails, sets the
        // gid to null; the money is recomputed either way.
        nobel.setGid(gidMap.get(nobel.name));
        updateMoney(nobelType, selectedMonthIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choosePeopleLayout:// 选择主播按钮
                // When there is no current user, loadFollowedAnchors opens the login screen
                // instead of requesting.
                loadFollowedAnchors(ZalvoTiaApplication.currentUser);
                break;

            case R.id.shop_now_open:
                // An anchor must be chosen first; the login check only comes after the confirm
                // dialog.
                if (TextUtils.isEmpty(anchorUid)) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "您尚未选择守护主播");
                } else {
                    showBuyDialog(getActivity());
                }
                break;
            case R.id.rl_identify_level:

                // Each of the five privilege rows opens the same dialog with a different image
                // visible.
                DebugLog.error("statrt_dialog_1");

                showIdentifyDialog(1);
                break;
            case R.id.rl_exclusive_car:
                DebugLog.error("statrt_dialog_2");
                showIdentifyDialog(2);

                break;
            case R.id.rl_god_mode:
                DebugLog.error("statrt_dialog_3");
                showIdentifyDialog(3);
                break;
            case R.id.rl_exclusive_color:
                DebugLog.error("statrt_dialog_4");
                showIdentifyDialog(4);
                break;
            case R.id.rl_secret_album:
                DebugLog.error("statrt_dialog_5");
                showIdentifyDialog(5);
                break;
            case R.id.ll_shop_one:
                // Each price item sets the month-count string sent as month (1, 3, 6 or 12),
                // recomputes the money for the current type and highlights itself.
                selectedMonthIndex = 1;
                nobel.setType("1");
                updateMoney(nobelType, selectedMonthIndex);
                selectPriceItem(1);
                break;

            case R.id.ll_shop_two:
                selectedMonthIndex = 2;
                nobel.setType("3");
                updateMoney(nobelType, selectedMonthIndex);
                selectPriceItem(2);
                break;

            case R.id.ll_shop_three:
                selectedMonthIndex = 3;
                nobel.setType("6");
                updateMoney(nobelType, selectedMonthIndex);
                selectPriceItem(3);
                break;

            case R.id.ll_shop_four:
                selectedMonthIndex = 4;
                nobel.setType("12");
                updateMoney(nobelType, selectedMonthIndex);
                selectPriceItem(4);
                break;
        }
    }

    /**
     * Shows a transparent dialog that closes on an outside touch. Index 1 to 5 makes exactly one
     * of five images visible, and any other value shows none. The close icon dismisses the dialog
     * only while the activity is not finishing and the dialog is still showing.
     */
    private void showIdentifyDialog(int index) {

        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.CustomBgTransparentDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        View view = View.inflate(getContext(), R.layout.fragment_nobel_identify, null);

        switch (index) {
            case 1:
                view.findViewById(R.id.iv_1).setVisibility(View.VISIBLE);
                break;
            case 2:
                view.findViewById(R.id.iv_2).setVisibility(View.VISIBLE);
                break;
            case 3:
                view.findViewById(R.id.iv_3).setVisibility(View.VISIBLE);
                break;
            case 4:
                view.findViewById(R.id.iv_4).setVisibility(View.VISIBLE);
                break;
            case 5:
                view.findViewById(R.id.iv_5).setVisibility(View.VISIBLE);
                break;
        }

        view.findViewById(R.id.iv_delet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!getActivity().isFinishing())) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // The content view is set after show(), so the custom layout takes the place of the
        // dialog's own content.
        window.setContentView(view);

    }

    /**
     * 改变所选守护类型的ui表现。所选的守护币改变字体颜色，选中状态 其余的改变字体颜色，非选中状态
     *
     * @param index 守护类型index，从1开始，范围[1,4]
     */
    private void selectPriceItem(int index) {
        // The index is 1-based while i is 0-based, hence i + 1; an index outside 1 to 4 leaves
        // every item in the unselected style.
        int size = priceViews.size();
        for (int i = 0; i < size; i++) {
            if (i + 1 == index) {
                itemLayouts.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
                checkedMarks.get(i).setVisibility(View.VISIBLE);
                priceViews.get(i).setTextColor(Color.parseColor("#ff638a"));
            } else {
                itemLayouts.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
                checkedMarks.get(i).setVisibility(View.INVISIBLE);
                priceViews.get(i).setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    private void openFollowedHosts() {
        // Opens the host search page with the followed anchors under HOST_LIST; this fragment
        // receives the chosen anchor through the search_concern_clicke action.
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", HostSearchFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HOST_LIST", anchors);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showBuyDialog(final Context context) {
        StringBuffer priceBuff = new StringBuffer();
        // The summary is the money, a slash and the month count, so the second normal item reads
        // 897000 coins for 3 months.
        priceBuff.append(nobel.getMoney() + "/" + nobel.getType() + "个月");
        CommonUtils.showBuyConfirmDialog(context, false, nobel.getHostImage(), hostNameView.getText().toString(),
                priceBuff.toString(), nobelType, null, new CommonUtils.DialogCallback() {

                    @Override
                    public void confirm(String message) {
                        // The user may not be signed in by the time confirm is pressed, so this is
                        // checked here, and again in buyGuard, before any request is made.
                        if (ZalvoTiaApplication.currentUser == null) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                            return;
                        } else {
                            buyGuard();
                        }

                    }

                    @Override
                    public void cancle() {
                    }
                });
    }

    /**
     * Offers joining the true-love group first: confirm posts show_true_love and closes the host
     * activity, and cancel falls through to the normal buy dialog.
     */
    private void showTrueLoveDialog(final Context context) {
        CommonUtils.showTrueLoveInviteDialog(getActivity(), "立即加入", "继续开通守护", "七夕福利：真爱团开通守护可抽取真爱福袋，是否先加入真爱团", AppConstants.modeThird,
                new CommonUtils.DialogCallback() {

                    @Override
                    public void confirm(String message) {
                        finishWithTrueLove();

                    }

                    @Override
                    public void cancle() {
                        showBuyDialog(context);
                    }
                });
    }

    /**
     * 七夕跳真爱团
     */
    public void finishWithTrueLove() {
        MessageBus.getInstance().post("show_true_love");
        getActivity().finish();
    }

    private void buyGuard() {
        // Returns with a toast when no user is signed in, so no request goes out.
        if (ZalvoTiaApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        DebugLog.error("打印值GID" + nobel.getGid() + "month" + nobel.getType() + "anchor_uid" + anchorUid);
        // The gid may be null if the guard list did not load; month carries the month-count string
        // 1, 3, 6 or 12.
        params.put("gid", nobel.getGid());
        params.put("month", nobel.getType());
        params.put("anchor_uid", anchorUid);

        client.getRequest("https://api.guardshop.example/shop/buyGuard", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Log.e("buynobel", "start");
                // The loading dialog is created in onStart, so it appears only once the request
                // actually starts.
                loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "购买中...", true);
                loadingDialog.show();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("buynobel", "onSuccess" + responseString);
                loadingDialog.dismiss();
                // A null body only closes the dialog; a body that fails to parse shows the retry
                // message.
                if (responseString != null) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        String code = obj.optString("code");
                        // The third argument passed is the gid.
                        handleBuyResult(code, obj, nobel.getGid());
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        CommonUtils.showCustomToast("购买失败，请重试！");
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("buyvip", "onFailure" + responseString);
                // Every failure status gets the same network-timeout message.
                loadingDialog.dismiss();
                CommonUtils.showCustomToast("网络连接超时");
            }
        });
    }

    /**
     * Code 200 shows success, updates the cached money and tokencoin from the first data element
     * while a user is signed in, and posts act_guard_success. Code 4305 reports that the guard is
     * already owned or outranked, 4301 opens the pay guide, and any other code shows a generic
     * failure.
     */
    private void handleBuyResult(String code, JSONObject obj, String moneyNum) {
        if ("200".equals(code)) {
            CommonUtils.showCustomToast("购买成功");// 购买成功后更新用户的money
            // optJSONArray returns null when data is missing or not an array; a 200 reply
            // without an array leaves the cached balances as they are.
            JSONArray array = obj.optJSONArray("data");
            if (array != null && array.length() > 0) {
                try {
                    // Only the first element is read; optLong gives 0 for a missing field, so an
                    // element without money sets the cached balance to 0.
                    JSONObject moneyObj = array.getJSONObject(0);
                    if (ZalvoTiaApplication.currentUser != null) {
                        ZalvoTiaApplication.currentUser.setMoney(moneyObj.optLong("money"));
                        ZalvoTiaApplication.currentUser.setTokencoin(moneyObj.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // Posted even when data is missing, so listeners hear about the purchase whether or
            // not the balance was updated.
            MessageBus.getInstance().post("act_guard_success", Broadcaster.DEFAULT_TYPE, null);
        } else if ("4305".equals(code)) {
            CommonUtils.showCustomToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
        } else if ("4301".equals(code)) {
            DialogHelper.showPayGuide(getActivity(), 0);
        } else {// 其它的失败不做细化
            CommonUtils.showCustomToast("购买失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onActivityResult when a page returns result 101 with pay_tag true.
        if (needScrollReset) {
            // Posting delays the scroll until the view's queued work, including pending layout,
            // has run.
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
            // Cleared so that the reset happens on one resume only.
            needScrollReset = false;
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Adds the anchor-selection action to the actions the base class registers.
        intentFilter.addAction("search_concern_clicke");
    }

    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        super.onReceive(action, what, bundle);
        if ("search_concern_clicke".equals(action)) {
            // The selected anchor replaces any earlier one: its uid becomes anchorUid, and its
            // name and image fill the label and the bean used by the confirm dialog.
            Anchor anchor = (Anchor) bundle.getSerializable("search_concern_clicke");
            anchorUid = anchor.getUid();
            hostNameView.setText(anchor.getNickName());

            nobel.setHostImage(anchor.getHostImage());
            nobel.setNobelHostName(anchor.getNickName());
        }
    }

    /**
     * 加载用户关注的主播
     */
    public void loadFollowedAnchors(UserBase user) {
        // Without a user, the login screen opens and no request is made.
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        // The user's token is passed in the query string.
        String url = "https://api.guardshop.example/index.php/user/getSubscribeList?token=" + user.getToken();

        client.getRequest(url, null, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "获取您所关注的主播...", true);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadingDialog.dismiss();

                if (responseString != null) {
                    DebugLog.infoWithTag("ShopNobelFragment", "responseString = " + responseString);
                    try {
                        JSONObject object = new JSONObject(responseString);
                        if ("200".equals(object.optString("code"))) {
                            subscribeArray = object.optJSONArray("data");

                            // Cleared before refilling, so opening the chooser again does not
                            // stack duplicate anchors.
                            anchors.clear();
                            for (int i = 0; i < subscribeArray.length(); i++) {
                                JSONObject json = subscribeArray.getJSONObject(i);
                                Anchor anchor = new Anchor();
                                anchor.setHostImage(json.optString("headimage"));
                                anchor.setUid(json.optString("followuid"));
                                anchor.setNickName(json.optString("nickname"));
                                anchor.setIsPlay(json.optString("status"));
                                anchor.setRoomId(json.optString("rid"));
                                // optInt gives 0 for a missing or non-numeric field; the credit
                                // level is stored as its string form, so 0 becomes "0".
                                anchor.setRoomType(json.optInt("roomType"));
                                anchor.setCredit(json.optInt("creditlevel")+"");
                                anchors.add(anchor);
                            }
                            // An empty followed list shows a hint instead of opening the search
                            // page.
                            if (anchors.size() == 0) {
                                CommonUtils.showCustomToast("您尚未关注任何主播");
                            } else {
                                openFollowedHosts();
                            }
                        } else {
                            CommonUtils.showCustomToast("获取您关注主播失败");
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 加载守护列表
     */
    private void loadGuardList() {
        // Parses the reply with Gson into NobelInfo, fills gidMap from it, then calls refreshNobel
        // to set the gid for the current name.
        NSHttpClient client = NSHttpClient.create();
        client.getRequest("https://api.guardshop.example/shop/getGuardList", null, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("buynobel", "start");
                if (getActivity() != null) {
                    loadingDialog = CommonUtils.createLoadingDialog(getActivity(), "正在加载守护数据…", true);
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("buynobel", "onSuccess " + responseString);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(responseString)) {
                    nobelInfo = new Gson().fromJson(responseString, NobelInfo.class);
                    if (nobelInfo != null && nobelInfo.data != null) {
                        if (nobelInfo.data.guardlist != null && nobelInfo.data.guardlist.size() > 0) {
                            for (Nobel nobel : nobelInfo.data.guardlist) {
                                // Every guard name maps to its gid. The normal guard also gets
                                // keys made of its name plus each nbuytimelist type, each mapped
                                // to that entry's money. Every other guard does the same with
                                // hbuytimelist, so a month entry of type 3 adds the key name plus
                                // 3.
                                gidMap.put(nobel.getName(), nobel.getGid());
                                // 分为普通守护和其它守护两类
                                if ("普通守护".equals(nobel.getName())) {
                                    if (nobelInfo.data.nbuytimelist != null) {
                                        for (Nobel month : nobelInfo.data.nbuytimelist) {
                                            gidMap.put(nobel.getName() + month.getType(), month.getMoney());
                                        }
                                    }
                                } else {
                                    if (nobelInfo.data.hbuytimelist != null) {
                                        for (Nobel month : nobelInfo.data.hbuytimelist) {
                                            gidMap.put(nobel.getName() + month.getType(), month.getMoney());
                                        }
                                    }
                                }

                            }
                        }
                        // refreshNobel reads nobel, which onCreateView creates; it runs here even
                        // when the guard list came back empty.
                        refreshNobel();
                    } else {
                        CommonUtils.showCustomToast("服务器异常");
                    }

                } else {
                    CommonUtils.showCustomToast("服务器异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("buyvip", "onFailure" + responseString);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                CommonUtils.showCustomToast("加载守护金额失败");
                // Refreshing after a failure reads gidMap as it stands, so the gid becomes null
                // when the name was never added.
                refreshNobel();
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return "商城守护";
    }

    @Override
    public boolean registerReceiver() {
        // Returns true; setBroadcastFilter and onReceive make up the receiving side.
        return true;
    }

    /**
     * Opens a page by fragment class in SubPageActivity, passes the feature key in a nested bundle
     * stored under bundle, and waits for a result with request code 200.
     */
    public void openSubPage(Class<? extends Fragment> fragmentClass, String featureKey) {
        Intent intent = new Intent(getActivity(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", fragmentClass);
        Bundle bundle = new Bundle();
        bundle.putString("nobel_feature", featureKey);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any page that returns 101 with a pay_tag extra can
        // ask for the scroll reset on the next onResume.
        if (101 == resultCode) {
            needScrollReset = data.getBooleanExtra("pay_tag", false);
        }
    }


    /**
     * 是否在促销期间。
     */
    public boolean isInPromotionPeriod() {
        // Parses two fixed time strings to milliseconds and checks the current time against them,
        // inclusive at both ends; any parse exception makes the method return false.
        try {
            long beginTime = CommonUtils.parseDateToMillis("2018-08-15 00:00:00", "yyyy-MM-dd HH:mm:ss");
            long endTime = CommonUtils.parseDateToMillis("2018-08-20 23:59:59", "yyyy-MM-dd HH:mm:ss");
            long currentTime = System.currentTimeMillis();
            if (currentTime >= beginTime && currentTime <= endTime) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
