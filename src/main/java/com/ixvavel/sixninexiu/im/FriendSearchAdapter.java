/*
 * Shows search results (IMUserInfoBean) as rows with a nickname, a portrait and an add button. The
 * add button is hidden when the result's is_friend value is 1. Tapping the add button passes that
 * result's uid to the AddFriendItemClick callback given at construction. Taps that
 * DisplayUtil.isFastClick600 reports as too quick are dropped. updateListView swaps in a new list
 * reference and refreshes the rows.
 */
package com.ixvavel.sixninexiu.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.IMUserInfoBean;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.List;

public class FriendSearchAdapter extends BaseAdapter {

    public ImageLoader mImageLoader = null;
    public DisplayImageOptions mOptions;

    /**
     * Replaced, not copied, by updateListView; null is allowed and shows as an empty list.
     */
    private List<IMUserInfoBean> list;
    private Context context;
    private AddFriendItemClick addFriendItemClick;

    public FriendSearchAdapter(Context context, List<IMUserInfoBean> list,AddFriendItemClick clicListener) {
        this.context = context;
        this.list = list;
        this.addFriendItemClick=clicListener;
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
    public void updateListView(List<IMUserInfoBean> list) {
        // The caller's list becomes the adapter's data directly, so later changes to that list
        // show after the next refresh.
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        if (list!=null&&list.size()>0) {
            return list.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the row's data is reached only through getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Safe to index here only because getCount returned more than zero rows for this list.
        final IMUserInfoBean friend = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_friend_search_item, parent, false);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.friendname);
            viewHolder.addBtn = (TextView) convertView.findViewById(R.id.tv_add_friends);
            viewHolder.mImageView = (CircularImageView) convertView.findViewById(R.id.frienduri);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        //设置昵称
        viewHolder.tvTitle.setText(friend.getData().getNickname());
        // Only the exact value 1 hides the button; any other value keeps it visible.
        if(friend.getData().getIs_friend()==1){
            viewHolder.addBtn.setVisibility(View.GONE);
        } else {
            viewHolder.addBtn.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so a recycled row reports the uid of the result it
        // now shows, not the one it was first inflated for.
        viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within the fast-click window is ignored, so a double tap does not
                // send two add requests.
                if(DisplayUtil.isFastClick600())
                    return;
                addFriendItemClick.onClick(friend.getData().getUid());
            }
        });

        // An empty or failed portrait URL falls back to the default avatar set in mOptions.
        String url = friend.getData().getPortrait();
        mImageLoader.displayImage(url, viewHolder.mImageView, mOptions);
        return convertView;
    }


    static final class ViewHolder {
        TextView tvTitle;
        TextView addBtn;
        CircularImageView mImageView;
    }

    /**
     * Callback receiving the uid of the result whose add button was tapped.
     */
    interface AddFriendItemClick{
        void onClick(String uid);
    }

}
