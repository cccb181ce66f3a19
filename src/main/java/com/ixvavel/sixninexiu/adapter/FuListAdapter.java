/*
 * Draws one row per FuBean, showing an icon, a name and a count, and highlights one chosen row.
 * The caller sets the item width and the selected index, and getView reads both. Width is applied
 * only when a row is first inflated, while the highlight is decided on every bind by comparing the
 * row's position with selectedIndex. Recycled rows keep their child views in a FuViewHolder stored
 * in the view tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.FuBean;

import java.util.List;

public class FuListAdapter extends BaseAdapter {
    /**
     * Caches the four child views of a row, so recycled rows skip findViewById.
     */
    class FuViewHolder {
        public ImageView icon;
        public ImageView selectIcon;
        public TextView nameText;
        public TextView numText;
    }

    private List<FuBean> fus;
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    /**
     * Width in pixels given to each newly inflated row. It stays 0 unless setItemWidth is called
     * before rows are created.
     */
    private int itemWidth;

    public FuListAdapter(Context context, List<FuBean> fus){
        this.fus = fus;
        this.context = context;
    }

    public void setItemWidth(int itemWidth){
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        if(fus == null){
            return 0;
        }else{
            return fus.size();
        }
    }

    /**
     * Only stores the index. Rows change only when the list asks for their views again.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Object getItem(int position) {
        return fus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FuViewHolder  viewHolder = null;
        if(convertView == null){
            viewHolder = new FuViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            // Inflating against the parent without attaching gives the row layout params, so
            // getLayoutParams on the next lines is not null.
            convertView = mInflater.inflate(R.layout.newyearfu_item, parent, false);

            viewHolder.icon = (ImageView)convertView.findViewById(R.id.fu_icon);
            viewHolder.selectIcon = (ImageView)convertView.findViewById(R.id.fu_icon_select);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.fu_name);
            viewHolder.numText = (TextView)convertView.findViewById(R.id.fu_num);

            // Runs only on the inflation branch. A recycled row keeps the width it got when it was
            // created, so changing itemWidth later does not resize existing rows.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = itemWidth;
            convertView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (FuViewHolder)convertView.getTag();
        }

        FuBean fuBean = fus.get(position);

        // A count of 0 or below hides the number. Name code 1 hides it again below whatever the
        // count is.
        viewHolder.numText.setVisibility(fuBean.getNum() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.numText.setText(""+fuBean.getNum());

        // The colour depends on whether the count is positive. The selected row overrides it after
        // the switch.
        viewHolder.nameText.setTextColor(fuBean.getNum() > 0 ? parent.getContext().getResources().getColor(R.color.fu_text) : parent.getContext().getResources().getColor(R.color.fu_text_not));

        // getName is an int code from 1 to 6 that picks the icon and label. Codes 2 to 6 use the
        // dimmed icon when the count is not positive. Code 1 always uses one icon and hides the
        // count. Any other code sets neither, so the view keeps the icon and label it already had.
        switch (fuBean.getName()){
            case 1:
                viewHolder.icon.setImageResource(R.drawable.fuicon_wufu);
                viewHolder.nameText.setText("五福到");
                viewHolder.numText.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.icon.setImageResource(fuBean.getNum() > 0 ? R.drawable.fuicon_pingan : R.drawable.fuicon_pingan_not);
                viewHolder.nameText.setText("平安福");
                break;
            case 3:
                viewHolder.icon.setImageResource(fuBean.getNum() > 0 ? R.drawable.fuicon_hexie : R.drawable.fuicon_hexie_not);
                viewHolder.nameText.setText("和谐福");
                break;
            case 4:
                viewHolder.icon.setImageResource(fuBean.getNum() > 0 ? R.drawable.fuicon_xingwang: R.drawable.fuicon_xingwang_not);
                viewHolder.nameText.setText("兴旺福");
                break;
            case 5:
                viewHolder.icon.setImageResource(fuBean.getNum() > 0 ? R.drawable.fuicon_jingye: R.drawable.fuicon_jingye_not);
                viewHolder.nameText.setText("敬业福");
                break;
            case 6:
                viewHolder.icon.setImageResource(fuBean.getNum() > 0 ? R.drawable.fuicon_jiuxiu: R.drawable.fuicon_jiuxiu_not);
                viewHolder.nameText.setText("九秀福");
                break;
        }

        // For example, with selectedIndex 2 only row 2 shows the select icon; with -1 no row does.
        viewHolder.selectIcon.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE );

        // Placed after the count-based colour so the selected colour wins.
        if(position == selectedIndex){
            viewHolder.nameText.setTextColor(parent.getContext().getResources().getColor(R.color.fu_text_select));
        }

        return convertView;
    }
}
