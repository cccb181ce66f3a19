/*
 * Turns a list of owned items (MyProps) into cards and handles what the user does with them. Each
 * card shows its remaining days, and the user can switch the active car or account number on or
 * off, renew through a bottom purchase dialog or a VIP tier picker, or use a top card through a
 * date and time-slot dialog. Network calls go through NSHttpClient. Their callbacks either change
 * isactive flags in propList and call notifyDataSetChanged, or post messages to the handler, which
 * refreshes the slot view, dismisses the use dialog or calls back the ActionListener. Each renewal
 * or use dialog stores its views, mode and price in fields that the helper methods read, so each
 * new dialog overwrites the previous one's state.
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
import android.support.annotation.Nullable;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.ixvavel.sixninexiu.config.AppConstants;
import com.ixvavel.sixninexiu.login.LoginErrorHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：坐骑数据适配器
 */
public class MyPropsRvAdapter extends BaseQuickAdapter implements View.OnClickListener {

    /**
     * Values of durationMode. In year mode the count shown is 1 or 2, and getMonthCount multiplies
     * it by 12, so "2" becomes 24 months.
     */
    private static final int MODE_MONTH = 0;
    private static final int MODE_YEAR = 1;

    /**
     * Message codes for the handler below. Network callbacks send these codes instead of touching
     * dialogs or the list directly.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int  MSG_BUY_SUCCESS= 2;
    private static final int  MSG_DISMISS_DIALOG= 3;
    private static final int  MSG_SELECT_PERIOD= 4;
    private static final int  MSG_REFRESH_PERIOD= 5;
    
    private static final int MSG_TOAST = 0x51;
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that creates the
     * adapter. Every message below is therefore handled on that thread, including those posted
     * from HTTP callbacks.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            // Sent by loadAvailablePeriods after it replaces timeList with the slots for the
            // chosen date.
            case MSG_REFRESH_PERIOD:
                refreshPeriodView();
                break;
            case MSG_SELECT_PERIOD:
                // arg1 is an index into dateOptions (0 for the first entry, 1 for the second). The
                // date picker sends it only when the selection really changes, and the slots for
                // that date are then fetched again.
                int pos = msg.arg1;
                loadAvailablePeriods(dateOptions.get(pos));
                break;

                // obj must be a String; a null or empty one is skipped instead of showing a blank
                // toast. The application context is used, so no Activity is needed.
                case MSG_TOAST:
                    String text = (String) msg.obj;
                    if (!TextUtils.isEmpty(text))
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, text);

                    break;
                // Sent after a top card is used successfully. The use dialog is closed if it is
                // still open, then the listener given to the constructor is told, and a null
                // listener is skipped.
                case  MSG_BUY_SUCCESS:
                    if(useDialog != null && useDialog.isShowing() && mContext != null) {
                        useDialog.dismiss() ;
                    }
                    if (callback!=null)             //当使用完后执行回调函数
                        callback.onComplete();
                    break;
                // Sent on a login error or a failed slot load. It closes the use dialog only if it
                // still exists and is showing, because the dismiss listener sets useDialog to
                // null.
                case  MSG_DISMISS_DIALOG:
                    if(useDialog != null && useDialog.isShowing() && mContext != null) {
                        useDialog.dismiss() ;
                    }
                    break;
                // buyProp and handleVipResult send this with a 500 ms delay after a successful
                // purchase.
                case  MSG_REFRESH_LIST:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * data is also kept as propList. enableCar, disableCar and setAccountActive walk over it to
     * clear the flags on sibling items. The listener l is called when a top card has been used.
     */
    public MyPropsRvAdapter(int layoutResId, @Nullable List data, MyPropsAdapter.ActionListener l) {
        super(layoutResId, data);
        this.propList = data;
        callback = l;
    }

