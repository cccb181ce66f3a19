/*
 * Shows a list of cars two to a row. Item count is the number of rows, half the cars rounded up.
 * getView binds cars 2p and 2p+1 into the left and right halves of row p. A missing right-hand car
 * is hidden but keeps its space. Each row's holder owns two item holders that are filled once at
 * inflation and rebound on reuse.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class UserCarAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Activity activity;
	private List<MyProps> carList;
	/**
	 * Uses the car default drawable for loading, failure and empty URIs, with two-byte pixels and
	 * disk caching.
	 */
	private DisplayImageOptions imageOptions;
	
	public UserCarAdapter(Activity activity,List<MyProps> carList){
		this.activity = activity;
		this.carList = carList;
		inflater = LayoutInflater.from(activity);
		imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.car_list_adapter_car_default)
				.showImageForEmptyUri(R.drawable.car_list_adapter_car_default)
				.showImageOnFail(R.drawable.car_list_adapter_car_default)
				.showImageOnLoading(R.drawable.car_list_adapter_car_default)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * Rounds up: 4 cars give 2 rows and 5 cars give 3, with the last row holding one car. A null
	 * list gives 0.
	 */
	public int getCount() {
		if(carList == null)return 0;
		// 每行显示两项
		return carList.size() % 2 == 0 ? carList.size() / 2 : (carList.size() / 2 + 1);
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CarRowHolder rowHolder;
		if(convertView == null){
			rowHolder = new CarRowHolder();
			convertView = inflater.inflate(R.layout.user_car_listview_item, null);
			// Fills the item holders that CarRowHolder creates in its field initializers; this
			// must happen before the holder is stored in the tag and reused.
			initCarItem(rowHolder.left, convertView.findViewById(R.id.car_left));
			initCarItem(rowHolder.right, convertView.findViewById(R.id.car_right));
			convertView.setTag(rowHolder);
		}else{
			rowHolder = (CarRowHolder) convertView.getTag();
		}
		// Row p takes indices 2p and 2p+1, so row 2 shows cars 4 and 5.
		bindCarItem(carList, position * 2, rowHolder.left);
		bindCarItem(carList, (position * 2) + 1, rowHolder.right);
		return convertView;
	}
	
	
	private void bindCarItem(List<MyProps> carList, int index, CarItemHolder holder) {
		// An index past the end, such as 5 in a 5-car list, makes the half INVISIBLE rather than
		// GONE, so it keeps its space in the layout.
		if (carList.size() > index) {
			holder.container.setVisibility(View.VISIBLE);
			MyProps carItem = carList.get(index);
			holder.nameText.setText(carItem.getCarname());
			// Loads through the application's shared image loader with no loading listener.
			ZalvoTiaApplication.getImageLoader().displayImage(carItem.getImgurl(), holder.carImage, imageOptions, null);
		} else {
			holder.container.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Looks up the name and image views inside one half of a row and stores them with that half's
	 * container.
	 */
	private void initCarItem(CarItemHolder holder, View container) {
		holder.container = container;
		holder.nameText = (TextView) container.findViewById(R.id.car_name);
		holder.carImage = (ImageView) container.findViewById(R.id.car_img);
	}
	
	/**
	 * Both item holders are created when the row holder is constructed, so initCarItem never
	 * receives null.
	 */
	private static class CarRowHolder {
		CarItemHolder left = new CarItemHolder();
		CarItemHolder right = new CarItemHolder();
	}

	private static class CarItemHolder {
		View container;
		TextView nameText;
		ImageView carImage;
	}

}
