/*
 * Binds a ranked list of users to rows that show rank, avatar, wealth level icon, nickname and
 * total price. Rows are recycled through a holder kept as the view's tag. The top row shows a
 * badge drawable in place of a number. setUsers replaces the list and refreshes; a null list gives
 * zero rows.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class FansRankAdapter extends BaseAdapter {

    private Context context;
    private List<UserBase> users;

    public FansRankAdapter(Context context,List<UserBase> users){
        this.context = context;
        this.users = users;
    }

    public void setUsers(List<UserBase> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (users != null){
            return users.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here; the list view only asks for positions below getCount, which
        // is 0 for a null list.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list must be non-null here, since getView is only reached for positions below a
        // non-zero count.
        UserBase user = users.get(position);
        FansViewHolder holder = null;
        if(convertView == null){
            holder = new FansViewHolder();
            convertView = View.inflate(context, R.layout.live_room_fans_listview_item, null);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.fans_icon);
            holder.wealthIcon = (ImageView) convertView.findViewById(R.id.fans_wealth);
            holder.nickname = (TextView) convertView.findViewById(R.id.fans_nickname);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.fans_totalprice);
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }
        // Both branches set the background and text, because a recycled row may have last shown
        // the top badge. Other rows show a 1-based rank, so position 4 shows "5".
        if (position == 0){
            holder.rank.setBackgroundResource(R.drawable.fans_checked);
            holder.rank.setText("");
        } else {
            holder.rank.setBackgroundDrawable(null);
            holder.rank.setText((position + 1)+ "");
        }
        ZalvoTiaApplication.displayImage(holder.avatar,user.getAvatarUrl120());
        // The wealth value is passed as a string to the helper, which sets the matching level icon
        // on the image view.
        CommonUtils.setLevelIcon(user.getWealth() + "", holder.wealthIcon);
        holder.nickname.setText(user.getNickname());
        // The total price is shown as its plain number.
        holder.totalPrice.setText(user.getTotalprice() + "");

        return convertView;
    }

    class FansViewHolder{

        TextView rank;
        CircularImageView avatar;
        ImageView wealthIcon;

        TextView nickname;
        TextView totalPrice;

    }
}
