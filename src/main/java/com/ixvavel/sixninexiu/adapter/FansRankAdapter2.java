/*
 * Binds a fan ranking list of UserBase entries, reusing rows through a holder kept in the view
 * tag. Rank comes only from list order. The first three indexes get a crown drawable, an empty
 * rank number and first, second or third avatar border colors. Later indexes hide the crown, show
 * their one-based rank and use a white border. Each row also shows the avatar, a level icon from
 * wealth, a family badge unless the member type is 0, the nickname and the total price.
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

public class FansRankAdapter2 extends BaseAdapter {

    private List<UserBase> users;
    private Context context;

    public FansRankAdapter2(Context context, List<UserBase> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list yields no rows; getItem and getView still index the list directly.
        if (users == null) {
            return 0;
        }

        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserBase userBase = users.get(position);
        FansRankViewHolder holder;
        if (convertView == null) {
            holder = new FansRankViewHolder();
            convertView = View.inflate(context, R.layout.mb_fans_rank_item, null);
            holder.rankCountText = (TextView) convertView.findViewById(R.id.mb_rank_count);
            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.mb_rank_avatar);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.mb_rank_nickname);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.mb_rank_level);
            holder.badgeText = (TextView) convertView.findViewById(R.id.mb_rank_badge);
            holder.coinText = (TextView) convertView.findViewById(R.id.mb_rank_coin);
            holder.crownIcon = (ImageView) convertView.findViewById(R.id.iv_crown);

            convertView.setTag(holder);
        } else {
            holder = (FansRankViewHolder) convertView.getTag();
        }

        // Index 0 is drawn as first place, with the first crown drawable and the first border
        // color.
        if (position == 0) {
            holder.crownIcon.setVisibility(View.VISIBLE);
            holder.crownIcon.setBackgroundResource(R.drawable.ic_live_auditorium_1);
            holder.rankCountText.setText("");
            holder.avatarView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_first));
        } else if (position == 1) {
            holder.crownIcon.setVisibility(View.VISIBLE);
            holder.crownIcon.setBackgroundResource(R.drawable.ic_live_auditorium_2);
            holder.rankCountText.setText("");
            holder.avatarView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_second));
        } else if (position == 2) {
            holder.crownIcon.setVisibility(View.VISIBLE);
            holder.crownIcon.setBackgroundResource(R.drawable.ic_live_auditorium_3);
            holder.rankCountText.setText("");
            holder.avatarView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_third));
        } else {
            holder.crownIcon.setVisibility(View.GONE);
            // Ranks from the fourth row on are shown as position + 1, so index 3 shows 4; the text
            // background and color are set only in this branch.
            holder.rankCountText.setText((position+1)+"");
            holder.avatarView.setBorderColor(context.getResources().getColor(R.color.white));
            holder.rankCountText.setBackgroundResource(R.drawable.transparent);
            holder.rankCountText.setTextColor(context.getResources().getColor(R.color.mb_live_float_tab_default));
        }


        ZalvoTiaApplication.displayImage(holder.avatarView, userBase.getHeadimage120());
        CommonUtils.setLevelIcon("" + userBase.getWealth(), holder.levelIcon);

        // Member type 0 clears the text and sets a transparent background, so a recycled row drops
        // an earlier badge; other types go to CommonUtils.setFamilyBadge.
        if (userBase.getMemberType() == 0) { // 非家族成员
            holder.badgeText.setText("");
            holder.badgeText.setBackgroundDrawable(ZalvoTiaApplication.appContext.getResources().getDrawable(R.drawable.transparent));
        }else{
            CommonUtils.setFamilyBadge(userBase.getMemberType(), holder.badgeText, userBase.getFamilyBadge());
        }


        holder.nicknameText.setText(userBase.getNickname());
        // Concatenating with an empty string turns the total price into its plain string form.
        holder.coinText.setText("" + userBase.getTotalprice());

        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflation and reused through the view tag.
     */
    class FansRankViewHolder {
        TextView rankCountText;
        CircularImageView avatarView;
        TextView nicknameText;
        ImageView levelIcon;
        TextView badgeText;
        TextView coinText;
        ImageView crownIcon;
    }

}
