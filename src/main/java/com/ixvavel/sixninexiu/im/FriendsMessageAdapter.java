/*
 * Shows incoming friend requests (AddFriendsBean) as rows with a name, a portrait, a message and
 * an accept area. An empty message falls back to a fixed Chinese text. Tapping the portrait opens
 * TranslucentSubPageActivity, passing a fragment class under the "CLASSFRAMENT" extra and the
 * requester's uid under "uid". PersonalHomePageFragment is chosen when getIsAnchor parses to 1,
 * and UserPageFragment is used otherwise, including when the value is empty. Tapping accept
 * reports the requester's user id and the request's msgid to the OnMessageItemClick callback
 * supplied at construction.
 */
package com.ixvavel.sixninexiu.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FriendsMessageAdapter extends BaseAdapter {

    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;

    /**
     * Replaced by reference in updateListView; a null list counts as zero rows.
     */
    private List<AddFriendsBean> messageList;
    private Context context;
    private OnMessageItemClick onMessageItemClick;

    public FriendsMessageAdapter(Context context, List<AddFriendsBean> list, OnMessageItemClick clickListener) {
        this.context = context;
        this.messageList = list;
        this.onMessageItemClick = clickListener;
        mImageLoader = ZalvoTiaApplication.getImageLoader();
        // 各种占位图都使用默认头像
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.anthor_moren)
                .showImageForEmptyUri(R.drawable.anthor_moren)
                .showImageOnFail(R.drawable.anthor_moren)
                .showImageOnLoading(R.drawable.anthor_moren)
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<AddFriendsBean> list) {
        // No copy is made; the adapter reads the caller's list from now on.
        this.messageList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (messageList != null) {
            return messageList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        if (messageList == null) {
            return null;
        } else if (position >= messageList.size()) {
            return null;
        } else {
            return messageList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when requests are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Read first and kept final so the click listeners below capture this row's request.
        final AddFriendsBean requestInfo = messageList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout_ attributes are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.im_friend_add_message_item, null);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.friendname);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.frienduri);
            viewHolder.add_msg_content = (TextView) convertView.findViewById(R.id.add_msg_content);
            viewHolder.acceptBtn = (LinearLayout) convertView.findViewById(R.id.ll_accept);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        //设置昵称
        viewHolder.nickName.setText(requestInfo.getUserInfo().getName());

        // A request without a portrait passes a null URL, so the default avatar is shown.
        String url = requestInfo.getUserInfo().getPortraitUri() == null
                ? null : requestInfo.getUserInfo().getPortraitUri().toString();
        // A null URL makes the loader show the empty-URI image from mOptions, which is the default
        // avatar.
        mImageLoader.displayImage(url, viewHolder.mImageView, mOptions);

        // The listener is rebound on every bind so a recycled row opens the profile of the request
        // it currently shows.
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty anchor flag is treated as an ordinary user and opens UserPageFragment.
                if (TextUtils.isEmpty(requestInfo.getIsAnchor())) {
                    Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", requestInfo.getUserInfo().getUserId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (Integer.parseInt(requestInfo.getIsAnchor()) == 1) {
                    Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", requestInfo.getUserInfo().getUserId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    // Any parsed value other than 1, for example 0, also opens UserPageFragment.
                    Intent intent = new Intent(context, TranslucentSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", requestInfo.getUserInfo().getUserId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        // An empty or null content shows the fixed request text instead.
        if (TextUtils.isEmpty(requestInfo.getContent())) {
            viewHolder.add_msg_content.setText("请求添加您为好友");
        } else {
            viewHolder.add_msg_content.setText(requestInfo.getContent());
        }

        // Rebound per bind for the same reason as the portrait listener, so accept always reports
        // this row's request.
        viewHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the requester's user id and this request's message id.
                onMessageItemClick.acceptBtnClick(requestInfo.getUserInfo().getUserId(), requestInfo.getMsgid());
            }
        });
        return convertView;
    }


    /**
     * Holds the child views of one inflated request row.
     */
    class ViewHolder {
        TextView nickName;
        LinearLayout acceptBtn;
        TextView add_msg_content;
        ImageView mImageView;
    }

    /**
     * Implemented by the screen that hosts the list to act on an accepted request; messageId comes
     * from AddFriendsBean.getMsgid.
     */
    public interface OnMessageItemClick {
        void acceptBtnClick(String srcUid, int messageId);

    }

}
