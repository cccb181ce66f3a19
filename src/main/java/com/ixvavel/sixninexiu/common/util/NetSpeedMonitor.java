/*
 * Shows the app's own download rate in a small overlay window. show adds the text view to the
 * WindowManager and starts a Handler loop that, every 1000 ms, reads this uid's received-byte
 * total from TrafficStats and displays the increase in KB. hide cancels the loop and removes the
 * view. isAdd decides whether show and hide touch the WindowManager; the constructor sets it to
 * true and setShowing can change it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class NetSpeedMonitor {
	
	private static final String TAG = "NetSpeedStatistics";
	
	private Context context;
	
	private TextView speedView;
	
	private WindowManager windowManager;
	
	private WindowManager.LayoutParams layoutParams;
	
	private boolean isAdd = false;
	
	/**
	 * currRx and lastRx are the two latest samples, and their difference over one tick is the
	 * shown amount; for example, 51200 bytes gives 51200 / 1024 = 50.
	 */
	private long currRx = 0;
	
	private long lastRx = 0;
	
	private int uid;

	public NetSpeedMonitor(Context context) {
		this.context = context;
        isAdd = true;
        uid = this.context.getApplicationInfo().uid;
        initView();
	}
	
	public void initView() {
		View speedLayout = View.inflate(context, R.layout.liveroom_netspeed_layout, null);
		speedView = (TextView) speedLayout.findViewById(R.id.tv_net_speed);
		// Both counters are still 0 at this point, so the first text shows 0.
		speedView.setText(context.getResources().getString(R.string.net_speed, (currRx - lastRx) / 1024));
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// This places the overlay one fifth of the way across the display (x = 216 on a
		// 1080-pixel-wide screen) and two pixels from the top.
		layoutParams.x = windowManager.getDefaultDisplay().getWidth() / 5;
		layoutParams.y = 2;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}
	
	public void show() {
		
		// Any Exception from addView or the first sample is swallowed, so a failed add leaves no
		// overlay instead of throwing to the caller.
		try {
			if (isAdd) {
				windowManager.addView(speedView, layoutParams);
			}
			refreshTraffic();
		} catch (Exception e) {
		}
	}
	
	public void hide() {
		try {
			// Passing null removes every pending message and callback, which ends the
			// once-a-second loop before the view goes away.
			handler.removeCallbacksAndMessages(null);
			if (isAdd) {
				windowManager.removeView(speedView);
			}
		} catch (Exception e) {
		}
		
		
	}
	
    private void refreshTraffic() {
    	lastRx = currRx;
    	// handleMessage overwrites this sample almost at once, so the first reading after show
    	// covers only the gap between the two calls and is close to zero.
    	currRx = TrafficStats.getUidRxBytes(uid);
    	handler.sendEmptyMessage(0);
    }
    
    // 每秒按接收字节差值刷新网速显示
    private Handler handler = new Handler() {
    	// The Handler is built with the no-argument constructor, so it binds to the Looper of the
    	// thread that creates this object; the monitor must be created on a thread that has a
    	// Looper, normally the main thread.
    	@Override
    	public void handleMessage(Message msg) {
    		lastRx = currRx;
    		currRx = TrafficStats.getUidRxBytes(uid);
    		speedView.setText(context.getResources().getString(R.string.net_speed, (currRx - lastRx) / 1024));
    		// Each tick schedules the next one, so the loop runs until hide removes the pending
    		// message.
    		handler.sendEmptyMessageDelayed(0, 1000);
    	}
    };

	/**
	 * This only affects later show and hide calls; it neither adds nor removes the view itself.
	 */
	public void setShowing(boolean isShow) {
		this.isAdd = isShow;
	}
	
	
	

}
