/*
 * Drives a bottom or side dialog whose grid lists subscription prices for 1, 3, 6 and 12 months,
 * with this class acting as the grid's adapter; another constructor instead shows a payment-method
 * dialog for a recharge amount. Each constructor shows its dialog at once, so creating an instance
 * is what opens the UI. The grid reads the shared prices list, which the two option buttons refill
 * in place before calling notifyDataSetChanged. Tapping a cell sets months through selectMonths,
 * and the confirm button hands selectedIndex with months (or payType in the recharge dialog) to
 * the subclass's onConfirm.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixvavel.sixninexiu.view.HeaderGridView;

import java.util.ArrayList;

/**
 * 守护续费 adapter
 */
public abstract class RenewGuardAdapter extends BaseAdapter{
    /**
     * Image loader options built by initDisplayOptions, using badge_default as the placeholder
     * while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Duration chosen in the grid, always one of 1, 3, 6 or 12 because selectMonths sets only
     * those; the default 1 matches position 0, so the first cell starts highlighted.
     */
    private int months = 1;
    private Activity activity;
    public static int MODE_OPEN = 1;
    public static int MODE_RENEW=2;
    /**
     * Cell background views in the order cells were first inflated; selectMonths treats an index
     * here as the grid position.
     */
    private ArrayList<View> priceViews = new ArrayList<>();
    /**
     * Check-mark views, filled alongside priceViews so both lists share the same indexes.
     */
    private ArrayList<View> checkedViews = new ArrayList<>();
    /**
     * Prices in 九币, one per grid cell; getView divides each by its months and by 1000 to show a
     * yuan-per-month figure.
     */
    private ArrayList<Integer> prices;
    private Boolean showDiscount=true;
    private String nickname;
    private String serviceText;
    /**
     * Current user's money as text, parsed on every cell tap to compare with the tapped price.
     */
    private String balance;
    /**
     * Payment method picked in the recharge dialog, 1 to 4 in the order the pay icons are
     * registered; sent as onConfirm's second argument there.
     */
    int payType=1;
    private ArrayList<Integer> firstOptionPrices;
    private ArrayList<Integer> secondOptionPrices;
    private String firstOptionText;
    private String secondOptionText;
    /**
     * Which option list is shown, 0 for the first and 1 for the second; sent as onConfirm's first
     * argument.
     */
    int selectedIndex=0;
    /**
     * Compared with MODE_OPEN and MODE_RENEW to pick the tip and button label; any other value,
     * such as the default 0, only hides the tip.
     */
    private int mode = 0;
    /**
     * Views of one grid cell, kept as the cell's tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        TextView moneyText;
        TextView durationText;
        TextView priceText;
        TextView giftText;
        View shopLayout;
        View checkedIcon;
    }
    /**
     * Opens the recharge dialog for coins instead of the price grid; its confirm sends
     * selectedIndex (0 by default) and payType.
     */
    public RenewGuardAdapter(Activity activity,int coins,Boolean showDiscount) {
        showRechargeDialog(activity,coins);
    }
    private boolean landscape = false;
    /**
     * Single price list with a fixed service text; the option selector is hidden, landscape stays
     * false and the caller's list is used directly as prices.
     */
    public RenewGuardAdapter(Activity activity, ArrayList prices,String serviceText,Boolean showDiscount) {
        this.activity = activity;
        this.prices = prices;
        this.nickname = ZalvoTiaApplication.currentUser.getNickname();
        this.serviceText = serviceText;
        this.balance = String.valueOf(ZalvoTiaApplication.currentUser.getMoney());
        this.showDiscount = showDiscount;
        showRenewDialog(false);
        initDisplayOptions();
    }

