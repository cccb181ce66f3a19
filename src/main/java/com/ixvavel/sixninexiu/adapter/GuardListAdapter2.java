/*
 * Lists the guard subscriptions a user holds, one row per GuardItem, and handles three actions
 * from each row: opening the anchor's room, renewing the guard, and switching its entrance effect
 * on or off. Renewal goes through showMonthPicker, which fills a price list for the guard type and
 * opens a picker. The picker's confirm callback stores the month in selectedMonth and then calls
 * buyGuard, which sends the purchase and passes the reply to handleBuyResult. A toggle change
 * calls updateGuardCarStatus, which sends the new state and sets the toggle's final state from the
 * reply.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.DialogHelper;
import com.ixvavel.sixninexiu.common.util.RenewGuardAdapter;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardListAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * The constructor replaces this initial list with its argument, which may be null. getCount
     * treats null as empty.
     */
    private List<GuardItem> guardItems = new ArrayList<GuardItem>();

    private Context context;


    /**
     * Keeps the list by reference and keeps the context. The context is used to inflate rows and
     * show toasts and dialogs, and it is cast to Activity for the renewal picker.
     */
    public GuardListAdapter2(List<GuardItem> data, Context context, View mParent) {
        this.guardItems = data;
        this.context = context;

    }

    @Override
    public int getCount() {
        return (guardItems == null ? 0 : guardItems.size());
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GuardViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GuardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ns_mygurad_item, null);
            viewHolder.avatarImage = (CircularImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);
            viewHolder.anchorNameView = (TextView) convertView.findViewById(R.id.anchor_name);
            viewHolder.dueTimeView = (TextView) convertView.findViewById(R.id.id);
            viewHolder.onlineStatusView = (TextView) convertView.findViewById(R.id.isplay);
            viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.level);
            viewHolder.buyButton = (Button) convertView.findViewById(R.id.ll_ns_live_subscribe_btn);
            viewHolder.contextLayout = convertView.findViewById(R.id.context_layout);
            viewHolder.splitLine = convertView.findViewById(R.id.ns_split_line);
            viewHolder.giftToggle = (MyToggleButton) convertView.findViewById(R.id.gurad_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GuardViewHolder) convertView.getTag();
        }
        // A final copy so the listeners created below can capture the holder.
        final GuardViewHolder holder = viewHolder;
        final GuardItem guardItem = guardItems.get(position);
        // Zero or negative days shows the expired text. Otherwise the number is inserted, so 7
        // gives "还有 7 天到期".
        if (guardItem.getDueTime() <= 0) {
            holder.dueTimeView.setText("守护已到期");
        } else {
            holder.dueTimeView.setText("还有 " + guardItem.getDueTime() + " 天到期");
        }
        holder.anchorNameView.setText("守护: " + guardItem.getAnchor_nickname());
        // The online badge shows only when getAnchor_isplay is exactly "1". A null value throws
        // here.
        if (guardItem.getAnchor_isplay().equals("1")) {
            holder.onlineStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.onlineStatusView.setVisibility(View.GONE);
        }
        ZalvoTiaApplication.displayImage(holder.levelIcon, guardItem.getUrl());
        ZalvoTiaApplication.displayImage(holder.avatarImage, guardItem.getHeadimage());
        // Listeners are set again on every bind, so a recycled row acts on the item at its current
        // position rather than the one it first showed.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonthPicker(context, guardItem);
            }
        });
        ZalvoTiaApplication.displayImage(holder.avatarImage, guardItem.getHeadimage());
        holder.contextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAnchor_isplay is parsed as an int here, so a non-numeric value makes this
                // click throw NumberFormatException.
                CommonUtils.openAnchorRoom(context, 0, guardItem.getRid(),
                        Integer.parseInt(guardItem.getAnchor_isplay()), guardItem.getAnchor_nickname());
            }
        });
        // Guard status "1" shows the toggle as on. Any other value, including null, shows it as
        // off.
        if ("1".equals(guardItem.getGuard_status())) {
            holder.giftToggle.setGiftStatus(true);
        } else {
            holder.giftToggle.setGiftStatus(false);
        }
        // Replaces any click listener with one that does nothing. State changes are handled by the
        // toggle listener below.
        holder.giftToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        holder.giftToggle.setOnToggleStateChangeListener(new MyToggleButton.ToggleStateListener() {

            @Override
            public void onToggleStateChanged(boolean getStatus) {
                // Switching off asks for confirmation first, while switching on sends the update
                // at once. Cancelling sets the toggle back to on and sends no request.
                if (!getStatus) {
                    // 弹出对话框与用户交互
                    CommonUtils.showConfirmDialog(context, "是否关闭专属进场特效", 1,
                            new CommonUtils.DialogCallback() {
                                @Override
                                public void confirm(String str) {
                                    // Passes the toggle's status at the moment of confirmation as
                                    // the requested state.
                                    updateGuardCarStatus(holder.giftToggle.getStatus(), guardItem, holder.giftToggle);
                                }

                                @Override
                                public void cancle() {
                                    holder.giftToggle.setGiftStatus(true);
                                }
                            });
                } else {
                    updateGuardCarStatus(holder.giftToggle.getStatus(), guardItem, holder.giftToggle);
                }

            }
        });

        if (position < guardItems.size() - 1) {
            holder.splitLine.setVisibility(View.VISIBLE);
        } else {
            holder.splitLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 修改开关状态
     */
    private void updateGuardCarStatus(final boolean onOff, GuardItem guardItem,
                                      final MyToggleButton btn) {

        NSHttpClient nsHttpClient = NSHttpClient.create();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", guardItem.getRid());

        // Status code 1 means on and 2 means off. For example, onOff false sends status 2 with the
        // item's rid.
        if (onOff) {
            requestParams.put("status", 1);
        } else {
            requestParams.put("status", 2);
        }

        String url = "https://api.liveshow.example/user/guardCar";
        nsHttpClient.getRequest(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure puts the toggle back to the state it had before the request.
                ToastUtil.showToast(context, onOff ? "专属进场特效启用失败!" : "专属进场特效关闭失败!");
                btn.setGiftStatus(!onOff);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty or null body on success changes nothing, so the toggle stays as the
                // user set it.
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optInt gives 0 when "code" is missing or not numeric, which falls into
                        // the error branch.
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        // Code 200 writes the toggle's current status back to it. Any other code,
                        // or a body that is not JSON, turns the toggle off whichever way the user
                        // switched. For example, code 500 after switching on shows the error toast
                        // with the code and message, and the toggle ends up off.
                        if (code == 200) {
                            ToastUtil.showToast(context, message);
                            if (btn.getStatus()) {
                                btn.setGiftStatus(true);
                            } else {
                                btn.setGiftStatus(false);

                            }
                        } else {
                            ToastUtil.showToast(context, "专属进场特效启用失败!错误码:" + code + " 错误原因: " + message);
                            btn.setGiftStatus(false);
                        }

                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                        ToastUtil.showToast(context, "专属进场特效启用失败!");
                        btn.setGiftStatus(false);
                    }

                }

            }
        });
    }

    /**
     * Caches a row's child views in the convertView tag, so recycled rows skip findViewById.
     */
    class GuardViewHolder {
        public CircularImageView avatarImage;
        public TextView anchorNameView;
        private TextView dueTimeView;
        public TextView onlineStatusView;
        public ImageView levelIcon;
        Button buyButton;
        public View contextLayout;
        public View splitLine;
        public MyToggleButton giftToggle;
    }


    /**
     * Written by the picker's confirm callback just before buyGuard reads it. One field serves all
     * rows, so it holds the month last chosen in any row. It starts at 0.
     */
    private int selectedMonth = 0;// 选择的购买月数

    /**
     * Guard types 0 and 1 each get their own title and prices. Any other type leaves the title
     * null and the price list empty. The RenewGuardAdapter instance is not kept, and its onConfirm
     * receives the chosen month.
     */
    private void showMonthPicker(Context context, final GuardItem item) {
        final ArrayList<Integer> priceList = new ArrayList<>();
        String title = null;
        if(item.getGuardType() == 0){
            title = "普通守护";
            loadPriceOptions(0, priceList);
        }else  if (item.getGuardType() == 1){
            title = "钻石守护";
            loadPriceOptions(1, priceList);
        }
        new RenewGuardAdapter((Activity)context, priceList, title, true) {
            @Override
            protected void onConfirm(int position, int month) {
                selectedMonth = month;
                buyGuard(item);
            }
        };
    }

    /**
     * Appends four prices without clearing the list first. Each price is a multiple of the first
     * one, ×1, ×3, ×6 and ×12: 299000 → 897000, 1794000, 3588000, and 499000 → 1497000, 2994000,
     * 5988000.
     */
    protected void loadPriceOptions(int guardType, ArrayList<Integer> priceList) {
        if (guardType == 0) {// 普通守护
            priceList.add(299000);
            priceList.add(897000);
            priceList.add(1794000);
            priceList.add(3588000);
        } else if (guardType == 1) {// 钻石守护
            priceList.add(499000);
            priceList.add(1497000);
            priceList.add(2994000);
            priceList.add(5988000);
        }

    }

    private final String currencyLabel = "九币";

    /**
     * Needs a logged-in user. Without one it only shows a toast and sends nothing.
     */
    private void buyGuard(GuardItem guardItem) {
        if (ZalvoTiaApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }
        NSHttpClient nsHttpClient = NSHttpClient.create();
        NSRequestParams nsRequestParams = new NSRequestParams();

        // Sends the item's gid, the month taken from selectedMonth, and the anchor's uid.
        nsRequestParams.put("gid", guardItem.getGid());
        nsRequestParams.put("month", selectedMonth);
        nsRequestParams.put("anchor_uid", guardItem.getUid());
        String url = "https://api.liveshow.example/shop/buyGuard";
        nsHttpClient.getRequest(url, nsRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("buynobel", "start");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("buynobel", "onSuccess" + responseString);

                // A null body is ignored. Any exception from parsing or from handleBuyResult shows
                // the retry toast.
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optString turns a numeric JSON code into its string form, so 200 becomes
                        // "200" for the comparisons in handleBuyResult.
                        String code = jsonObject.optString("code");
                        handleBuyResult(code, jsonObject);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        CommonUtils.showCustomToast("购买失败，请重试！");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("buyvip", "onFailure" + responseString);
                CommonUtils.showCustomToast("网络连接超时");
            }
        });
    }

    /**
     * Code "200" shows success, posts the refresh event on MessageBus, and then updates the
     * current user's balances from the first element of "data" if there is one. "4305" and "4301"
     * each get their own handling, with 4301 opening the pay guide. Any other code shows a generic
     * failure.
     */
    private void handleBuyResult(String code, JSONObject jsonObject2) {
        if ("200".equals(code)) {// 成功
            CommonUtils.showCustomToast("购买成功");
            MessageBus.getInstance().post("action_refersh");
            JSONArray jsonArray = jsonObject2.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    JSONObject onJsonObject = jsonArray.getJSONObject(0);
                    if (ZalvoTiaApplication.currentUser != null) {
                        // optLong gives 0 for a missing field, so a reply without "money" sets the
                        // balance to 0.
                        ZalvoTiaApplication.currentUser.setMoney(onJsonObject.optLong("money"));
                        ZalvoTiaApplication.currentUser.setTokencoin(onJsonObject.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        } else if ("4305".equals(code)) {
            CommonUtils.showCustomToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
        } else if ("4301".equals(code)) {
            DialogHelper.showPayGuide(context, 0);
        } else {
            CommonUtils.showCustomToast("购买失败");
        }
    }

    /**
     * Row actions use their own listeners, so this adapter-level handler does nothing.
     */
    @Override
    public void onClick(View view) {

    }

}
