/*
 * Binds a list of bet chips to list rows, each row showing the chip's icon and a text of its name
 * followed by a colored amount label. getView reuses rows through a ChipViewHolder kept in the
 * view's tag, so the view lookups run only when a row is first inflated. A null chip list counts
 * as zero rows.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.view.game.CupidView;

import java.util.List;

public class BetChipAdapter extends BaseAdapter {

    private Context context;
    private List<CupidView.BetChip> chips;

    public BetChipAdapter(Context context, List<CupidView.BetChip> chips) {
        this.context = context;
        this.chips = chips;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the widget shows no rows instead of failing.
        return this.chips==null? 0 : chips.size();
    }

    public CupidView.BetChip getChip(int position) {
        return this.chips == null? null : chips.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getChip(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CupidView.BetChip chip = chips.get(position);
        View view;
        ChipViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, set below when the row was
        // inflated, so the lookups are skipped.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ChipViewHolder) view.getTag();
        } else {
            viewHolder = new ChipViewHolder();
            // The row is inflated with a null parent, so the root layout params from the XML are
            // not applied.
            view = LayoutInflater.from(context).inflate(R.layout.pop_beton_list_item, null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_chip_icon);
            viewHolder.desc = (TextView) view.findViewById(R.id.tv_chip_desc);
            view.setTag(viewHolder);
        }

        viewHolder.icon.setImageResource(chip.iconRes);
        bindChipText(viewHolder.desc, chip);
        return view;
    }

    /**
     * The span covers only the amount: for name "A" and amount 1000 the text is "A 1千", start is 2
     * (name length plus the space) and end is 4, so only "1千" is colored.
     */
    private void bindChipText(TextView textView, CupidView.BetChip chip) {
        SpannableStringBuilder builder = new SpannableStringBuilder(chip.name + " " + formatAmount(chip.amount));
        int start = chip.name.length() + 1;
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Only the four listed chip values have their own label; any other amount, including zero or
     * negative, falls to the default and shows the same label as 100.
     */
    private String formatAmount(int amount) {
        switch (amount) {
            case 100:
                return "1百";
            case 1000:
                return "1千";
            case 10000:
                return "1万";
            case 100000:
                return "10万";
            default:
                return "1百";
        }
    }

    /**
     * Holds the row's two views so a recycled row can be rebound without searching its layout
     * again.
     */
    class ChipViewHolder {
        private ImageView icon;
        private TextView desc;
    }
}
