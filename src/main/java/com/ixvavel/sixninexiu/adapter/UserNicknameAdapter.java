/*
 * Shows a list of UserBase entries, each as its nickname in the text1 view of
 * room_pop_chat_to_item. The adapter keeps the caller's list by reference, so changes to that list
 * appear after notifyDataSetChanged. getItem returns the nickname String, not the UserBase;
 * getUsers gives the objects.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.ArrayList;

public class UserNicknameAdapter extends BaseAdapter {
	
	private Context context;
	
	private ArrayList<UserBase> users;
	
	/**
	 * 构造方法
	 * @param users
	 * @param context
	 */
	public UserNicknameAdapter(Context context,ArrayList<UserBase> users){
		this.users = users;
		this.context = context;
	}
	
	/**
	 * 获取用户数
	 */
	@Override
	public int getCount() {
		return users.size();
	}
	
	/**
	 * 获昵称
	 */
	public String getNicknameAt(int i) {
		return users.get(i).getNickname();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the nickname text, so a caller of getItem receives a String rather than the
		// UserBase at that position.
		return getNicknameAt(position);
	}
	
	/**
	 * 昵称列表Item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBase user = users.get(position);
		View view = null;
		// Reuses convertView when given; the inflated layout must contain android.R.id.text1,
		// which is set again on every call.
		if (null == convertView) {
			view = LayoutInflater.from(context).inflate(R.layout.room_pop_chat_to_item, null);
		} else {
			view = convertView;
		}
		TextView tvName = (TextView)view.findViewById(android.R.id.text1);
		tvName.setText(user.getNickname());
		return view;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	public ArrayList<UserBase> getUsers() {
		return users;
	}
}
