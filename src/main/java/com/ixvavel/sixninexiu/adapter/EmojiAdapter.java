/*
 * Feeds a grid of emoji faces: one cell per face id plus a final delete cell, each a square
 * ImageView of cellSize pixels with one-eighth padding.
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

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private int cellSize;

	private List<Integer> faces;
	private Context context;
	
	public EmojiAdapter(Context context, List<Integer> faceIds,int cellSize)
	{
		this.context = context;
		this.faces = faceIds;
        this.cellSize = cellSize;
	} 
	
	@Override
	public int getCount()
	{
		// One extra cell holds the delete key; for example, 20 faces give 21 cells, with the
		// delete key at position 20.
		return faces.size() +1 ;
	}

	@Override
	public Object getItem(int position) {
		return getFace(position);
	}
	
	public Integer getFace(int position)
	{
		return faces.get(position);  
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		imageView = new ImageView(this.context);
		// Padding is one eighth of the cell on each side; for example, cellSize 96 gives 12 px.
		imageView.setPadding(cellSize/8, cellSize/8, cellSize/8, cellSize/8);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(cellSize, cellSize);
		imageView.setLayoutParams(p);
		if (position==getCount()-1){
			imageView.setImageResource(R.drawable.live_face_del);
		}else if(position<=faces.size()){
			Integer faceId = faces.get(position);  
			int index = faceId.intValue();
			// The face id is used as an index into ApiConstants.faceIconsFirst, so every id must
			// fall within that array.
			imageView.setImageResource(ApiConstants.faceIconsFirst[index]);
		}
		return imageView;
	}

}
