/*
 * Shows the user's owned props as list rows and offers actions on each: renewing through a bottom
 * dialog priced by month or year, buying VIP through a month picker priced by VIP level, and using
 * a top card through a dialog that picks a date, a time slot and a room id. Each network call goes
 * through NSHttpClient, and its handler parses the JSON reply. The handler then either edits
 * entries of the props list in place and calls notifyDataSetChanged, or posts a message to the
 * adapter's Handler, which refreshes the list, closes the top-card dialog, reloads slots or
 * redraws the slot view. Dialog views, periodType, monthList, periods, totalPrice and popupWindow
 * are shared fields. The dialog builders must therefore run before the price, slot and popup
 * helpers that read them, and opening a second dialog repoints those fields at the new views.
 * Successful purchases post "action_refersh" on MessageBus and refresh the list after a 500 ms
 * delay.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CallBack;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.bean.TimePeriod;
import com.ixvavel.sixninexiu.bean.TimePeriodResult;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.RenewGuardAdapter;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the user's props list, with renewal and top-card dialogs.
 */
public class MyPropsAdapter  extends BaseAdapter implements View.OnClickListener {

    /**
     * Values of periodType. In year mode buyTimeView holds a count of years, and getMonthCount
     * turns it into months by multiplying by 12.
     */
    private static final int PERIOD_MONTH = 0;
    private static final int PERIOD_YEAR = 1;
    /**
     * Message codes handled by handler. Only MSG_SELECT_DATE carries data: the chosen index into
     * dateList, in arg1.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_PURCHASE_OK = 2;
    private static final int MSG_DISMISS_DIALOG = 3;
    private static final int MSG_SELECT_DATE = 4;
    private static final int MSG_UPDATE_PERIOD = 5;

    /**
     * Set by onClick when one of the four month rows is tapped, and reset to 0 each time
     * showVipMonthPicker opens.
     */
    private int selectedMonthIndex = 0;
    private final int MONTH_INDEX_ONE = 0;
    private final int MONTH_INDEX_THREE = 1;
    private final int MONTH_INDEX_SIX = 2;
    private final int MONTH_INDEX_TWELVE = 3;
    private final String currencyName = "九币";
    /**
     * Months confirmed in the VIP picker. The picker's onConfirm stores them here just before
     * buyVip sends them.
     */
    private int selectedMonths = 0;
    /**
     * The multipliers and tiers below are read by fillPriceTiers, which maps VIP level 1, 2, 3 and
     * 4 to the multipliers 1, 4, 10 and 20.
     */
    private final int LEVEL_TWO_MULTIPLIER = 4;
    private final int LEVEL_THREE_MULTIPLIER = 10;
    private final int LEVEL_FOUR_MULTIPLIER = 20;
    private final int LEVEL_ONE_MULTIPLIER = 1;
    private final int TIER_FOUR = 4;
    private final int TIER_THREE = 3;
    private final int TIER_TWO = 2;
    private final int TIER_ONE = 1;
    /**
     * Time slots for the date selected in the top-card dialog. Each successful loadPeriods
     * replaces the whole list, and it may become null if the reply has no time list, so the
     * readers check for null.
     */
    private List<TimePeriod> periods = new ArrayList<>();
    /**
     * Always holds today at index 0 and tomorrow at index 1 once loadDateOptions has run. An index
     * passed in MSG_SELECT_DATE points into this list.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * The caller's list is held by reference, so the isactive changes made by the network
     * callbacks show in the caller's list as well.
     */
    private List<MyProps> props;
    private Context context;
    private TextView timeUnitView;
    private TextView receiverNameView;
    private TextView buyButton;
    private TextView buyMonthlyView;
    private TextView buyYearView;
    private TextView buyTimeView;
    private TextView buyPriceView;
    private TextView restMoneyView;
    /**
     * Choices for buyTimeView: "1" to "12" in month mode or "1" to "2" in year mode.
     * MonthListAdapter reads it live, and the plus and minus buttons index into it.
     */
    private ArrayList<String> monthList;
    private MonthListAdapter monthAdapter;
    /**
     * Only the most recent popup is kept. The item callbacks dismiss whichever popup showPopup
     * created last.
     */
    private PopupWindow popupWindow;
    private Dialog loadingDialog;
    private ActionListener listener;
    /**
     * Set in the row click handler before a picker opens. showVipMonthPicker passes it on to
     * RenewGuardAdapter.
     */
    private String categoryName = " ";
    private StringListAdapter dateListAdapter;
    private TimePeriodAdapter periodListAdapter;
    /**
     * Set to null by its own dismiss listener, which is why the handler checks it for null before
     * dismissing.
     */
    private AlertDialog usetopDialog;
    private EditText ridInput;
    private TextView dateView;
    private TextView periodView;
    private TextView tipsView;
    private TextView sureButton;
    /**
     * Index of the date last chosen in the top-card dialog. A tap on the same date again does not
     * trigger a reload.
     */
    private int selectedDateIndex;
    /**
     * Price last computed by updatePrice. The buy button compares it with the user's money before
     * buying.
     */
    long totalPrice;