    /**
     * Called by BaseQuickAdapter for each row. It casts to MyProps, so an item of any other type
     * throws ClassCastException here.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        MyProps propItem = (MyProps)item;
        bindProp(helper,propItem);
    }

    /**
     * Sets, in order, the validity text, the status badge and background, quantity versus buy
     * button, the image or account-number panel, and the click listeners. Every listener is
     * assigned on each bind, so a recycled holder never keeps the handler of a row it showed
     * before.
     */
    protected void bindProp(BaseViewHolder holder, MyProps props) {
        // A deadline of zero or less counts as expired. Type tag 3 and stock types 13 and 15 get
        // the plain expired text, and all others are told to renew. Example: deadline 0 on a car
        // (type 6) shows "已过期，请续费".
        if (props.getDeadLine() <= 0) {                //如果为0则无法使用
            if (props.getTypeTag() == 3 || props.getStocktype() == 13 || props.getStocktype() == 15) {
                holder.setText(R.id.tv_validity, "已过期");
            } else {
                holder.setText(R.id.tv_validity, "已过期，请续费");
            }
        } else {                    //否则正常显示
            // The stopped state (status 2) wins over the day count. Otherwise 10 days or fewer
            // read as remaining days and more read as validity. Example: 7 gives "剩余7天" and 30
            // gives "有效期:30天".
            if (props.getStatus() == 2) {       /*判断是否是停用状态*/
                holder.setText(R.id.tv_validity, "已停用:剩余" + props.getDeadLine() + "天");
            } else if (props.getDeadLine() <= 10) {
                holder.setText(R.id.tv_validity, "剩余" + props.getDeadLine() + "天");
            } else {
                holder.setText(R.id.tv_validity, "有效期:" + props.getDeadLine() + "天");
            }
        }

        if (props.getCarStatus() == 1 || props.getZscar() == 1) {      //赠送状态屏掉购买按钮
            holder.getView(R.id.tv_buy_car).setVisibility(View.GONE);
        }

        holder.getView(R.id.tv_buy_car).setVisibility(View.VISIBLE);

        // A top card never shows a status badge. Its click checks the deadline on the captured
        // item at click time and only opens the use dialog when days remain.
        if (props.getStocktype() == 13) {   //置顶卡
            holder.getView(R.id.tv_using).setVisibility(View.INVISIBLE);     //隐藏状态
            holder.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);       //设置正常背景
            holder.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (props.getDeadLine() <= 0) {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "该道具已过期,无法使用");
                    } else {
                        showUseTopCardDialog();
                    }
                }
            });
        } else if (props.getStocktype() == 6) {
            // For a car (type 6), a non-zero isactive shows the "驾驶中" badge and the highlighted
            // background. Zero hides the badge and uses the normal background.
            if (props.getIsactive() != 0) {
                holder.getView(R.id.tv_using).setVisibility(View.VISIBLE);       //显示状态
                holder.setText(R.id.tv_using, "驾驶中");
                holder.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_on);         //设置选中背景
            } else {
                holder.getView(R.id.tv_using).setVisibility(View.INVISIBLE);         //隐藏状态
                holder.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);         //设置正常背景
            }
        } else if (props.getStocktype() == 12) {
            // For an account number (type 12), gid holds the number, and the length of its trimmed
            // text picks the style. Example: "12345" has 5 digits, so it gets vip3_background and
            // the label "五位号". Lengths outside 3 to 7 return -1, and no background is set.
            int digitCount = props.getGid().trim().length();
            ((TextView) holder.getView(R.id.shop_super_number)).setText(props.getGid() + "");
            int styleResId = applyVipStyle(digitCount + "", (TextView) holder.getView(R.id.shop_super_buybtn));
            if (styleResId != -1)
                holder.getView(R.id.shop_super_number).setBackgroundDrawable(
                        mContext.getResources().getDrawable(styleResId));
            // A non-zero isactive on an account number shows the "已启用" badge with the highlighted
            // background.
            if (props.getIsactive() != 0) {
                holder.getView(R.id.tv_using).setVisibility(View.VISIBLE);       //显示状态
                holder.setText(R.id.tv_using, "已启用");
                holder.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_on);         //设置选中背景
            } else {
                holder.getView(R.id.tv_using).setVisibility(View.INVISIBLE);         //隐藏状态
                holder.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);         //设置正常背景
            }
        } else {
            holder.getView(R.id.tv_using).setVisibility(View.INVISIBLE);     //隐藏状态
            holder.getView(R.id.card_view).setBackgroundResource(R.drawable.shape_props_off);       //设置正常背景
        }

        // Top cards and type tag 3 show a quantity instead of a buy button. Every other item shows
        // the button, unless it was gifted, and hides the quantity.
        if (props.getTypeTag() == 3 || props.getStocktype() == 13) {            //置顶卡隐藏购买按钮并显示数量
            holder.getView(R.id.tv_buy_car).setVisibility(View.GONE);
            holder.getView(R.id.tv_prop_num).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_prop_num, "x" + props.getNum() + "");
        } else {
            //否则显示购买按钮
            holder.getView(R.id.tv_buy_car).setVisibility(props.getCarStatus() == 1 || props.getZscar() == 1 ? View.GONE : View.VISIBLE);
            holder.getView(R.id.tv_prop_num).setVisibility(View.GONE);
        }

        // Account-number items swap the image for the number panel. All other items show the image
        // and hide the panel.
        if (props.getStocktype() == 12) {
            holder.getView(R.id.iv_car_img).setVisibility(View.GONE);
            holder.getView(R.id.ll_super_account).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_car_img).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_super_account).setVisibility(View.GONE);
        }

        // The image is requested for every item, including type 12, where the image view has just
        // been hidden.
        ZalvoTiaApplication.loadImage(mContext,(ImageView)holder.getView(R.id.iv_car_img),props.getImgurl());
        holder.setText(R.id.tv_carname,props.getGiftname());

        //坐骑选择监听
        if (props.getStocktype() == 6) {
            // Asks for confirmation first. The confirm callback reads isactive again when it runs:
            // 0 enables this car, and any other value disables it.
            holder.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.showConfirmDialog(mContext, "确定启用/禁用该座驾?", AppConstants.modeSecond, new CommonUtils.DialogCallback() {
                        @Override
                        public void confirm(String id) {
                            if (props.getIsactive() == 0)                //当前无座驾设置时进行设置
                                enableCar(props);
                            else
                                disableCar(props);          //否则进行停用
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }
            });
        } else if (props.getStocktype() == 12) {
            // The confirmation text depends on whether this number is active. Confirming calls
            // setAccountActive with true to switch to this number, or false to cancel it.
            holder.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (props.getIsactive() == 0)                //当前未启用该靓号时进行设置
                        CommonUtils.showConfirmDialog(mContext, "确定更换该靓号吗?", AppConstants.modeSecond, new CommonUtils.DialogCallback() {
                            @Override
                            public void confirm(String id) {
                                setAccountActive(props, true);
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                    else {
                        CommonUtils.showConfirmDialog(mContext, "确定取消设置该靓号吗?", AppConstants.modeSecond, new CommonUtils.DialogCallback() {
                            @Override
                            public void confirm(String id) {
                                setAccountActive(props, false);
                            }

                            @Override
                            public void cancle() {

                            }
                        });
                    }
                }
            });
        } else if (props.getStocktype() != 13) {
            // Every remaining type except 13 gets a listener that does nothing. This replaces a
            // car or account-number listener left on a recycled card view, while type 13 keeps the
            // listener set above.
            holder.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //否则不进行处理
                }
            });
        }

        // Renewal entry point. Each branch sets carTypeLabel, which showVipPicker passes on. Type
        // 4 opens the VIP tier picker. Types 6, 11, TYPE_LOVER_CARD (10), 12 and 15 open the
        // renewal dialog with that type, and buyProp maps the type to its endpoint. Type 13 sets
        // only the label.
        holder.getView(R.id.tv_buy_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对用户续费事件处理
                if (props.getStocktype() == 4) {
                    carTypeLabel = "VIP";
                    showVipPicker(mContext, props);
                } else if (props.getStocktype() == 6) {
                    carTypeLabel = "座驾";
                    showAccountDialog(mContext, props, 6);
                } else if (props.getStocktype() == 11) {
                    carTypeLabel = "隐身卡";
                    showAccountDialog(mContext, props, 11);
                } else if (props.getStocktype() == TYPE_LOVER_CARD) {
                    carTypeLabel = "爱心卡";
                    showAccountDialog(mContext, props, TYPE_LOVER_CARD);
                } else if (props.getStocktype() == 12) {
                    carTypeLabel = "靓号";
                    showAccountDialog(mContext, props, 12);
                } else if (props.getStocktype() == 13) {
                    carTypeLabel = "置顶卡";
                } else if (props.getStocktype() == 15) {
                    showAccountDialog(mContext, props, 15);
                    carTypeLabel = "道具卡";
                }
            }
        });

    }

    /**
     * Builds a bottom-anchored dialog and stores its views in fields. It then wires the count
     * stepper, the month/year buttons, the count dropdown, the price, the balance and the buy
     * button. The views come from v, the layout installed as the window's content after show().
     */
    private void showAccountDialog(Context mContext, final MyProps props, int type) {

        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        dialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.shop_super_account_dialog, null));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View v = LayoutInflater.from(mContext).inflate(R.layout.shop_super_account_dialog, null);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // Using the screen's short side makes the dialog as wide as the portrait width, whatever
        // the orientation.
        params.width = ZalvoTiaApplication.getScreenShortSide(mContext);
        dialog.getWindow().setAttributes(params);
        window.setContentView(v);
        window.setWindowAnimations(R.style.bottomAnimation);

        receiverNameView = (TextView) v
                .findViewById(R.id.shop_super_recievername);
        receiverNameView.setText(props.getGiftname());
        monthlyButton = (TextView) v
                .findViewById(R.id.shop_super_buymonthly);
        yearButton = (TextView) v
                .findViewById(R.id.shop_super_buyyear);
        timeCountView = (TextView) v
                .findViewById(R.id.shop_super_buytime);
        timeUnitView = (TextView) v
                .findViewById(R.id.shop_super_timeunit);
        priceView = (TextView) v
                .findViewById(R.id.shop_super_buyprice);
        restMoneyView = (TextView) v
                .findViewById(R.id.shop_super_restmoney);
        buyButton = (TextView) v
                .findViewById(R.id.shop_super_buy);
        View superSendTypeLayout = v
                .findViewById(R.id.shop_super_sendtype);
        // INVISIBLE hides the send-type row but keeps its space in the layout.
        superSendTypeLayout.setVisibility(View.INVISIBLE);

        buyButton.setText("立即续费");

        final TextView lessBtn = (TextView) v
                .findViewById(R.id.tv_delettime);
        final TextView addBtn = (TextView) v
                .findViewById(R.id.tv_add);

        // monthOptions holds "1".."N", so index n-2 holds n-1. Example: "3" reads get(1), which is
        // "2". A count of 1 or less stops the step, and the price is recomputed after each step.
        lessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = Integer.parseInt(timeCountView.getText().toString());
                if (month <= 1)
                    return;
                timeCountView.setText(monthOptions.get(month - 2));
                updateTotalPrice(props);
            }
        });

        // Index n holds n+1. Example: "4" reads get(4), which is "5". Month mode stops at 11, the
        // size of its list, and year mode stops at 2. The text comes only from monthOptions, so
        // parseInt always sees digits.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = Integer.parseInt(timeCountView.getText().toString());
                if (durationMode == 0) {
                    if (month >= 11)
                        return;
                    timeCountView.setText(monthOptions.get(month));
                    updateTotalPrice(props);
                } else {
                    if (month >= 2)
                        return;
                    timeCountView.setText(monthOptions.get(month));
                    updateTotalPrice(props);
                }
            }
        });

        // Everything below needs a logged-in user with a nickname. Without one, only the stepper
        // listeners above are set, and the buy button and mode buttons do nothing.
        if (ZalvoTiaApplication.currentUser != null && ZalvoTiaApplication.currentUser.getNickname() != null) {
            //按月
            monthlyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching mode resets the count to "1" and refills the options. Clicking the
                    // mode already selected only recomputes the price.
                    if (durationMode == 1)
                        selectDurationMode(0);
                    updateTotalPrice(props);
                }
            });

            //按年
            yearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (durationMode == 0)
                        selectDurationMode(1);
                    updateTotalPrice(props);
                }
            });

            // A new list is made for each dialog. selectDurationMode fills it, so the list must
            // exist before that call.
            monthOptions = new ArrayList<>();
            selectDurationMode(MODE_MONTH);

            timeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh MonthAdapter is made for each click and bound to this item. It reads
                    // the shared monthOptions, so it always shows the current mode's choices.
                    monthAdapter = new MonthAdapter(props);
                    showDropDown(mContext, timeCountView, monthAdapter);
                }
            });

            // The first price uses the count "1" that selectDurationMode just set, so it equals
            // one month's price.
            updateTotalPrice(props);

            restMoneyView.setText("" + ZalvoTiaApplication.currentUser.getMoney());

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the balance with totalPrice. A shortfall opens the pay guide and
                    // closes the dialog. Otherwise buyProp gets the month count, which is already
                    // ×12 in year mode. Example: price 100 with year "2" gives 24 months and a
                    // total of 2400.
                    if (ZalvoTiaApplication.currentUser.getMoney() < totalPrice) {
                        DialogHelper.showPayGuide(mContext, 0);
                        dialog.dismiss();
                    } else {
                        buyProp(props, getMonthCount(), type, dialog, durationMode);
                    }
                }
            });
        }
    }

    /**
     * Sends "times" for every type. Only type 6 adds gid and the duration mode as "type". Type 12
     * adds accountid and month, and types 10, 11 and 15 send only times.
     */
    private void buyProp(MyProps props, int month, int type, AlertDialog dialog, int durationMode) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        String url = "";

        if (durationMode == MODE_YEAR) {
            // In year mode the server also gets "times" as years times 12, so 2 years is sent as
            // "24 " with a trailing space. Month mode sends the month count in the same form.
            params.put("times", Integer.parseInt(timeCountView.getText().toString().trim()) * 12 + " ");
        } else {
            params.put("times", month + " ");
        }

        if (type == 6) {
            params.put("gid", props.getGid());
            params.put("type", durationMode);
            url = "https://api.liveshow.example/shop/buyCar";
        } else if (type == TYPE_LOVER_CARD) {
            url = "https://api.liveshow.example/shop/buyLoverCard";
        } else if (type == 11) {
            url = "https://api.liveshow.example/shop/buyStealthCard";
        } else if (type == 12) {
            params.add("accountid", props.getGid());
            params.add("month", month + "");
            url = "https://api.liveshow.example/shop/buyAccoutid";
        } else if (type == 15) {
            url = "https://api.liveshow.example/shop/buyPictureCard";
        }

        // A GET request. On code 200 it posts "action_refersh" on the MessageBus, schedules a list
        // refresh 500 ms later, shows a toast and closes the dialog. Other codes show a toast with
        // the code and message. A body that cannot be parsed only prints the stack trace.
        client.getRequest(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (jsonObject.optInt("code") == 200) {
                        MessageBus.getInstance().post("action_refersh");
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 500);
                        CommonUtils.showCustomToast("购买成功!");
                        dialog.dismiss();
                    } else {
                        CommonUtils.showCustomToast("操作失败!" + "错误码:" + code + " message:" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String content, Throwable error) {
                // The timeout toast is shown only while the adapter still has a context.
                if (mContext != null)
                    CommonUtils.showCustomToast("网络连接超时");
            }
        });
    }

    /**
     * Month mode yields "1".."11" and year mode yields "1" and "2". The list is cleared first so
     * that switching modes replaces the entries instead of appending to them. Any other mode value
     * leaves the list untouched.
     */
    private void fillMonthOptions(int durationMode) {
        switch (durationMode) {
            case MODE_MONTH:
                monthOptions.clear();
                for (int i = 1; i <= 11; i++)
                    monthOptions.add("" + i);
                break;
            case MODE_YEAR:
                monthOptions.clear();
                for (int j = 1; j <= 2; j++)
                    monthOptions.add("" + j);
                break;
        }
    }

    /**
     * Price times months, computed in long arithmetic. Example: price 300 over 3 months gives 900,
     * and 24 months of a large price does not overflow an int. The result is kept in totalPrice
     * for the balance check on buy.
     */
    private void updateTotalPrice(MyProps prop) {
        totalPrice = Long.valueOf(prop.getPrice()) * getMonthCount();
        priceView.setText("" + totalPrice);
    }

    /**
     * Reads the count shown in the dialog and multiplies it by 12 in year mode, so "2" becomes 24.
     * Text that is not an integer would throw NumberFormatException.
     */
    private int getMonthCount() {
        int count = Integer.valueOf(timeCountView.getText().toString().trim());
        if (durationMode != 0) {
            count = count * 12;
        }
        return count;
    }

    /**
     * Gives the chosen button the red background with white text and the other the grey background
     * with black text. It then sets the unit label, resets the count to "1", records the mode and
     * refills the options. An open MonthAdapter is notified so its dropdown shows the new list.
     * Callers recompute the price afterwards.
     */
    private void selectDurationMode(int mode) {
        switch (mode) {
            case MODE_MONTH:
                monthlyButton
                        .setBackgroundDrawable(mContext.getResources()
                                .getDrawable(
                                        R.drawable.shape_rectangle_cornerandredsolid));
                monthlyButton.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                yearButton.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(
                                R.drawable.shape_rectangle_cornerandgreysolid));
                yearButton.setTextColor(mContext.getResources().getColor(
                        R.color.black));
                timeUnitView.setText(mContext.getResources().getString(
                        R.string.month));
                timeCountView.setText("1");
                durationMode = MODE_MONTH;
                fillMonthOptions(MODE_MONTH);
                if (monthAdapter != null) {
                    monthAdapter.notifyDataSetChanged();
                }
                break;
            case MODE_YEAR:
                monthlyButton
                        .setBackgroundDrawable(mContext.getResources()
                                .getDrawable(
                                        R.drawable.shape_rectangle_cornerandgreysolid));
                monthlyButton.setTextColor(mContext.getResources().getColor(
                        R.color.black));
                yearButton.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(
                                R.drawable.shape_rectangle_cornerandredsolid));
                yearButton.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                timeUnitView
                        .setText(mContext.getResources().getString(R.string.year));
                timeCountView.setText("1");
                durationMode = MODE_YEAR;
                fillMonthOptions(MODE_YEAR);
                if (monthAdapter != null) {
                    monthAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * viplevel values read in fillPriceTiers. Levels 1 to 4 map to price multipliers 1, 4, 10 and
     * 20.
     */
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;
    private final int TYPE_FOUR = 4;


    private final int TYPE_ONE_ALT = 1;
    private final int TYPE_FOUR_ALT = 4;

    /**
     * Stock type of the item labelled "爱心卡", used both in bindProp and in buyProp.
     */
    private final int TYPE_LOVER_CARD = 10;
    private final int TYPE_LEVEL_TWENTY = 20;

    private final String currencyName = "九币";
    /**
     * Index among the PERIOD constants. onClick sets it, and showVipPicker resets it to 0.
     */
    private int selectedPeriod = 0;

    /**
     * The open top-card dialog, or null. The dismiss listener clears it, and the handler checks
     * for null before dismissing.
     */
    private AlertDialog useDialog;
    private List<MyProps> propList;

    //VIP相关
    private int selectedVipMonth = 0;

    private final int PERIOD_ONE = 0, PERIOD_THREE = 1, PERIOD_SIX = 2, PERIOD_TWELVE = 3;
    /**
     * Slots for the chosen date, replaced by loadAvailablePeriods. refreshPeriodView,
     * findActivePeriod, the period picker and the confirm button read it.
     */
    private List<TimePeriod> timeList = new ArrayList<>();
    /**
     * The dates offered in the top-card dialog, refilled by loadDateOptions each time the dialog
     * opens.
     */
    private List<String> dateOptions = new ArrayList<>();

    private TextView yearButton;
    private TextView monthlyButton;
    private TextView priceView;
    private TextView timeCountView, restMoneyView, buyButton, receiverNameView, timeUnitView;
    long totalPrice;
    /**
     * The most recent dropdown. The item clicks in the pickers and in MonthAdapter dismiss
     * whatever this field holds.
     */
    private PopupWindow popupWindow;
    private String carTypeLabel = " ";
    private MonthAdapter monthAdapter;
    private ArrayList<String> monthOptions;
    private int durationMode = MODE_MONTH;
    private EditText ridInput;
    private TextView dateView, periodView, tipsView, sureButton;
    private TimePeriodAdapter periodPicker;
    private StringListAdapter datePicker;
    /**
     * Created lazily once in showLoading and reused on later calls.
     */
    private Dialog loadingDialog;
    private MyPropsAdapter.ActionListener callback;
    /**
     * Index of the date currently shown. It is compared against the new pick so that picking the
     * same date does not reload its slots.
     */
    private int selectedDateIndex = 0;

    //对坐骑启用处理
    private void enableCar(MyProps props) {
        // Sends GET setcar with the token, the item id and type "1". It calls getToken directly,
        // so a logged-in user is required. On code 200 it clears isactive on every car in propList
        // and then sets this one, so this car ends up the only one flagged.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("id", props.getId() + "");
        params.put("type", "1");
        client.getRequest("https://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        int code = obj.optInt("code");
                        if (code == 200) {

                            for (MyProps cProps : propList) {
                                if (cProps.getStocktype() == 6)
                                    cProps.setIsactive(0);
                            }
                            props.setIsactive(1);
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("启用座驾失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }
        });
    }

    //对坐骑禁用处理
    private void disableCar(MyProps props) {
        // The same call with type "0". On success only this item is cleared, and other cars keep
        // their flags.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        params.put("id", props.getId() + "");
        params.put("type", "0");
        client.getRequest("https://api.liveshow.example/user/setcar", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            props.setIsactive(0);
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("停用座驾失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }
        });
    }


    //对靓号的启用处理
    private void setAccountActive(MyProps props, boolean flag) {
        // POSTs editAccountId with only accountid. flag only affects the local update: on 200
        // every account number in propList is cleared, and this one is set to 1 when flag is true
        // or left at 0 when it is false.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("accountid", props.getGid());
        client.postRequest("https://api.liveshow.example/user/editAccountId", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (s != null) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            for (MyProps cProps : propList) {
                                if (cProps.getStocktype() == 12)
                                    cProps.setIsactive(0);
                            }

                            if (flag == true)
                                props.setIsactive(1);
                            else
                                props.setIsactive(0);
                            notifyDataSetChanged();
                        } else {
                            CommonUtils.showCustomToast("操作失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                CommonUtils.showCustomToast("连接超时");
            }
        });
    }

    /**
     * Resets both selections, builds the four tier prices for this item's viplevel, and subclasses
     * RenewGuardAdapter with the activity, prices and label. Its onConfirm hands the chosen month
     * count to buyVip with the item's gid. A viplevel outside 1 to 4 leaves the price list empty.
     */
    private void showVipPicker(Context mContext, final MyProps props) {
        selectedPeriod = 0;
        selectedVipMonth = 0;
        ArrayList<Integer> monthPriceList = new ArrayList<>();
        fillPriceTiers(props.getViplevel(), monthPriceList);
        new RenewGuardAdapter((Activity) mContext, monthPriceList, carTypeLabel, false) {
            @Override
            protected void onConfirm(int position, int month) {
                selectedVipMonth = month;
                buyVip(props.getGid(), selectedVipMonth);

            }
        };
    }

    private void fillPriceTiers(int type, ArrayList<Integer> monthPriceList) {
        switch (type) {
            case TYPE_ONE:
                addPriceTiers(1, monthPriceList);
                break;
            case TYPE_TWO:
                addPriceTiers(4, monthPriceList);
                break;
            case TYPE_THREE:
                addPriceTiers(10, monthPriceList);
                break;
            case TYPE_FOUR:
                addPriceTiers(20, monthPriceList);
                break;
        }
    }

    /**
     * Scales the four base tiers. Example: multiplier 4 gives 200000, 540000, 1020000 and 1920000.
     */
    private void addPriceTiers(int multiplier, ArrayList<Integer> monthPriceList) {
        monthPriceList.add(50000 * multiplier);
        monthPriceList.add(135000 * multiplier);
        monthPriceList.add(255000 * multiplier);
        monthPriceList.add(480000 * multiplier);
    }


    /**
     * Stops with a toast when no user is logged in. Otherwise it sends GET buyvip with gid and
     * month. A null body is ignored, and any exception while parsing or handling the result is
     * only printed.
     */
    private void buyVip(String gid, final int month) {
        if (ZalvoTiaApplication.currentUser == null) {
            CommonUtils.showCustomToast("请登录！");
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("gid", gid);
        params.put("month", month);
        client.getRequest("https://api.liveshow.example/shop/buyvip", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String content) {
                if (content == null)
                    return;
                try {
                    JSONObject jo = new JSONObject(content);
                    // The code is read as a string. optString turns a numeric 200 into "200", so
                    // the string comparisons in handleVipResult match both forms.
                    String code = jo.optString("code");
                    handleVipResult(code, jo);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String content, Throwable error) {
                CommonUtils.showCustomToast("网络连接超时");
            }
        });
    }

    /**
     * "200" refreshes through the bus and, after a delay, the list, then copies money and
     * tokencoin from the first entry of data into the current user. "4300" shows the toast about
     * already owning a higher VIP, "4301" opens the pay guide and "4302" reports not logged in.
     * Any other code shows a failure toast.
     */
    private void handleVipResult(String code, JSONObject jo) {
        if ("200".equals(code)) {
            MessageBus.getInstance().post("action_refersh");
            CommonUtils.showCustomToast("购买成功");
            handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 500);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            JSONArray arr = jo.optJSONArray("data");
            if (arr != null && arr.length() > 0) {
                try {
                    JSONObject obj = (JSONObject) arr.get(0);
                    if (ZalvoTiaApplication.currentUser != null) {
                        ZalvoTiaApplication.currentUser.setMoney(obj.optLong("money"));
                        ZalvoTiaApplication.currentUser.setTokencoin(obj.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showCustomToast(e.getMessage());
                }
            }
        } else if ("4300".equals(code)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            CommonUtils.showCustomToast("亲，您已经拥有更高等级的VIP了哦！");
        } else if ("4301".equals(code)) {
            DialogHelper.showPayGuide(mContext, 0);
        } else if ("4302".equals(code)) {
            CommonUtils.showCustomToast("用户未登录");
        } else {
            CommonUtils.showCustomToast("购买失败");
        }

    }

    @Override
    public void onClick(View v) {
        // Maps the four VIP month rows to their PERIOD index. It only updates selectedPeriod.
        switch (v.getId()) {
            case R.id.shop_vip_month_one_ll:
                selectedPeriod = PERIOD_ONE;
                break;
            case R.id.shop_vip_month_three_ll:
                selectedPeriod = PERIOD_THREE;
                break;
            case R.id.shop_vip_month_six_ll:
                selectedPeriod = PERIOD_SIX;
                break;
            case R.id.shop_vip_month_twelve_ll:
                selectedPeriod = PERIOD_TWELVE;
                break;
        }
    }


    //显示用卡对话框
    private void showUseTopCardDialog() {
        // Shows the dialog first and then sizes it to nine tenths of the display width. Example:
        // 1080 px gives 972.
        useDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        useDialog.show();
        useDialog.setCancelable(false);
        useDialog.setCanceledOnTouchOutside(true);
        Window window = useDialog.getWindow();
        View v = LayoutInflater.from(mContext).inflate(R.layout.myprops_usetop_dialog, null);
        WindowManager.LayoutParams params = useDialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        float dialogWidth = width / 10.0F * 9.0F;
        params.width = (int) dialogWidth;

        useDialog.getWindow().setAttributes(params);

        // Clearing the field on dismiss lets the handler skip a closed dialog, and the next use
        // builds a new dialog.
        useDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                useDialog = null;
            }
        });

        window.setContentView(v);
        // Without clearing this flag, the EditText inside an AlertDialog would not bring up the
        // soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ridInput = (EditText) v.findViewById(R.id.et_rid);
        dateView = (TextView) v.findViewById(R.id.tv_data);
        periodView = (TextView) v.findViewById(R.id.tv_period);
        tipsView = (TextView) v.findViewById(R.id.tv_tips);
        sureButton = (TextView) v.findViewById(R.id.tv_sure);

        // The dates must be filled first, because the slot load and the date text both read entry
        // 0, and the index is reset to match it.
        loadDateOptions();
        loadAvailablePeriods(dateOptions.get(0));
        dateView.setText(dateOptions.get(0));
        selectedDateIndex = 0;
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date closes the popup and shows the text. A different index posts
                // MSG_SELECT_PERIOD to fetch that date's slots.
                datePicker = new StringListAdapter(mContext, dateOptions, new CallBack() {
                    @Override
                    public void doClick(String text, int position) {
                        popupWindow.dismiss();
                        dateView.setText(text);
                        if (selectedDateIndex != position) {
                            selectedDateIndex = position;
                            Message message = Message.obtain();
                            message.what = MSG_SELECT_PERIOD;
                            message.arg1 = position;
                            handler.sendMessage(message);
                        }
                    }
                });
                showDropDown(mContext, dateView, datePicker);
            }
        });
        periodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no slots loaded, nothing opens. Picking a slot only changes the period
                // text.
                if (timeList == null || timeList.size() == 0) {
                    return;
                }
                periodPicker = new TimePeriodAdapter(mContext, timeList, new CallBack() {
                    @Override
                    public void doClick(String text, int position) {
                        popupWindow.dismiss();
                        periodView.setText(text);
                    }
                });
                showDropDown(mContext, periodView, periodPicker);
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshPeriodView disables the button when no slot is free. An empty slot list
                // or blank period text also stops the request. A missing room id shows a prompt in
                // tipsView instead of sending.
                if (!sureButton.isEnabled()) {
                    return;
                }
                if (timeList == null || timeList.size() == 0) {
                    return;
                }
                if (TextUtils.isEmpty(periodView.getText())) {
                    return;
                }
                String useDate = dateView.getText().toString().trim();
                String useTime = periodView.getText().toString().trim();
                if (TextUtils.isEmpty(ridInput.getText())) {
                    tipsView.setText(mContext.getResources().getString(R.string.topcard_tips_inputrid));
                } else {
                    useTopCard(ridInput.getText().toString().trim(), useDate, useTime);
                }
            }
        });
    }

    //  useTopCard
    private void useTopCard(String rid, String date, String time) {
        // POSTs rid, date and time. Gson parses the body into BaseResultInfo, which is null on bad
        // JSON. The loading dialog appears on start and is hidden on both outcomes. Code 200 shows
        // a toast and sends MSG_BUY_SUCCESS. Code 4101 closes the dialog and passes the raw body
        // to LoginErrorHandler. Anything else shows the server message, or "数据出错" when there is
        // none.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.add("rid", rid);
        params.add("date", date);
        params.add("time", time);
        client.postRequest("https://api.liveshow.example/user/useTopCard", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                DebugLog.errorWithTag("sch", "rawJsonData=" + rawJsonData);
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo result) {
                hideLoading();
                if (result != null && result.getCode() == 200) {
                    ToastUtil.showToast(mContext, "启用成功！");
                    handler.sendEmptyMessage(MSG_BUY_SUCCESS);
                } else if (result != null && result.getCode() == 4101) {
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        LoginErrorHandler errorHandler = new LoginErrorHandler();
                        errorHandler.handleErrorResponse(mContext, rawJsonResponse);
                    }
                } else {
                    String message = "";
                    if (result != null) {
                        message = result.getMessage();
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = "数据出错";
                    }
                    ToastUtil.showToast(mContext, message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  BaseResultInfo errorResponse) {
                hideLoading();
                ToastUtil.showToast(mContext, "网络出错！");
            }
        });
    }

    /**
     * Entry 0 is today's date and entry 1 tomorrow's, as formatted by CommonUtils.
     */
    private void loadDateOptions() {
        dateOptions.clear();
        dateOptions.add(CommonUtils.getTodayDate());
        dateOptions.add(CommonUtils.getTomorrowDate());
    }

    /**
     * Puts the adapter in a ListView inside a focusable PopupWindow as wide as the anchor and
     * wrapped in height. It shows the popup 5 px up from the anchor's bottom edge and stores it in
     * popupWindow so item clicks can close it.
     */
    private void showDropDown(Context mContext, View anchorView, BaseAdapter adapter) {
        ListView lv = new ListView(mContext);
        lv.setCacheColorHint(0);
        lv.setVerticalScrollBarEnabled(false);
        lv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        lv.setCacheColorHint(0);
        lv.setFooterDividersEnabled(true);
        lv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_corner));

        popupWindow = new PopupWindow(lv, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lv.setAdapter(adapter);
        // A background drawable is required for a PopupWindow to close when the user touches
        // outside it. A transparent one leaves the ListView's own background visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(anchorView, 0, -5);
    }


    /**
     * POSTs preUseTopCard with the date. Code 200 with data replaces timeList and asks the handler
     * to refresh the slot view. Code 4101 closes the dialog and hands the body to
     * LoginErrorHandler. Any other result, including 200 with no data, and any network failure
     * show a toast and close the dialog.
     */
    private void loadAvailablePeriods(String date) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.add("date", date);
        client.postRequest("https://api.liveshow.example/user/preUseTopCard", params, new BaseJsonHttpResponseHandler<TimePeriodResult>() {
            @Override
            protected TimePeriodResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                TimePeriodResult result = null;
                try {
                    result = gson.fromJson(rawJsonData, TimePeriodResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TimePeriodResult result) {
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    timeList = result.getData().getTimelist();
                    handler.sendEmptyMessage(MSG_REFRESH_PERIOD);
                } else if (result != null && result.getCode() == 4101) {
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        LoginErrorHandler errorHandler = new LoginErrorHandler();
                        errorHandler.handleErrorResponse(mContext, rawJsonResponse);
                    }
                } else {
                    String message = "";
                    if (result != null) {
                        message = result.getMessage();
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = "数据出错";
                    }
                    ToastUtil.showToast(mContext, message);
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  TimePeriodResult errorResponse) {
                ToastUtil.showToast(mContext, "网络出错！");
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }
        });
    }

    /**
     * Has three outcomes. With no slots it shows a fixed grey slot text, disables confirm and
     * shows the no-slot tip. When no slot is free it shows the first slot in grey with the same
     * tip. Otherwise it shows the first free slot in black and enables confirm. Example: statuses
     * [1, 0, 0] show the second slot.
     */
    private void refreshPeriodView() {
        if (timeList == null || timeList.size() <= 0) {
            periodView.setText("23:30-00:00");
            periodView.setTextColor(mContext.getResources().getColor(R.color.period_taken_grey));
            sureButton.setEnabled(false);
            tipsView.setText(mContext.getString(R.string.topcard_tips_noperiod));
        } else {
            String availablePeriod = findActivePeriod();
            if (TextUtils.isEmpty(availablePeriod)) {
                periodView.setText(timeList.get(0).getTime());
                periodView.setTextColor(mContext.getResources().getColor(R.color.period_taken_grey));
                sureButton.setEnabled(false);
                tipsView.setText(mContext.getString(R.string.topcard_tips_noperiod));
            } else {
                periodView.setText(availablePeriod);
                periodView.setTextColor(mContext.getResources().getColor(R.color.black));
                sureButton.setEnabled(true);
                tipsView.setText(mContext.getString(R.string.topcard_tips_ensure));
            }
        }
    }

    private void showLoading() {
        // The dialog is created only once and only from an Activity context. With any other
        // context nothing is shown.
        if (loadingDialog == null && mContext instanceof Activity) {
            loadingDialog = CommonUtils.createLoadingDialog(mContext, "启用中...", true);
        }
        if (loadingDialog != null && !loadingDialog.isShowing() && mContext != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns the time of the first slot whose status is 0, or an empty string when the list is
     * empty or no such slot exists.
     */
    private String findActivePeriod() {
        if (timeList == null || timeList.size() == 0) {
            return "";
        }
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getStatus() == 0) {
                return timeList.get(i).getTime();
            }
        }
        return "";
    }

    /**
     * digitCount is parsed back to an int. Counts 3 to 7 set the colour and label on the given
     * button and return the matching background. Any other count returns -1 and leaves the button
     * as it was.
     */
    private int applyVipStyle(String digitCount, TextView accountNumber) {

        int defaultResId = -1;
        switch (Integer.valueOf(digitCount)) {
            case 3:
                defaultResId = R.drawable.vip1_background;
                accountNumber.setTextColor(Color.parseColor("#ff748c"));
                accountNumber.setText("三位号");
                break;
            case 4:
                defaultResId = R.drawable.vip2_background;
                accountNumber.setTextColor(Color.parseColor("#ffa768"));
                accountNumber.setText("四位号");
                break;
            case 5:
                defaultResId = R.drawable.vip3_background;
                accountNumber.setTextColor(Color.parseColor("#78a8ff"));
                accountNumber.setText("五位号");
                break;
            case 6:
                defaultResId = R.drawable.vip4_background;
                accountNumber.setTextColor(Color.parseColor("#14d5f4"));
                accountNumber.setText("六位号");
                break;
            case 7:
                defaultResId = R.drawable.vip5_background;
                accountNumber.setTextColor(Color.parseColor("#bb65ff"));
                accountNumber.setText("七位号");
                break;
        }
        return defaultResId;
    }

    private void styleAccountViews(TextView numberView, TextView levelView) {}


    /**
     * Dropdown rows for the renewal count. They read the shared monthOptions, so a notify after a
     * mode switch shows the new choices. prop is used to recompute the price after a pick.
     */
    public class MonthAdapter extends BaseAdapter {

        private MyProps prop;

        public MonthAdapter(MyProps props) {
            this.prop = props;
        }

        @Override
        public int getCount() {
            // monthOptions is created only in showAccountDialog for a logged-in user, so it may be
            // null here.
            return monthOptions == null ? 0 : monthOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return monthOptions == null ? null : monthOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return monthOptions == null ? 0 : position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and convertView is not reused.
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.shop_superaccount_dialog_list_item,
                    parent, false);
            TextView name=(TextView)v.findViewById(R.id.tv_name);
            name.setText(monthOptions.get(position));
            // Closes the popup, shows the picked count and recomputes totalPrice for this
            // adapter's item.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    timeCountView.setText(monthOptions.get(position));
                    updateTotalPrice(prop);
                }
            });

            return v;
        }

    }

    //购买完成接口回调
    public interface DoneListener {
        void onDone();
    }


}
