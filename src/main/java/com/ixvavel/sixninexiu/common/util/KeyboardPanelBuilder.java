package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框下方的表情面板与软键盘互斥切换：点表情按钮在两者之间切换，点输入框收起表情面板
 */
public class KeyboardPanelBuilder {

	private final Activity activity;
	private final InputMethodManager inputManager;
	private View emotionLayout;
	private View contentView;
	private EditText editText;

	private KeyboardPanelBuilder(Activity activity) {
		this.activity = activity;
		this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static KeyboardPanelBuilder with(Activity activity) {
		return new KeyboardPanelBuilder(activity);
	}

	public KeyboardPanelBuilder bindEmotionLayout(View emotionLayout) {
		this.emotionLayout = emotionLayout;
		return this;
	}

	public KeyboardPanelBuilder bindContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public KeyboardPanelBuilder bindEditText(EditText editText) {
		this.editText = editText;
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && emotionLayout.isShown()) {
					hideEmotionLayout(true);
				}
				return false;
			}
		});
		return this;
	}

	public KeyboardPanelBuilder bindEmotionButton(View button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emotionLayout.isShown()) {
					hideEmotionLayout(true);
				} else {
					showEmotionLayout();
				}
			}
		});
		return this;
	}

	public KeyboardPanelBuilder build() {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		emotionLayout.setVisibility(View.GONE);
		return this;
	}

	private void showEmotionLayout() {
		inputManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
		emotionLayout.setVisibility(View.VISIBLE);
	}

	private void hideEmotionLayout(boolean showKeyboard) {
		emotionLayout.setVisibility(View.GONE);
		if (showKeyboard) {
			editText.requestFocus();
			inputManager.showSoftInput(editText, 0);
		}
	}
}
