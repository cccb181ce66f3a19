/*
 * WebView that takes no touch input. dispatchTouchEvent returns false before any handling, so
 * neither the page nor its inner views receive touches. Only the one-argument constructor switches
 * to a software layer, and only on KitKat or newer.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * 自己写的一个webView
 * 
 */
public class GiftWebView extends WebView {

	public GiftWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public GiftWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public GiftWebView(Context context) {
		super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Views inflated from XML use the other constructors and keep the default layer type.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
	}

	/**
	 * 设置触摸事件无任何效果
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Returning false without calling super keeps every touch from reaching this view or its
        // onTouchEvent.
        return false;
    }
}
