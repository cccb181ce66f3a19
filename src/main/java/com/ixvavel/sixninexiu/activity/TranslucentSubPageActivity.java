package com.ixvavel.sixninexiu.activity;

import com.ixvavel.sixninexiu.R;

/**
 * The sub-page host on a translucent window: the hosted fragment (a home page, a card) lies over
 * the screen it was opened from. The content root is the FrameLayout the photo viewer overlays.
 */
public class TranslucentSubPageActivity extends SubPageActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_translucent_sub_main);
		addFragment();
	}
}
