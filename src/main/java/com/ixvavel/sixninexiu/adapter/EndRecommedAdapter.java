/*
 * Binds AdviseAnchorInfo items into a BaseQuickAdapter list, showing each anchor's poster and a
 * shortened audience count.
 */
package com.ixvavel.sixninexiu.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.List;

public class EndRecommedAdapter extends BaseQuickAdapter {
    private List<AdviseAnchorInfo> anchorList;

    public EndRecommedAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        // The same list object is kept as anchorList. The raw List type accepts any element, but
        // convert casts each item to AdviseAnchorInfo, so other types throw ClassCastException.
        anchorList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAnchor(helper, (AdviseAnchorInfo) item);
    }

    protected void bindAnchor(BaseViewHolder helper, AdviseAnchorInfo info) {
        ZalvoTiaApplication.displayImage(
                (ImageView) helper.getView(R.id.icon),
                info.getPhonehallposter()
        );
        TextView anchor_count = helper.getView(R.id.anchor_count);
        // The count is concatenated with an empty string so formatWanCount receives text.
        anchor_count.setText(CommonUtils.formatWanCount(info.getUsercount()+""));
    }
}