    /**
     * The context must be an Activity whenever a dialog opens, because showVipMonthPicker and
     * showBuyDialog cast it.
     */
    public MyPropsAdapter(Context context, List<MyProps> props, ActionListener l) {
        this.props = props;
        this.context = context;
        listener = l;
    }

    private int periodType = PERIOD_MONTH;
    /**
     * A Handler built with no Looper binds to the thread that constructs the adapter. Network
     * callbacks post here so that view changes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    notifyDataSetChanged();
                    return;
                case MSG_PURCHASE_OK:
                    // The dialog may already be closed, and its field nulled, by the time this
                    // message arrives, so dismiss is guarded.
                    if (usetopDialog != null && usetopDialog.isShowing() && context != null) {
                        usetopDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onComplete();
                        return;
                    }
                    return;
                case MSG_DISMISS_DIALOG:
                    if (usetopDialog != null && usetopDialog.isShowing() && context != null) {
                        usetopDialog.dismiss();
                    }
                    return;
                case MSG_SELECT_DATE:
                    // For example, an arg1 of 1 selects tomorrow's date, and loadPeriods fetches
                    // that day's slots.
                    int index = msg.arg1;
                    String date = dateList.get(index);
                    loadPeriods(date);
                    return;
                case MSG_UPDATE_PERIOD:
                    updatePeriodView();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public int getCount() {
        return this.props.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final MyProps prop = this.props.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.ns_my_props_item, null);
            viewHolder.validityView = (TextView) convertView.findViewById(R.id.tv_validity);
            viewHolder.carImage = (ImageView) convertView.findViewById(R.id.iv_car_img);
            viewHolder.carNameView = (TextView) convertView.findViewById(R.id.tv_carname);
            viewHolder.buyCarView = (TextView) convertView.findViewById(R.id.tv_buy_car);
            viewHolder.useTopView = (TextView) convertView.findViewById(R.id.usetop_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label is chosen in this order: expired (deadline 0 or less), then suspended (status
        // 2), then "remaining" for 1 to 10 days, then plain validity. For example, deadline 5 with
        // status 2 shows the suspended label with 5 days, while deadline 5 with status 1 shows the
        // remaining label.
        if (prop.getDeadLine() <= 0) {
            // Type tag 3 and stock types 13 and 15 get the short expired label without the renewal
            // prompt.
            if (prop.getTypeTag() == 3 || prop.getStocktype() == 13 || prop.getStocktype() == 15) {
                viewHolder.validityView.setText("已过期");
            } else {
                viewHolder.validityView.setText("已过期，请续费");
            }
        } else if (prop.getStatus() == 2) {
            viewHolder.validityView.setText("已停用:剩余" + prop.getDeadLine() + "天");
        } else if (prop.getDeadLine() <= 10) {
            viewHolder.validityView.setText("剩余" + prop.getDeadLine() + "天");
        } else {
            viewHolder.validityView.setText("有效期:" + prop.getDeadLine() + "天");
        }
        // The buy or renew button is hidden when carStatus or zscar is 1.
        if (prop.getCarStatus() == 1 || prop.getZscar() == 1) {
            viewHolder.buyCarView.setVisibility(View.GONE);
        } else {
            viewHolder.buyCarView.setVisibility(View.VISIBLE);
        }
        // The use-top button appears only for stock type 13 while days remain. Its listener is set
        // on every bind so that it matches the recycled row.
        if (prop.getStocktype() == 13) {
            if (prop.getDeadLine() <= 0) {
                viewHolder.useTopView.setVisibility(View.GONE);
            } else {
                viewHolder.useTopView.setVisibility(View.VISIBLE);
            }
            viewHolder.useTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUseTopDialog();
                }
            });
        } else {
            viewHolder.useTopView.setVisibility(View.GONE);
        }
        // Type tag 3 and stock type 13 items show their count on the button. Every other item
        // shows the renew text.
        if (prop.getTypeTag() != 3 && prop.getStocktype() != 13) {
            viewHolder.buyCarView.setText("去续费");
        } else {
            viewHolder.buyCarView.setText(prop.getNum() + "个");
        }
        // The ImageView's tag holds the URL last loaded into it, so a recycled row that already
        // shows this image skips the reload.
        if (viewHolder.carImage.getTag() == null || !viewHolder.carImage.getTag().equals(prop.getImgurl())) {
            ZalvoTiaApplication.displayImage(viewHolder.carImage, prop.getImgurl());
            viewHolder.carImage.setTag(prop.getImgurl());
        }
        viewHolder.carNameView.setText(prop.getGiftname());
        // A new listener is built on each bind so it captures this row's prop. Stock type 4 opens
        // the VIP picker. Types 6, 10, 11, 12 and 15 open the buy dialog with the type passed
        // through to pick buyItem's endpoint. Type 13 only sets the category.
        viewHolder.buyCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prop.getStocktype() == 4) {
                    categoryName = "VIP";
                    showVipMonthPicker(context, prop);
                } else if (prop.getStocktype() == 6) {
                    categoryName = "座驾";
                    showBuyDialog(context, prop, 6);
                } else if (prop.getStocktype() == 11) {
                    categoryName = "隐身卡";
                    showBuyDialog(context, prop, 11);
                } else if (prop.getStocktype() == 10) {
                    categoryName = "爱心卡";
                    showBuyDialog(context, prop, 10);
                } else if (prop.getStocktype() == 12) {
                    categoryName = "靓号";
                    showBuyDialog(context, prop, 12);
                } else if (prop.getStocktype() == 13) {
                    categoryName = "置顶卡";
                } else if (prop.getStocktype() == 15) {
                    // For type 15 the category is set after the dialog opens, but showBuyDialog
                    // does not read categoryName, so this order does not change that dialog.
                    showBuyDialog(context, prop, 15);
                    categoryName = "道具卡";
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView carImage;
        public TextView useTopView;
        public TextView buyCarView;
        public TextView carNameView;
        public TextView validityView;

        public ViewHolder() {
        }
    }

    /**
     * Posts the prop's gid as accountid. On code 200 it first clears isactive on every stock type
     * 12 prop and then sets this prop to 1 or 0 from isActive, so at most one type 12 prop stays
     * marked active. Any other code shows a failure toast, and a parse error is only printed.
     */
    private void editAccountId(final MyProps prop, final boolean isActive) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("accountid", prop.getGid());
        String url = "https://api.showhall.example/user/editAccountId";
        client.postRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int rCode, Header[] headers, String rawJsonResponse) {
                JSONObject object;
                int code;
                if (rawJsonResponse != null) {
                    try {
                        object = new JSONObject(rawJsonResponse);
                        code = object.optInt("code");
                        if (code == 200) {
                            for (MyProps c_props : MyPropsAdapter.this.props) {
                                if (c_props.getStocktype() == 12) {
                                    c_props.setIsactive(0);
                                }
                            }
                            if (isActive) {
                                prop.setIsactive(1);
                            } else {
                                prop.setIsactive(0);
                            }
                            MyPropsAdapter.this.notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("操作失败");
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                CommonUtils.showCustomToast("连接超时");
            }
        });
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     * Four prices come from the prop's VIP level. The RenewGuardAdapter is created and not stored,
     * and its onConfirm callback leads into buyVip.
     */
    private void showVipMonthPicker(Context context, final MyProps prop) {
        selectedMonthIndex = 0;
        selectedMonths = 0;
        ArrayList<Integer> monthPrices = new ArrayList<>();
        fillPriceTiers(prop.getViplevel(), monthPrices);
        new RenewGuardAdapter((Activity) context, monthPrices, categoryName, false) {
            @Override
            protected void onConfirm(int position, int months) {
                // The months received are stored in selectedMonths and then passed to buyVip,
                // which sends them as the "month" parameter.
                MyPropsAdapter.this.selectedMonths = months;
                MyPropsAdapter.this.buyVip(prop.getGid(), MyPropsAdapter.this.selectedMonths);
            }
        };
    }

    /**
     * Appends four prices, scaled by base, in a fixed order. For example, base 4 gives 200000,
     * 540000, 1020000 and 1920000. The largest base used, 20, gives at most 9600000, which is well
     * inside int range.
     */
    private void addPriceTiers(int base, ArrayList<Integer> prices) {
        int five = 50000 * base;
        int ten = 135000 * base;
        int twenty = 255000 * base;
        int fifty = 480000 * base;
        prices.add(Integer.valueOf(five));
        prices.add(Integer.valueOf(ten));
        prices.add(Integer.valueOf(twenty));
        prices.add(Integer.valueOf(fifty));
    }

    /**
     * A level outside 1 to 4 leaves the list empty, so the picker gets no prices.
     */
    private void fillPriceTiers(int level, ArrayList<Integer> prices) {
        switch (level) {
            case TIER_ONE:
                addPriceTiers(LEVEL_ONE_MULTIPLIER, prices);
                return;
            case TIER_TWO:
                addPriceTiers(LEVEL_TWO_MULTIPLIER, prices);
                return;
            case TIER_THREE:
                addPriceTiers(LEVEL_THREE_MULTIPLIER, prices);
                return;
            case TIER_FOUR:
                addPriceTiers(LEVEL_FOUR_MULTIPLIER, prices);
                return;
            default:
                return;
        }
    }

    /**
     * Nothing is sent unless a user is logged in, that is, unless ZalvoTiaApplication.currentUser is set.
     */
    private void buyVip(String gid, int months) {
        if (ZalvoTiaApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("gid", gid);
        // The month count comes from the picker's onConfirm, by way of selectedMonths.
        params.put("month", months);
        String url = "https://api.showhall.example/shop/buyvip";
        client.getRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int rCode, Header[] headers, String rawJsonResponse) {
                String code;
                if (rawJsonResponse != null) {
                    try {
                        JSONObject object = new JSONObject(rawJsonResponse);
                        // The code is read as a string because handleBuyResult compares strings.
                        // org.json's optString turns a numeric code such as 200 into "200".
                        code = object.optString("code");
                        handleBuyResult(code, object);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        CommonUtils.showCustomToast("购买失败，请重试！");
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                CommonUtils.showCustomToast("网络连接超时");
            }
        });
    }

    /**
     * On 200 it broadcasts a refresh, shows a toast, refreshes the list after 500 ms, closes any
     * loading dialog, and copies money and tokencoin from the first element of data into the
     * current user. 4300 reports that a higher VIP is already owned, 4301 opens the pay guide,
     * 4302 reports that no user is logged in, and any other code shows a general failure toast.
     */
    private void handleBuyResult(String code, JSONObject object) {
        if ("200".equals(code)) {
            MessageBus.getInstance().post("action_refersh");
            CommonUtils.showCustomToast("购买成功");
            handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 500L);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            JSONArray jsonArray = object.optJSONArray("data");
            // A missing or empty data array leaves the cached balances unchanged.
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    JSONObject jsonobject = (JSONObject) jsonArray.get(0);
                    if (ZalvoTiaApplication.currentUser != null) {
                        ZalvoTiaApplication.currentUser.setMoney(jsonobject.optLong("money"));
                        ZalvoTiaApplication.currentUser.setTokencoin(jsonobject.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    CommonUtils.showCustomToast(e.getMessage());
                }
            }
        } else if ("4300".equals(code)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            CommonUtils.showCustomToast("亲，您已经拥有更高等级的VIP了哦！");
        } else if ("4301".equals(code)) {
            DialogHelper.showPayGuide(context, 0);
        } else if ("4302".equals(code)) {
            CommonUtils.showCustomToast("用户未登录");
        } else {
            CommonUtils.showCustomToast("购买失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the four month-row ids to indices 0 to 3. Any other id is ignored.
        switch (v.getId()) {
            case R.id.shop_vip_month_one_ll:
                selectedMonthIndex = MONTH_INDEX_ONE;
                return;
            case R.id.shop_vip_month_three_ll:
                selectedMonthIndex = MONTH_INDEX_THREE;
                return;
            case R.id.shop_vip_month_six_ll:
                selectedMonthIndex = MONTH_INDEX_SIX;
                return;
            case R.id.shop_vip_month_twelve_ll:
                selectedMonthIndex = MONTH_INDEX_TWELVE;
                return;
            default:
                return;
        }
    }

    /**
     * Sends type "1" with the prop's id. On code 200 it clears isactive on every stock type 6 prop
     * and then marks this one active, so only one car stays active.
     */
    private void enableCar(final MyProps myProp) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // This assumes a logged-in user, because currentUser is dereferenced without a check.
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("id", myProp.getId() + "");
        params.put("type", "1");
        String url = "https://api.showhall.example/user/setcar";
        client.getRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int rCode, Header[] headers, String rawJsonResponse) {
                JSONObject object;
                int code;
                if (rawJsonResponse != null) {
                    try {
                        object = new JSONObject(rawJsonResponse);
                        code = object.optInt("code");
                        if (code == 200) {
                            for (MyProps prop : MyPropsAdapter.this.props) {
                                if (prop.getStocktype() == 6) {
                                    prop.setIsactive(0);
                                }
                            }
                            myProp.setIsactive(1);
                            MyPropsAdapter.this.notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("启用座驾失败");
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                CommonUtils.showCustomToast("连接超时");
            }
        });
    }

    /**
     * Sends type "0". On code 200 it clears isactive on this prop only and leaves the other cars
     * as they were.
     */
    private void disableCar(final MyProps myProp) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("id", myProp.getId() + "");
        params.put("type", "0");
        String url = "https://api.showhall.example/user/setcar";
        client.getRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int rCode, Header[] headers, String rawJsonResponse) {
                JSONObject object;
                int code;
                if (rawJsonResponse != null) {
                    try {
                        object = new JSONObject(rawJsonResponse);
                        code = object.optInt("code");
                        if (code == 200) {
                            myProp.setIsactive(0);
                            MyPropsAdapter.this.notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("停用座驾失败");
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                CommonUtils.showCustomToast("连接超时");
            }
        });
    }

    /**
     * This is a bottom-anchored renewal dialog that spans the width
     * given by ZalvoTiaApplication.getScreenShortSide. Its views are assigned to fields, so only one such dialog is
     * tracked at a time.
     */
    private void showBuyDialog(Context context, final MyProps prop, final int type) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.shop_super_account_dialog, null));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(context).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The width is set after show(), since the window attributes are changed on the dialog's
        // live window.
        layoutParams.width = ZalvoTiaApplication.getScreenShortSide(context);
        dialog.getWindow().setAttributes(layoutParams);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        this.receiverNameView = (TextView) view.findViewById(R.id.shop_super_recievername);
        this.receiverNameView.setText(prop.getGiftname());
        this.buyMonthlyView = (TextView) view.findViewById(R.id.shop_super_buymonthly);
        this.buyYearView = (TextView) view.findViewById(R.id.shop_super_buyyear);
        this.buyTimeView = (TextView) view.findViewById(R.id.shop_super_buytime);
        this.timeUnitView = (TextView) view.findViewById(R.id.shop_super_timeunit);
        this.buyPriceView = (TextView) view.findViewById(R.id.shop_super_buyprice);
        this.restMoneyView = (TextView) view.findViewById(R.id.shop_super_restmoney);
        this.buyButton = (TextView) view.findViewById(R.id.shop_super_buy);
        // INVISIBLE hides the send-type row while keeping its space in the layout.
        view.findViewById(R.id.shop_super_sendtype).setVisibility(View.INVISIBLE);
        this.buyButton.setText("立即续费");
        // The minus button reads the current count and sets monthList.get(count - 2). Because
        // monthList holds "1" to "n" in order, that entry is the value count - 1: for example, "3"
        // becomes monthList.get(1), which is "2". Nothing happens at 1.
        final TextView tv_delettime = (TextView) view.findViewById(R.id.tv_delettime);
        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_delettime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int count = Integer.parseInt(buyTimeView.getText().toString());
                if (count <= 1) {
                    return;
                }
                buyTimeView.setText(monthList.get(count - 2));
                updatePrice(prop);
            }
        });
        // The plus button uses monthList.get(count), which is the value count + 1. The caps of 12
        // months and 2 years match the list sizes from fillMonthList, so the index stays in range.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(buyTimeView.getText().toString());
                if (periodType == PERIOD_MONTH) {
                    if (count >= 12) {
                        return;
                    }
                    buyTimeView.setText(monthList.get(count));
                    updatePrice(prop);
                    return;
                }
                if (count >= 2) {
                    return;
                }
                buyTimeView.setText(monthList.get(count));
                updatePrice(prop);
            }
        });
        // All price and purchase wiring happens only when the current user has a nickname.
        // Otherwise the dialog opens with no listeners and no price.
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getNickname() != null) {
            this.buyMonthlyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Switching mode resets the count to "1" and refills monthList before the
                    // price is computed again. A tap on the mode already selected only recomputes
                    // the price.
                    if (periodType == PERIOD_YEAR) {
                        selectPeriodType(PERIOD_MONTH);
                    }
                    updatePrice(prop);
                }
            });
            this.buyYearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (periodType == PERIOD_MONTH) {
                        selectPeriodType(PERIOD_YEAR);
                    }
                    updatePrice(prop);
                }
            });
            // monthList must be created before the month popup or updatePrice runs.
            // selectPeriodType(PERIOD_MONTH) fills it with "1" to "12".
            this.monthList = new ArrayList<>();
            selectPeriodType(PERIOD_MONTH);
            this.buyTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // A new MonthListAdapter is built on each tap. It is kept in monthAdapter so
                    // that selectPeriodType can notify it when the list changes.
                    monthAdapter = new MonthListAdapter(prop);
                    showPopup(MyPropsAdapter.this.context, buyTimeView, monthAdapter);
                }
            });
            updatePrice(prop);
            this.restMoneyView.setText(ZalvoTiaApplication.currentUser.getMoney() + "");
            this.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the balance with totalPrice from the last updatePrice. If the
                    // balance is short, the pay guide opens and the dialog closes. Otherwise
                    // buyItem gets the month count, which is years times 12 in year mode.
                    if (ZalvoTiaApplication.currentUser.getMoney() < totalPrice) {
                        DialogHelper.showPayGuide(MyPropsAdapter.this.context, 0);
                        dialog.dismiss();
                    } else {
                        buyItem(prop, getMonthCount(), type, dialog, periodType);
                    }
                }
            });
        }
    }

    /**
     * Mode 0 (months) yields "1" to "12", and mode 1 (years) yields "1" and "2". Any other mode
     * leaves the list as it was.
     */
    private void fillMonthList(int periodMode) {
        switch (periodMode) {
            case PERIOD_MONTH:
                this.monthList.clear();
                for (int i = 1; i <= 12; i++) {
                    this.monthList.add(i + "");
                }
                return;
            case PERIOD_YEAR:
                this.monthList.clear();
                for (int i = 1; i <= 2; i++) {
                    this.monthList.add(i + "");
                }
                return;
            default:
                return;
        }
    }

    /**
     * Price times months, in long arithmetic. For example, a price of 300 in year mode with "2"
     * selected gives 300 × 24 = 7200.
     */
    private void updatePrice(MyProps prop) {
        this.totalPrice = Long.valueOf(prop.getPrice()).longValue() * getMonthCount();
        this.buyPriceView.setText(this.totalPrice + "");
    }

    /**
     * buyTimeView is only ever set to "1" or to an entry of monthList, so it parses as a whole
     * number. In year mode the result is counted in months.
     */
    private int getMonthCount() {
        int monthCount = Integer.valueOf(this.buyTimeView.getText().toString().trim()).intValue();
        return this.periodType != PERIOD_MONTH ? monthCount * 12 : monthCount;
    }

    /**
     * Highlights the chosen mode button, sets the unit label, resets the count to "1", sets
     * periodType and refills monthList. An open month popup is notified so that it redraws with
     * the new entries.
     */
    private void selectPeriodType(int type) {
        switch (type) {
            case PERIOD_MONTH:
                this.buyMonthlyView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                this.buyMonthlyView.setTextColor(this.context.getResources().getColor(R.color.white));
                this.buyYearView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                this.buyYearView.setTextColor(this.context.getResources().getColor(R.color.black));
                this.timeUnitView.setText(this.context.getResources().getString(R.string.month));
                this.buyTimeView.setText("1");
                this.periodType = PERIOD_MONTH;
                fillMonthList(PERIOD_MONTH);
                if (this.monthAdapter != null) {
                    this.monthAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case PERIOD_YEAR:
                this.buyMonthlyView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandgreysolid));
                this.buyMonthlyView.setTextColor(this.context.getResources().getColor(R.color.black));
                this.buyYearView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.shape_rectangle_cornerandredsolid));
                this.buyYearView.setTextColor(this.context.getResources().getColor(R.color.white));
                this.timeUnitView.setText(this.context.getResources().getString(R.string.year));
                this.buyTimeView.setText("1");
                this.periodType = PERIOD_YEAR;
                fillMonthList(PERIOD_YEAR);
                if (this.monthAdapter != null) {
                    this.monthAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The type chooses the endpoint. Type 6 also sends gid and the period mode as type. Type 12
     * also sends accountid and month. Types 10, 11 and 15 send only times.
     */
    private void buyItem(MyProps prop, int month, int type, final AlertDialog dialog, int periodMode) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        String url = "";
        if (periodMode == PERIOD_YEAR) {
            // In year mode "times" is sent as years * 12, with a trailing space after the number.
            // For example, "1" year sends "12 ". Month mode sends the month count in the same form.
            int count = Integer.parseInt(this.buyTimeView.getText().toString().trim()) * 12;
            params.put("times", count + " ");
        } else {
            params.put("times", month + " ");
        }
        if (type == 6) {
            params.put("gid", prop.getGid());
            params.put("type", periodMode);
            url = "https://api.showhall.example/shop/buyCar";
        } else if (type == 10) {
            url = "https://api.showhall.example/shop/buyLoverCard";
        } else if (type == 11) {
            url = "https://api.showhall.example/shop/buyStealthCard";
        } else if (type == 12) {
            params.add("accountid", prop.getGid());
            params.add("month", month + "");
            url = "https://api.showhall.example/shop/buyAccoutid";
        } else if (type == 15) {
            url = "https://api.showhall.example/shop/buyPictureCard";
        }
        client.getRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // On 200 the dialog closes. On any other code the toast shows the server's
                    // code and message, and the dialog stays open so the user can retry.
                    if (jsonObject.optInt("code") == 200) {
                        MessageBus.getInstance().post("action_refersh");
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 500L);
                        CommonUtils.showCustomToast("购买成功!");
                        dialog.dismiss();
                    } else {
                        CommonUtils.showCustomToast("操作失败!错误码:" + code + " message:" + message);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    CommonUtils.showCustomToast("购买失败，请重试！");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                if (context != null) {
                    CommonUtils.showCustomToast("网络连接超时");
                }
            }
        });
    }

    /**
     * Reads the outer monthList live, so notifyDataSetChanged after a refill shows the new
     * entries. Each tap sets buyTimeView and recomputes the price using the prop captured when the
     * adapter was built.
     */
    public class MonthListAdapter extends BaseAdapter {
        private MyProps prop;

        public MonthListAdapter(MyProps prop) {
            this.prop = prop;
        }

        @Override
        public int getCount() {
            return MyPropsAdapter.this.monthList == null ? 0 : MyPropsAdapter.this.monthList.size();
        }

        @Override
        public Object getItem(int position) {
            if (MyPropsAdapter.this.monthList == null) {
                return null;
            }
            return MyPropsAdapter.this.monthList.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (MyPropsAdapter.this.monthList == null) {
                return 0L;
            }
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, without using convertView, which is enough for at most
            // 12 entries.
            View view = LayoutInflater.from(MyPropsAdapter.this.context).inflate(R.layout.shop_superaccount_dialog_list_item, parent, false);
            TextView tvPriceName = (TextView) view.findViewById(R.id.tv_name);
            tvPriceName.setText((CharSequence) MyPropsAdapter.this.monthList.get(position));
            tvPriceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    buyTimeView.setText((CharSequence) MyPropsAdapter.this.monthList.get(position));
                    updatePrice(MonthListAdapter.this.prop);
                }
            });
            return view;
        }
    }

    /**
     * Builds the top-card dialog. It loads today's time slots right away and keeps its views in
     * fields so that the handler and updatePeriodView can change them later.
     */
    private void showUseTopDialog() {
        this.usetopDialog = new AlertDialog.Builder(this.context, R.style.CustomBgTransparentDialog).create();
        this.usetopDialog.show();
        this.usetopDialog.setCancelable(false);
        this.usetopDialog.setCanceledOnTouchOutside(true);
        Window window = this.usetopDialog.getWindow();
        View view = LayoutInflater.from(this.context).inflate(R.layout.myprops_usetop_dialog, null);
        WindowManager.LayoutParams layoutParams = this.usetopDialog.getWindow().getAttributes();
        // The width is nine tenths of the display width. For example, a 1080 px display gives 972.
        layoutParams.width = (int) ((((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 10.0f) * 9.0f);
        this.usetopDialog.getWindow().setAttributes(layoutParams);
        this.usetopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                usetopDialog = null;
            }
        });
        window.setContentView(view);
        // An AlertDialog created without an EditText in its builder sets this flag, which keeps
        // the soft keyboard from opening. Clearing it lets the room-id field (et_rid) take
        // keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.ridInput = (EditText) view.findViewById(R.id.et_rid);
        this.dateView = (TextView) view.findViewById(R.id.tv_data);
        this.periodView = (TextView) view.findViewById(R.id.tv_period);
        this.tipsView = (TextView) view.findViewById(R.id.tv_tips);
        this.sureButton = (TextView) view.findViewById(R.id.tv_sure);
        // dateList must be filled before get(0). Slots for today are requested first, and the
        // index is set to 0 so that picking today again does not reload them.
        loadDateOptions();
        loadPeriods(this.dateList.get(0));
        this.dateView.setText(this.dateList.get(0));
        this.selectedDateIndex = 0;
        this.dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dateListAdapter = new StringListAdapter(context, dateList, new CallBack() {
                    @Override
                    public void doClick(String data, int position) {
                        popupWindow.dismiss();
                        dateView.setText(data);
                        // A reload happens only when the date index changes, and it runs through
                        // the handler with MSG_SELECT_DATE.
                        if (selectedDateIndex != position) {
                            selectedDateIndex = position;
                            Message msg = Message.obtain();
                            msg.what = MSG_SELECT_DATE;
                            msg.arg1 = position;
                            handler.sendMessage(msg);
                        }
                    }
                });
                showPopup(context, dateView, dateListAdapter);
            }
        });
        this.periodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The slot popup opens only after slots have loaded.
                if (periods == null || periods.size() == 0) {
                    return;
                }
                periodListAdapter = new TimePeriodAdapter(context, periods, new CallBack() {
                    @Override
                    public void doClick(String data, int position) {
                        popupWindow.dismiss();
                        periodView.setText(data);
                    }
                });
                showPopup(context, periodView, periodListAdapter);
            }
        });
        this.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays inert while updatePeriodView has disabled it (no free slot),
                // while no slots are loaded, or while no slot text is shown. An empty room id
                // shows a tip instead of sending a request.
                if (!sureButton.isEnabled() || periods == null || periods.size() == 0 || TextUtils.isEmpty(periodView.getText())) {
                    return;
                }
                String date = dateView.getText().toString().trim();
                String period = periodView.getText().toString().trim();
                if (TextUtils.isEmpty(ridInput.getText())) {
                    tipsView.setText(context.getResources().getString(R.string.topcard_tips_inputrid));
                } else {
                    useTopCard(ridInput.getText().toString().trim(), date, period);
                }
            }
        });
    }

    /**
     * Posts the room id, date and slot text, with a loading dialog shown from onStart. Code 200
     * shows a toast and sends MSG_PURCHASE_OK, which closes the dialog and calls
     * listener.onComplete. Code 4101 closes the dialog and passes the raw reply to
     * LoginErrorHandler. Any other reply shows the server message or a fallback text.
     */
    private void useTopCard(String rid, String datum, String time) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.add("rid", rid);
        params.add("date", datum);
        params.add("time", time);
        client.postRequest("https://api.showhall.example/user/useTopCard", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseInfo(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            // Returns null on malformed JSON, so onSuccess treats the reply as an error and shows
            // the fallback message.
            protected BaseResultInfo parseInfo(String rawJsonData, boolean isFailure) throws Throwable {
                DebugLog.errorWithTag("sch", "rawJsonData=" + rawJsonData);
                BaseResultInfo info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                    return info;
                } catch (JsonSyntaxException ex) {
                    ThrowableExtension.printStackTrace(ex);
                    return info;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                hideLoading();
                if (response != null && response.getCode() == 200) {
                    ToastUtil.showToast(context, "启用成功！");
                    handler.sendEmptyMessage(MSG_PURCHASE_OK);
                } else if (response != null && response.getCode() == 4101) {
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        new LoginErrorHandler().handleErrorResponse(context, rawJsonResponse);
                    }
                } else {
                    String errorMessage = "";
                    if (response != null) {
                        errorMessage = response.getMessage();
                    }
                    String message = TextUtils.isEmpty(errorMessage) ? "数据出错" : errorMessage;
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                hideLoading();
                ToastUtil.showToast(context, "网络出错！");
            }
        });
    }

    /**
     * Clears the list first, so repeated dialogs keep exactly two entries: today and then
     * tomorrow.
     */
    private void loadDateOptions() {
        this.dateList.clear();
        this.dateList.add(CommonUtils.getTodayDate());
        this.dateList.add(CommonUtils.getTomorrowDate());
    }

    /**
     * The popup is as wide as the anchor and its height is wrap content (-2). It is focusable with
     * a transparent background and sits 5 px up over the anchor. Each call replaces popupWindow.
     */
    private void showPopup(Context context, View anchor, BaseAdapter adapter) {
        ListView listView = new ListView(context);
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(context.getResources().getColor(R.color.white));
        listView.setCacheColorHint(0);
        listView.setFooterDividersEnabled(true);
        listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rectangle_corner));
        this.popupWindow = new PopupWindow(listView, anchor.getWidth(), -2, true);
        listView.setAdapter(adapter);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.showAsDropDown(anchor, 0, -5);
    }

    /**
     * Posts the date. On 200 with data it replaces periods and sends MSG_UPDATE_PERIOD. Code 4101
     * closes the dialog and passes the reply to LoginErrorHandler. Any other reply, and any
     * network failure, shows a toast and closes the dialog.
     */
    private void loadPeriods(String date) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.add("date", date);
        client.postRequest("https://api.showhall.example/user/preUseTopCard", params, new BaseJsonHttpResponseHandler<TimePeriodResult>() {
            @Override
            protected TimePeriodResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            protected TimePeriodResult parseResult(String rawJsonData, boolean isFailure) throws Throwable {
                TimePeriodResult result = null;
                Gson gson = new GsonBuilder().create();
                try {
                    result = gson.fromJson(rawJsonData, TimePeriodResult.class);
                    return result;
                } catch (JsonSyntaxException ex) {
                    ThrowableExtension.printStackTrace(ex);
                    return result;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TimePeriodResult response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    periods = response.getData().getTimelist();
                    handler.sendEmptyMessage(MSG_UPDATE_PERIOD);
                } else if (response != null && response.getCode() == 4101) {
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        new LoginErrorHandler().handleErrorResponse(context, rawJsonResponse);
                    }
                } else {
                    String errorMessage = "";
                    if (response != null) {
                        errorMessage = response.getMessage();
                    }
                    String message = TextUtils.isEmpty(errorMessage) ? "数据出错" : errorMessage;
                    ToastUtil.showToast(context, message);
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TimePeriodResult response) {
                ToastUtil.showToast(context, "网络出错！");
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }
        });
    }

    /**
     * Returns the slot times in the same order as periods. It throws if periods is null, because
     * it does not check.
     */
    private List<String> getPeriodTimes() {
        List<String> periodTimes = new ArrayList<>();
        for (int i = 0; i < this.periods.size(); i++) {
            periodTimes.add(this.periods.get(i).getTime());
        }
        return periodTimes;
    }

    /**
     * Returns the first slot whose status is 0, or an empty string if none qualifies. For example,
     * statuses [1, 0, 0] return the second slot's time.
     */
    private String getAvailablePeriod() {
        if (this.periods == null || this.periods.size() == 0) {
            return "";
        }
        for (int i = 0; i < this.periods.size(); i++) {
            if (this.periods.get(i).getStatus() == 0) {
                return this.periods.get(i).getTime();
            }
        }
        return "";
    }

    /**
     * With slots and a free one, it shows that slot and enables the button. With slots but none
     * free, it shows the first slot greyed out and disables the button. With no slots, it shows a
     * fixed slot label greyed out and disables the button.
     */
    private void updatePeriodView() {
        if (this.periods != null && this.periods.size() > 0) {
            String availablePeriod = getAvailablePeriod();
            if (TextUtils.isEmpty(availablePeriod)) {
                this.periodView.setText(this.periods.get(0).getTime());
                this.periodView.setTextColor(this.context.getResources().getColor(R.color.grey_2));
                this.sureButton.setEnabled(false);
                this.tipsView.setText(this.context.getString(R.string.topcard_tips_noperiod));
                return;
            }
            this.periodView.setText(availablePeriod);
            this.periodView.setTextColor(this.context.getResources().getColor(R.color.black));
            this.sureButton.setEnabled(true);
            this.tipsView.setText(this.context.getString(R.string.topcard_tips_ensure));
            return;
        }
        this.periodView.setText("23:30-00:00");
        this.periodView.setTextColor(this.context.getResources().getColor(R.color.grey_2));
        this.sureButton.setEnabled(false);
        this.tipsView.setText(this.context.getString(R.string.topcard_tips_noperiod));
    }

    /**
     * The loading dialog is created once, and only when the context is an Activity. It is then
     * reused and shown only if it is not already showing.
     */
    private void showLoading() {
        if (this.loadingDialog == null && (this.context instanceof Activity)) {
            this.loadingDialog = CommonUtils.createLoadingDialog(this.context, "启用中...", true);
        }
        if (this.loadingDialog != null && !this.loadingDialog.isShowing() && this.context != null) {
            this.loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Called after a top card is used with success, once the top-card dialog has been dismissed.
     */
    public interface ActionListener {
        void onComplete();
    }
}
