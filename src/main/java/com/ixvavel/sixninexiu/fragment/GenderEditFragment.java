/*
 * Lets the user pick male or female and reports the choice to the calling activity as result code
 * 110, with an int gender extra of 1 for male and 2 for female. The starting value comes from the
 * intent's gender string, or failing that from the current user's sex. selectGender both updates
 * the radio buttons and label colours and sets the activity result.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

public class GenderEditFragment extends BaseFragment implements View.OnClickListener {
	private RippleImageButton backButton;
	private TextView titleView;
	private RadioButton maleButton;
	private TextView maleLabel;
	private RadioButton femaleButton;
	private TextView femaleLabel;
	private int gender = 1;
	private View rootView;
	private View maleRow, femaleRow;
	private ImageView genderIcon;
	private TextView subtitleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getActivity().getIntent().getExtras();
		bindViews(view);
		// An intent value of "男" gives 1 and any other non-empty value gives 2. Without one, the
		// current user's sex decides: "1" gives 1, an empty sex defaults to 1, and any other value
		// gives 2.
		if(null!=args && !TextUtils.isEmpty(args.getString("gender"))){
			if(args.getString("gender").equals("男")){
				gender = 1;
			}else{
				gender = 2;
			}
		}else {
			if (TextUtils.isEmpty(ZalvoTiaApplication.currentUser.getSex())) {
				gender = 1;
			} else {
				if (ZalvoTiaApplication.currentUser.getSex().equals("1")) {
					gender = 1;
				} else {
					gender = 2;
				}
			}
		}
		// Calling selectGender here also sets the activity result, so leaving without a tap still
		// returns the initial gender.
		selectGender(gender);
		return view;
	}

	private void bindViews(View view) {
		backButton = (RippleImageButton) view.findViewById(R.id.left_btn);
		titleView = (TextView) view.findViewById(R.id.title);
		maleButton = (RadioButton) view.findViewById(R.id.male_btn);
		maleLabel = (TextView) view.findViewById(R.id.tv_male);
		femaleButton = (RadioButton) view.findViewById(R.id.female_btn);
		femaleLabel = (TextView) view.findViewById(R.id.tv_female);
		titleView.setText("修改性别");
		backButton.setOnClickListener(this);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
	}


	/**
	 * Each call overwrites the activity result, so the caller receives the last selection made
	 * before the activity finishes; any value other than 1 is treated as female.
	 */
	private void selectGender(int newGender) {
		if (newGender == 1) {
			maleButton.setChecked(true);
			femaleButton.setChecked(false);
			maleLabel.setTextColor(getResources().getColor(R.color.edit_gender_checked_color));
			femaleLabel.setTextColor(getResources().getColor(R.color.edit_gender_unchecked_color));
			gender = 1;
			Intent intent = new Intent();
			intent.putExtra("gender", 1);
			getActivity().setResult(110, intent);

		} else {
			maleButton.setChecked(false);
			maleLabel.setTextColor(getResources().getColor(R.color.edit_gender_unchecked_color));
			femaleButton.setChecked(true);
			femaleLabel.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
			gender = 2;
			Intent intent = new Intent();
			intent.putExtra("gender", 2);
			getActivity().setResult(110, intent);
		}
	}


	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_set_gender, null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 左上角返回键
			case R.id.left_btn:
				// The activity may already be gone when the click arrives, so finish is called
				// only while it is attached.
				if (null != getActivity()) {
					getActivity().finish();
				}
				break;

			case R.id.male_btn:
				selectGender(1);
				break;
			case R.id.female_btn:
				selectGender(2);
				break;
		}

	}
}
