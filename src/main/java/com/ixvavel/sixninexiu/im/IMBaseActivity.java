/*
 * Base activity for the IM screens. It puts each subclass's own layout into a shared frame that
 * has a header with a title and a back button. Both setContentView overrides add the subclass view
 * to the ViewFlipper container, so a subclass must call super.onCreate before setting its content.
 */
package com.ixvavel.sixninexiu.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

public abstract class IMBaseActivity extends FragmentActivity {

	protected Context mContext;

	private ViewFlipper mContentView;
	protected RelativeLayout mHeadLayout;
	protected LinearLayout friend_icon_ll;
	protected RippleImageButton mBtnLeft;

	protected Button mBtnRight;
	protected TextView mTitle;

	private Drawable mBtnBackDrawable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super.setContentView so the base layout bypasses this class's own override, which
		// would add it to the container instead.
		super.setContentView(R.layout.im_layout_base);
		// Volume keys adjust the music stream while the screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mContext = this;
		mContentView = (ViewFlipper) super.findViewById(R.id.layout_container);
		mHeadLayout = (RelativeLayout) super.findViewById(R.id.layout_head);
		friend_icon_ll = (LinearLayout)findViewById(R.id.friend_icon_ll);
		mBtnLeft = (RippleImageButton) super.findViewById(R.id.btn_left);
		mTitle = (TextView) super.findViewById(R.id.tv_title);

		// The left header button simply finishes the activity.
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Each call adds another child that fills the container with weight 1; earlier views are kept,
	 * not replaced.
	 */
	@Override
	public void setContentView(View view) {
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mContentView.addView(view, viewParams);
	}

	/**
	 * The layout is inflated with a null parent, so its root layout params are replaced by those
	 * set in setContentView(View).
	 */
	@Override
	public void setContentView(int layout) {
		setContentView(LayoutInflater.from(this).inflate(layout, null));
	}

	public void setHeadVisibility(int visibility) {
		mHeadLayout.setVisibility(visibility);
	}

	public void setHeadLeftButtonVisibility(int visibility) {
		mBtnLeft.setVisibility(visibility);
	}

	/**
	 * mBtnRight is assigned only through setHeadRightButton, so that must be called before this
	 * method or getHeadRightButton.
	 */
	public void setHeadRightButtonVisibility(int visibility) {
		mBtnRight.setVisibility(visibility);
	}

	@Override
	public void setTitle(int resid) {
		setTitle(getString(resid), false);
	}

	public void setTitle(int resid, boolean leftButtonFlag) {
		setTitle(getString(resid), leftButtonFlag);
	}

	public void setTitle(String title) {
		setTitle(title, false);
	}

	public void setTitle(String title, boolean leftButtonFlag) {
		mTitle.setText(title);
	}

	public void onHeadLeftButtonClick(View v) {
		finish();
	}

	public void onHeadRightButtonClick(View v) {

	}

	public Button getHeadRightButton() {
		return mBtnRight;
	}

	public void setHeadRightButton(Button button) {
		mBtnRight = button;
	}

	public Drawable getHeadBackButtonDrawable() {
		return mBtnBackDrawable;
	}

	public void setBackButtonDrawable(Drawable background) {
		mBtnBackDrawable = background;
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * While any view has focus, a touch hides the soft keyboard and returns
	 * hideSoftInputFromWindow's result instead of passing the event to the superclass.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白处时收起软键盘
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

}
