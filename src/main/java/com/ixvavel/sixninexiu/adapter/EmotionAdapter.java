/*
 * Backs a grid of emotion images, one GIF-capable view per cell, sized to 60 dp square and loaded
 * from the emotion's URL. Cells are recycled through a holder stored as the view's tag. The list
 * can be replaced whole or appended to, and either change is followed by notifyDataSetChanged.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sylario.sdk.net.module.Emotion;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ViewUtil;
import com.ixvavel.sixninexiu.view.NSGifView;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends BaseAdapter{

    public Context context;
    private List<Emotion> emotions;

    public  EmotionAdapter(Context context){

        this(context,null);
    }

    /**
     * A null list becomes an empty ArrayList, so getCount and addEmotions can rely on a list being
     * present.
     */
    public EmotionAdapter(Context context,List<Emotion> emotions) {

        if (emotions != null){
            this.emotions = emotions;
        } else {
            this.emotions = new ArrayList<>();
        }

        this.context = context;


    }

    /**
     * Stored as given; getCount calls size() on it, so null must not be passed here.
     */
    public void setEmotions(List<Emotion> emotions){
        this.emotions = emotions;
        notifyDataSetChanged();
    }

    public void addEmotions(List<Emotion> emotions){
        // Appends into the held list itself, which may be the very list the caller passed to the
        // constructor or to setEmotions.
        if (this.emotions != null)
            this.emotions.addAll(emotions);

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return emotions.size();
    }

    @Override
    public Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){

        Emotion emotion = emotions.get(position);

        EmotionViewHolder holder = null;

        if (convertView == null){

            holder = new EmotionViewHolder();

            convertView = View.inflate(context, R.layout.item_gv_sylario,null);

            holder.gifView = (NSGifView) convertView.findViewById(R.id.iv_liveroom_sylario_face);

            // The 60 dp size is converted to pixels only when a cell is first created; recycled
            // cells keep their layout params.
            int dp60 = CommonUtils.dpToPxChecked(context, 60F);

            holder.gifView.setLayoutParams(new AbsListView.LayoutParams(dp60,dp60));

            convertView.setTag(holder);
        } else {
            holder = (EmotionViewHolder) convertView.getTag();
        }

        // The image is loaded on every bind, recycled or not, so a reused cell shows the emotion
        // for its new position.
        ViewUtil.loadImageKeepRatio(holder.gifView,emotion.getUrl());

        return convertView;

    }

    public class EmotionViewHolder {

        NSGifView gifView;

    }
}
