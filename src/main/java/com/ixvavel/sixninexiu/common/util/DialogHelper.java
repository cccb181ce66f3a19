/*
 * Shows a pay-guide dialog and a renewal dialog, both built from AlertDialog with custom layouts.
 * showPayGuide uses the static dialogShowing flag to allow one guide at a time, and its pay button
 * opens ZhifuActivity, passing rid when it is positive. GuardRenewAdapter builds and shows its
 * dialog from its constructor and acts as the adapter of the grid inside it. It records the tapped
 * item in selectedId and hands that id to the subclass's onRenewSelected when the buy button is
 * pressed.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.view.HeaderGridView;

import java.util.ArrayList;

public class DialogHelper {
	AlertDialog dialog;
	/**
	 * Shared by all showPayGuide calls: set when the guide is shown, cleared by its dismiss
	 * listener; while it is true, further calls return at once.
	 */
	public static boolean dialogShowing = false;

	public interface ActionCallback {
		void onAction();
	}

    /**
     * A non-null context is cast to Activity for the finishing check, so it must be an Activity or
     * the cast throws ClassCastException.
     */
    public static void showPayGuide(final Context context, final int rid){
        if (dialogShowing) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context,
                R.style.CustomBgTransparentDialog).create();
        // Nothing is shown, and the flag stays false, when the context is null or the activity is
        // finishing.
        if (context != null && ((Activity) context != null && !((Activity) context).isFinishing())) {
            if(!dialog.isShowing()){
                dialog.show();
                dialogShowing = true;
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            Window window = dialog.getWindow();

            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(R.layout.guide_pay, null);
            // Content is set on the window after show(), replacing the standard layout AlertDialog
            // installs when it is first shown.
            window.setContentView(view);
            view.findViewById(R.id.guide_pay_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.guide_pay_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also clears dialogShowing through the listener before the
                    // pay screen opens.
                    dialog.dismiss();
                    Intent intent = new Intent(context, ZhifuActivity.class);
                    // With a rid of zero or less, the intent carries no rid extra.
                    if(rid > 0){
                        intent.putExtra("rid", rid);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * A non-static inner class, so creating one needs an enclosing DialogHelper instance;
     * subclasses supply onRenewSelected.
     */
    public abstract class GuardRenewAdapter extends BaseAdapter {

        private Activity activity;
        private DisplayImageOptions displayOptions;
        private ArrayList<Integer> items;
        private String title;
        private String hint;
        private String description;
        private int selectedId;

        public GuardRenewAdapter(Activity act, ArrayList items, String title, String desc, String hint) {
            activity = act;
            // The raw list is stored as ArrayList<Integer>, so its elements must be Integers, or
            // the assignment in the item click throws ClassCastException.
            this.items = items;
            this.title = title;
            this.description = desc;
            this.hint = hint;
            // Constructing the adapter is what opens the renewal dialog, since the dialog is shown
            // right here.
            initDialog();
        }

        public void initDialog(){
            final AlertDialog alertDialog = new AlertDialog.Builder(activity,
                    R.style.CustomBgTransparentDialog).create();
            alertDialog.show();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(true);
            Window window = alertDialog.getWindow();

            LayoutInflater mInflater = LayoutInflater.from(activity);
            View view = mInflater.inflate(R.layout.renew_guard_dialog, null);
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            // The width comes from getScreenShortSide, and gravity BOTTOM pins the dialog to the
            // bottom edge.
            layoutParams.width = ZalvoTiaApplication.getScreenShortSide(activity);
            alertDialog.getWindow().setAttributes(layoutParams);
            window.setContentView(view);
            window.setGravity(Gravity.BOTTOM);
            // Clearing FLAG_ALT_FOCUSABLE_IM restores normal soft-keyboard interaction for the
            // window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            HeaderGridView gvList = view.findViewById(R.id.badges_gv);
            // This adapter feeds the grid, so getView below builds its cells.
            gvList.setAdapter(this);
            view.findViewById(R.id.shop_super_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedId is 0 until a grid item is tapped, so pressing buy first passes 0.
                    onRenewSelected(selectedId);
                }
            });

        }

        /**
         * Package-private, so only subclasses in this package can implement it.
         */
        abstract void onRenewSelected(int rid);

        public void initDisplayOptions() {
            // Uses badge_default for the stub, empty-URI, failure and loading images, RGB_565 (2
            // bytes a pixel instead of 4 for ARGB_8888) and disk caching; displayOptions stays
            // null until this runs.
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showStubImage(R.drawable.badge_default)
                    .showImageForEmptyUri(R.drawable.badge_default)
                    .showImageOnFail(R.drawable.badge_default)
                    .showImageOnLoading(R.drawable.badge_default)
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ShopItemHolder holder;
            // Recycled rows reuse the holder kept in the view's tag, so inflation and view lookups
            // happen only for new rows.
            if (convertView == null) {
                holder = new ShopItemHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.renew_guard_dialog_item, null);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_moner_one);
                holder.llShop = convertView.findViewById(R.id.ll_shop_one);
                holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
                holder.tvConvert = (TextView) convertView.findViewById(R.id.tv_convert_one);
                holder.tvGift = (TextView) convertView.findViewById(R.id.tv_zengsong);
                holder.shopChecked = convertView.findViewById(R.id.shop_ischecked_one);
                convertView.setTag(holder);
            } else {
                holder = (ShopItemHolder) convertView.getTag();
            }
            // Concatenating with an empty string turns the Integer into its decimal text.
            holder.tvMoney.setText(""+items.get(position));
            // The listener is rebound on every call, so a recycled row reports the item at its
            // current position.
            holder.llShop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap only records the id; the dialog's buy button is what sends it.
                    selectedId = items.get(position);
                }
            });
            return convertView;
        }

        class ShopItemHolder {
            TextView tvMoney;
            View llShop;
            TextView tvData, tvConvert, tvGift;
            View shopChecked;
        }

    }
}