    /**
     * Two price lists behind two option buttons; landscape is assigned before showRenewDialog
     * because it picks the layout, and showRenewDialog(true) copies the first list into a new
     * prices list.
     */
    public RenewGuardAdapter(Activity activity, boolean landscape, ArrayList firstOptionPrices, ArrayList secondOptionPrices,
                             String firstOptionText, String secondOptionText, Boolean showDiscount, int mode) {
        this.activity = activity;
        this.nickname = ZalvoTiaApplication.currentUser.getNickname();
        this.balance = String.valueOf(ZalvoTiaApplication.currentUser.getMoney());
        this.showDiscount = showDiscount;
        this.firstOptionPrices = firstOptionPrices;
        this.secondOptionPrices = secondOptionPrices;
        this.firstOptionText = firstOptionText;
        this.secondOptionText = secondOptionText;
        this.mode = mode;
        this.landscape = landscape;
        showRenewDialog(true);
        initDisplayOptions();
    }

    /**
     * Called when the user confirms; option is selectedIndex, and the second value is months from
     * the price dialog or payType from the recharge dialog.
     */
    protected abstract void onConfirm(int option, int months);

    public void showRenewDialog(Boolean showOption) {
        final AlertDialog dialog = new AlertDialog.Builder(activity,R.style.CustomBgTransparentDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        // Shown before the content is set, because AlertDialog installs its own content on first
        // show and would replace a layout set earlier.
        dialog.show();
        final Window window = dialog.getWindow();
        View layout;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Landscape makes the dialog as tall as the screen's short side and anchors it right;
        // otherwise it is as wide as the short side and anchored to the bottom.
        if (landscape){
            layout = LayoutInflater.from(activity).inflate(R.layout.renew_guard_dialog_land, null);
            params.height = ZalvoTiaApplication.getScreenShortSide(activity);
            dialog.getWindow().setAttributes(params);
            window.setGravity(Gravity.RIGHT);
        }else {
            layout = LayoutInflater.from(activity).inflate(R.layout.renew_guard_dialog, null);
            params.width = ZalvoTiaApplication.getScreenShortSide(activity);
            dialog.getWindow().setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }

        window.setContentView(layout);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final TextView service1 = (TextView) layout.findViewById(R.id.tv_service1);
        final TextView service2 = (TextView) layout.findViewById(R.id.tv_service2);
        final TextView data_time = (TextView) layout.findViewById(R.id.shop_superaccount_kaitong);
        final TextView tvTips = (TextView) layout.findViewById(R.id.buy_tip);
        final TextView btn_pay = (TextView) layout.findViewById(R.id.shop_super_buy);
        if (mode == MODE_OPEN){
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(Html.fromHtml("或进入微信小程序搜索<font color=\"#ff638a\">\"星河互娱\"</font>邀请好友完成任务免费解锁"));
            btn_pay.setText("确认开通");
        }else if(mode==MODE_RENEW){
            tvTips.setVisibility(View.GONE);
            btn_pay.setText("确定");
            data_time.setText("(开通/续费)账号：");
        }else {
            tvTips.setVisibility(View.GONE);
        }
        // With options, the single service text is hidden and prices becomes a fresh copy of
        // firstOptionPrices, so the option listeners clear and refill that copy rather than the
        // caller's lists.
        if (showOption){
            layout.findViewById(R.id.tv_service).setVisibility(View.GONE);
            layout.findViewById(R.id.tv_service_title).setVisibility(View.GONE);
            layout.findViewById(R.id.ll_select).setVisibility(View.VISIBLE);
            service1.setText(firstOptionText);
            service2.setText(secondOptionText);
            prices = new ArrayList<>();
            prices.addAll(firstOptionPrices);
        }else {
            ((TextView)layout.findViewById(R.id.tv_service)).setText(serviceText);
            layout.findViewById(R.id.ll_select).setVisibility(View.GONE);
        }
        HeaderGridView getGifeGridView = (HeaderGridView) layout.findViewById(R.id.badges_gv);
        // From here the grid pulls its cells from this adapter, so getCount and getView read
        // prices.
        getGifeGridView.setAdapter(this);

        service1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refilling in place keeps the list the adapter already reads; months is
                // untouched, so the same position stays highlighted after the rebind.
                prices.clear();
                prices.addAll(firstOptionPrices);
                service1.setBackgroundResource(R.drawable.shape_rectangle_cornerandredsolid);
                service1.setTextColor(Color.parseColor("#ffffff"));
                service2.setBackgroundResource(R.drawable.shape_rectangle_cornerandgreysolid);
                service2.setTextColor(Color.parseColor("#000000"));
                notifyDataSetChanged();
                selectedIndex=0;
            }
        });
        service2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prices.clear();
                prices.addAll(secondOptionPrices);
                service1.setBackgroundResource(R.drawable.shape_rectangle_cornerandgreysolid);
                service1.setTextColor(Color.parseColor("#000000"));
                service2.setBackgroundResource(R.drawable.shape_rectangle_cornerandredsolid);
                service2.setTextColor(Color.parseColor("#ffffff"));
                notifyDataSetChanged();
                selectedIndex=1;
            }
        });
        // Confirm reports the current option and duration, then closes the dialog if it is still
        // showing.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(selectedIndex,months);
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        ((TextView)layout.findViewById(R.id.shop_super_recievername)).setText(nickname);
        TextView  tv_yue = (TextView)layout.findViewById(R.id.tv_yue);
        tv_yue.setText(balance);
    }
    public  void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder().bitmapConfig(
                Bitmap.Config.RGB_565).showStubImage(R.drawable.badge_default)
                .showImageForEmptyUri(R.drawable.badge_default)
                .showImageOnFail(R.drawable.badge_default)
                .showImageOnLoading(R.drawable.badge_default)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }


    @Override
    public int getCount() {
        // Count follows prices, but getView labels durations only for positions 0 to 3.
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.renew_guard_dialog_item,
                    null);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_moner_one);
            holder.shopLayout=convertView.findViewById(R.id.ll_shop_one);
            holder.durationText=(TextView) convertView.findViewById(R.id.tv_data);
            holder.priceText=(TextView) convertView.findViewById(R.id.tv_convert_one);
            holder.giftText=(TextView) convertView.findViewById(R.id.tv_zengsong);
            holder.checkedIcon=convertView.findViewById(R.id.shop_ischecked_one);
            convertView.setTag(holder);

            // Added only when a new cell is inflated, so recycled cells are not collected twice.
            priceViews.add(holder.shopLayout);
            checkedViews.add(holder.checkedIcon);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cell matching months is drawn as selected on every bind, so a rebind keeps the
        // highlight in step with the months that confirm will send.
        if((position==0&&months==1)||(position==1&&months==3)||(position==2&&months==6)||(position==3&&months==12)){
            holder.shopLayout.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }else {
            holder.shopLayout.setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }
        switch (position){
            case 0:
                // Integer division truncates: a price of 30500 gives 30500/1/1000 = 30, shown as
                // 折合¥30/月.
                holder.priceText.setText("折合¥" + prices.get(position)/1/1000 + "/月");
                holder.durationText.setText("一个月");

                break;
            case 1:
                holder.priceText.setText("折合¥" + prices.get(position)/3/1000 + "/月");
                holder.durationText.setText("三个月");
                break;
            case 2:
                holder.priceText.setText("折合¥" + prices.get(position)/6/1000 + "/月");
                holder.durationText.setText("六个月");

                // With the discount, 15 free days make six months count as 6.5: 60000/6.5/1000 =
                // 9.23, cast to 9.
                if (showDiscount){
                    holder.priceText.setText("折合¥" + (int) (prices.get(position)/6.5/1000) + "/月");
                    holder.giftText.setVisibility(View.VISIBLE);
                    holder.giftText.setText("赠送15天");
                }
                break;
            case 3:
                holder.priceText.setText("折合¥" + prices.get(position)/12/1000 + "/月");
                holder.durationText.setText("十二个月");

                // Thirty free days make twelve months count as 13: 120000/13 = 9230, then
                // 9230/1000 = 9 in integer division.
                if (showDiscount){
                    holder.priceText.setText("折合¥" + prices.get(position)/13/1000 + "/月");
                    holder.giftText.setVisibility(View.VISIBLE);
                    holder.giftText.setText("赠送30天");
                }else{
                    // Without the discount this cell shows the ll_mini_money view instead of a
                    // gift label.
                    convertView.findViewById(R.id.ll_mini_money).setVisibility(View.VISIBLE);
                }
                break;
        }
        holder.moneyText.setText(prices.get(position) + "九币");

        // The highlight moves even when the balance is short; the toast only warns and the
        // selection stays.
        holder.shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMonths(position);
                // balance must be a plain integer string, otherwise parseInt throws here.
                if (Integer.parseInt(balance)<prices.get(position)){
                    ToastUtil.showToast(activity,"九币不足啦！");
                }

            }
        });
        return convertView;
    }
    /**
     * Restyles every collected cell so only index is marked, then maps index 0 to 3 onto 1, 3, 6
     * or 12 months; any other index leaves months as it was.
     */
    private void selectMonths(int index) {

        for(int i=0;i<priceViews.size();i++){
            if(index==i){
                priceViews.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
                checkedViews.get(i).setVisibility(View.VISIBLE);
            }else {
                priceViews.get(i).setBackgroundResource(R.drawable.shape_noble_price_rbtn_transparent_nomal);
                checkedViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
        switch(index){
            case 0:
                months = 1;
                break;
            case 1:
                months = 3;
                break;
            case 2:
                months = 6;
                break;
            case 3:
                months = 12;
                break;
        }
    }

    /**
     * Uses its own local list of eight views, separate from the grid's field of the same name.
     */
    private void showRechargeDialog( Activity activity,int coins){
        final ArrayList<View> priceViews = new ArrayList<>();
        final AlertDialog dialog = new AlertDialog.Builder(activity,R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        final View layout = LayoutInflater.from(activity).inflate(R.layout.recharge_hom_dialog, null);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ZalvoTiaApplication.getScreenShortSide(activity);
        dialog.getWindow().setAttributes(params);
        window.setContentView(layout);
        window.setGravity(Gravity.BOTTOM);
        ((TextView)layout.findViewById(R.id.tv_money)).setText(""+coins*1000);
        TextView btn_pay = (TextView) layout.findViewById(R.id.shop_super_buy);
        btn_pay.setText("确认支付  ¥"+coins);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Sends payType as the second value and leaves the dialog open.
                    onConfirm(selectedIndex,payType);
            }
        });
        // the first four views are check marks, the next four the matching pay option icons
        priceViews.add(layout.findViewById(R.id.pay_checked_1));
        priceViews.add(layout.findViewById(R.id.pay_checked_2));
        priceViews.add(layout.findViewById(R.id.pay_checked_3));
        priceViews.add(layout.findViewById(R.id.pay_checked_4));
        priceViews.add(layout.findViewById(R.id.iv_wx));
        priceViews.add(layout.findViewById(R.id.iv_zf));
        priceViews.add(layout.findViewById(R.id.iv_yl));
        priceViews.add(layout.findViewById(R.id.iv_phone));
        // Runs over the first half of the list: each check mark starts hidden, and the icon at i+4
        // gets a tap listener and a size.
        for(int i=0;i<priceViews.size()/2;i++){
            priceViews.get(i).setVisibility(View.GONE);
            final int finalI = i;
            priceViews.get(i+4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four marks are hidden before the tapped one is shown, so exactly one is
                    // visible; payType becomes i+1, so the fourth icon gives 4.
                    priceViews.get(0).setVisibility(View.GONE);
                    priceViews.get(1).setVisibility(View.GONE);
                    priceViews.get(2).setVisibility(View.GONE);
                    priceViews.get(3).setVisibility(View.GONE);
                    payType= finalI +1;
                    priceViews.get(finalI).setVisibility(View.VISIBLE);

                }
            });
            // Each icon row is as wide as the screen's short side and one eighth of it tall: a
            // short side of 1080 gives 1080 by 135.
            ViewGroup.LayoutParams lp2 = priceViews.get(i+4).getLayoutParams();
            lp2.width = ZalvoTiaApplication.getScreenShortSide(activity);
            lp2.height = ZalvoTiaApplication.getScreenShortSide(activity)/8;
            priceViews.get(i+4).setLayoutParams(lp2);
        }
    }
}
