/*
 * Shows the cars present in a live room as rows with an icon and the owner's name, followed by one
 * extra row that invites the user to choose a car. Car rows use textColorRes on a transparent
 * background. The extra row uses its own text colour and background, which default to the live
 * chat name colour and the big-car button shape unless the five-argument constructor supplies
 * others.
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
import com.ixvavel.sixninexiu.bean.LiveCar;

import java.util.List;

public class LiveCarAdapter extends BaseAdapter {

	private List<LiveCar> cars;
	private Context context;
	private int textColorRes;
	private int selfTextColorRes=R.color.live_chat_username;
	private int selfBackgroundRes=R.drawable.shape_bigcar_button_bg;

	public LiveCarAdapter(Context context,List<LiveCar> cars,int textColorRes) {
		super();
		this.context = context;
		this.cars=cars;
		this.textColorRes=textColorRes;
	}
	
	public LiveCarAdapter(Context context,List<LiveCar> cars,
	        int textColorRes,int selfTextColorRes,int selfBackgroundRes) {
		super();
		this.context = context;
		this.cars=cars;
		this.textColorRes=textColorRes;
		this.selfTextColorRes=selfTextColorRes;
		this.selfBackgroundRes=selfBackgroundRes;
	}

	public int getCount() {
		// The count is one more than the number of cars, to make room for the trailing
		// choose-a-car row: with 3 cars the count is 4 and position 3 is that row. The car list
		// must be non-null.
		return cars.size()+1;
	}

	public Object getItem(int position) {
		return cars.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CarViewHolder holder;
		if (convertView==null) {
			holder = new CarViewHolder();
			convertView = View.inflate(context, R.layout.ns_live_showcar_item, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.car_owner_name);
			holder.iconImage= (ImageView)convertView.findViewById(R.id.owner_car_icon);
			convertView.setTag(holder);
		} else {
			holder =  (CarViewHolder) convertView.getTag();
		}
		if (position==cars.size()) {
            holder.iconImage.setImageResource(R.drawable.bug_car_icon);
            holder.nameText.setText("我要选车");
            holder.nameText.setTextColor(context.getResources().getColor(selfTextColorRes));
            holder.nameText.setBackgroundResource(selfBackgroundRes);
		}else{
            LiveCar car  = cars.get(position);
            // The icon URL is built from the car id with a .png suffix under the big car image
            // path.
            ZalvoTiaApplication.displayImage(holder.iconImage, "http://img.live-host.example/public/img/car/big/" + car.getCarId() +".png");
            holder.nameText.setText(car.getNickname());
            // Colour, background and click listener are all reset because a recycled view may have
            // been the extra row, which uses a different colour and background.
            holder.nameText.setTextColor(context.getResources().getColor(textColorRes));
            holder.nameText.setBackgroundResource(R.drawable.transparent);
            holder.nameText.setOnClickListener(null);
        }
		
		return convertView;
	}
	
	private class CarViewHolder {
		public TextView nameText;
		private ImageView iconImage;
	}

}
