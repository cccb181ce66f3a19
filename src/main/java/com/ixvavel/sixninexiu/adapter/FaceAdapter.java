/*
 * Fills one page of a face-icon picker with up to 20 faces, followed by a delete cell. The
 * constructor takes a slice of either the first or the rest icon set for the page. For each slot
 * it stores an index into ApiConstants.faceIconsAll and a text tag. getItem returns the tag,
 * getItemId returns the index, and getView draws the matching icon.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ApiConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import java.util.ArrayList;

public class FaceAdapter extends BaseAdapter{

    public Context context;

    private ArrayList<Integer> faceIndexes;
    private ArrayList<String> faceTags;

    public  FaceAdapter(Context context,int pageIndex,boolean rightmode){

        this.context = context;

        faceIndexes = new ArrayList<Integer>();

        faceTags = new ArrayList<String>();

        int len = ApiConstants.faceIconsFirst.length;

        if(rightmode)
            len = ApiConstants.faceIconsRest.length;

        // The page covers i from pageIndex*20 up to the set's length; for example, page 2 takes i
        // = 40..59. In rightmode the index is offset past the first set, and the tag number is
        // i+1+87, so i = 0 gives "[#imgface88#]".
        for(int i=pageIndex*20;i<(pageIndex+1)*20 && i < len;i++){
            faceIndexes.add(i + (rightmode?ApiConstants.faceIconsFirst.length:0));
            faceTags.add("[#imgface"+ (i+1+(rightmode?87:0)) +"#]");
        }

    }

    @Override
    public int getCount() {
        // One extra cell for the delete button after the faces.
        return faceIndexes.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // The delete cell yields an empty string rather than a face tag.
        if(position == faceIndexes.size()) return "";

        return faceTags.get(position);

    }

    @Override
    public long getItemId(int position) {

        // The delete cell and position -1 both give id 0.
        if(position == faceIndexes.size() || position == -1) return 0;

        return faceIndexes.get(position);
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){

        if(convertView == null){
            // New cells are plain 30 dp square ImageViews, and FIT_XY stretches each icon to fill
            // them.
            ImageView iv = new ImageView(context);
            int dp30 = CommonUtils.dpToPxChecked(context, 30F);
            iv.setLayoutParams(new AbsListView.LayoutParams(dp30, dp30));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView = iv;
        }

        ImageView iv = (ImageView) convertView;
        // 最后一个显示的是图片，用来显示删除按钮

        if (position == faceIndexes.size()) {
            iv.setImageResource(R.drawable.live_face_del);
        }else{
            iv.setImageResource(ApiConstants.faceIconsAll[faceIndexes.get(position)]);
        }

        return convertView;

    }
}
