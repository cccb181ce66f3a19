/*
 * An EditText that changes only how the back key is handled before the input method receives it.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class TextEditView extends EditText {

	/**
	 * 拦截虚拟键盘上的返回键
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// On back key release the superclass still runs, but false is returned, so the event is
		// not reported as consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)	&& (event.getAction() == KeyEvent.ACTION_UP)) {
			super.onKeyPreIme(keyCode, event);
			return false;
		}else {
			return super.onKeyPreIme(keyCode, event);
		}
	}

	public TextEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TextEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextEditView(Context context) {
		super(context);
	}
	
}
