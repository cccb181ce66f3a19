/*
 * Renders rows of UserBase entries for audience or ranking lists, reusing row views through a
 * holder kept in the view tag. Each row sets a rank icon, a VIP tier icon, a device icon, manager
 * and operator markers, an account number, the avatar, a level icon, a family badge and the
 * nickname. Every optional view is switched between VISIBLE and GONE, so a recycled row carries
 * nothing over. When rankType equals the static topRankType, the first three avatars get distinct
 * border colors; in all other cases borders are white.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class AudienceListAdapter extends BaseAdapter {

    public static int defaultRankType = 1;

    /** 前三名头像显示特殊边框颜色的榜单类型 */
    public static int topRankType;

    private List<UserBase> users;

    private Context context;

    /**
     * Compared with topRankType in getView. topRankType stays 0 until something assigns it, so an
     * adapter built with rankType 0 is then drawn as the top list.
     */
    private int rankType = 0;

    public AudienceListAdapter(Context context, List<UserBase> users, int rankType){
        this.context = context;
        this.users = users;
        this.rankType = rankType;

    }

    @Override
    public int getCount() {
        // A null list yields no rows; getItem and getView still index the list directly.
        if(users == null){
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
        AudienceViewHolder holder;
        if(convertView == null){
            holder = new AudienceViewHolder();
            convertView = View.inflate(context, R.layout.mblive_audience_item,null);


            holder.avatarView = (CircularImageView) convertView.findViewById(R.id.mb_audience_avatar);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.mb_audience_nickname);
            holder.wealthLevelIcon = (ImageView) convertView.findViewById(R.id.mb_audience_level);
            holder.rankLevelIcon = (ImageView) convertView.findViewById(R.id.iv_user_rank_level);
            holder.badgeText = (TextView) convertView.findViewById(R.id.mb_audience_badge);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.mb_audience_vip);
            holder.mobileIcon = (ImageView) convertView.findViewById(R.id.mb_audience_mobile);
            holder.managerIcon = (ImageView) convertView.findViewById(R.id.mb_audience_manager);
            holder.accountIcon = (ImageView) convertView.findViewById(R.id.mb_audience_useraccount);
            holder.accountNumText = (TextView) convertView.findViewById(R.id.mb_audience_usernum);
            holder.operatorIcon = (ImageView) convertView.findViewById(R.id.mb_audience_operater);

            convertView.setTag(holder);
        }else{
            holder = (AudienceViewHolder) convertView.getTag();
        }


        //显示段位图标
        int grade = userBase.getGrade();
        int star = userBase.getGradeStar();
        int dan = userBase.getDan();
        // The rank icon shows only when dan and grade are non-zero and CommonUtils resolves a
        // resource for the three values; -1 means no icon. The same lookup is repeated to set the
        // image.
        if(dan != 0 && grade != 0 && CommonUtils.getRankIconRes(dan,grade,star)!=-1){
            holder.rankLevelIcon.setVisibility(View.VISIBLE);
            holder.rankLevelIcon.setImageResource(CommonUtils.getRankIconRes(dan, grade, star));
        }else{
            holder.rankLevelIcon.setVisibility(View.GONE);
        }
        //显示vip图标
        if (userBase.getViplevel() == 1) {
            // VIP levels 1 to 4 each pick their own drawable; any other level hides the icon.
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_one);
        } else if (userBase.getViplevel() == 2) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_two);
        } else if (userBase.getViplevel() == 3) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_three);
        } else if (userBase.getViplevel() == 4) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ns_live_audience_vip_four);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }

        //显示手机类型图标
        if (userBase.getOs() == 1) {//安卓
            // Only os values 1 and 2 show a device icon; other values hide it.
            holder.mobileIcon.setVisibility(View.VISIBLE);
            holder.mobileIcon.setImageResource(R.drawable.android);
        } else if (userBase.getOs() == 2) {//iphone
            holder.mobileIcon.setVisibility(View.VISIBLE);
            holder.mobileIcon.setImageResource(R.drawable.iphone);
        } else {
            holder.mobileIcon.setVisibility(View.GONE);
        }
        //显示房管图标
        if (userBase.getManagerLevel() <= 0) {
            // Any positive manager level shows the icon; zero or negative hides it.
            holder.managerIcon.setVisibility(View.GONE);
        } else {
            holder.managerIcon.setVisibility(View.VISIBLE);
        }

        //显示运营图标
        if (TextUtils.equals("3", userBase.getIdentity())) {
            // Identity is compared as the string "3"; TextUtils.equals treats a null identity as
            // not equal.
            holder.operatorIcon.setVisibility(View.VISIBLE);
        } else {
            holder.operatorIcon.setVisibility(View.GONE);
        }

        //显示账号
        if (userBase.getAccountid() == null || userBase.getAccountid().length() <= 2 || userBase.getAccountid().length() > 7) {
            // The account id is shown only when it is 3 to 7 characters long: "12345" shows, while
            // null, "12" and "12345678" hide both the icon and the text.
            holder.accountIcon.setVisibility(View.GONE);
            holder.accountNumText.setVisibility(View.GONE);
        } else {
            holder.accountIcon.setVisibility(View.VISIBLE);
            holder.accountNumText.setVisibility(View.VISIBLE);
            holder.accountNumText.setText(userBase.getAccountid());
        }

        ZalvoTiaApplication.displayImage(holder.avatarView, userBase.getHeadimage120());
        // Anchors get a host-level icon from their credit, and other users a user-level icon from
        // their wealth level; both are passed as strings.
        if (userBase.getIs_anchor() == 1) { // 主播
            CommonUtils.setHostLevelIcon("" + userBase.getCredit(), holder.wealthLevelIcon);
        } else { // 非主播
            CommonUtils.setUserLevelIcon("" + userBase.getWealthlevel(), holder.wealthLevelIcon);
        }
        CommonUtils.setFamilyBadge(userBase.getMemberType(), holder.badgeText, userBase.getFamilyBadge());
        holder.nicknameText.setText(userBase.getNickname());


        // Border color follows list position: indexes 0, 1 and 2 get the first, second and third
        // colors. Every other case sets white, which resets avatars from recycled rows.
        if(rankType == topRankType) {
            //top榜
            if(position == 0){
                holder.avatarView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_first));
            }else if(position == 1){
                holder.avatarView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_second));
            }else if(position == 2){
                holder.avatarView.setBorderColor(context.getResources().getColor(R.color.mb_audience_list_third));
            }else{
                holder.avatarView.setBorderColor(context.getResources().getColor(R.color.white));
            }
        }else{
            holder.avatarView.setBorderColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * 获取需要显示的列表
     */
    public List<UserBase> getUsers() {
        // Returns the same list the adapter reads, not a copy.
        return users;
    }


    /**
     * Holds a row's child views, found once at inflation and reused through the view tag.
     */
    class AudienceViewHolder {
        TextView rankText;
        CircularImageView avatarView;
        TextView nicknameText;
        ImageView wealthLevelIcon;
        ImageView rankLevelIcon;
        TextView badgeText;
        ImageView extraIcon;
        ImageView vipIcon;//vip
        ImageView mobileIcon;//手机类型
        ImageView managerIcon;//是否是房管
        ImageView accountIcon;//账号
        TextView accountNumText;
        ImageView operatorIcon;
    }

}
