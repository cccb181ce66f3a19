/*
 * Shows the about screen: it sets the title, appends the installed version name to the version
 * label, and handles taps that open a web page, place a phone call and go back. onCreate runs
 * findViewById, setListener and initData in that order, because the listeners and the version text
 * both need the views that findViewById looks up first. The layout comes from the setContentView
 * override.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.NavigationUtil;

public class AboutActivity extends BaseActivity {
	private static final String PHONE_NUMBER="01055501234";
	private TextView title, version,url,phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		initData();
	}

	protected void findViewById() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText("关于");
		
		version =(TextView)findViewById(R.id.setting_about_version);
		url=(TextView)findViewById(R.id.setting_about_url);
		phone=(TextView)findViewById(R.id.setting_about_phone);
	}

	protected void setListener() {
		url.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri=Uri.parse("http://www.portal.example");   
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);  
				// The activity is started from the application context, not from this activity, so
				// NEW_TASK is needed to launch it outside an existing task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			}
		});
		
		phone.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+PHONE_NUMBER);
				// ACTION_CALL dials straight away and throws SecurityException without the call
				// permission. In that case ACTION_DIAL opens the dialer with the number filled in
				// instead.
				try {
					startActivity(new Intent(Intent.ACTION_CALL, uri));
				} catch (SecurityException e) {
					startActivity(new Intent(Intent.ACTION_DIAL, uri));
				}
			}
		});
		
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NavigationUtil.goBack(AboutActivity.this);
			}
		});
	}

	protected void initData() {
		try {
			LogUtil.error("get packge  exe  -----------");
			PackageInfo packinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0); 
			// Appends to whatever text the layout gave the label, so a label reading "v" with
			// versionName "3.8.4" shows "v3.8.4". Each call appends again.
			version.setText(version.getText()+packinfo.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			// Looking up this app's own package failed, so the label keeps its layout text.
			Log.e(getActStatisticsTag(), "NameNotFoundException");
		}
		
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.about_layout);
	}

	@Override
	protected String getActStatisticsTag() {
		// The tag is the runtime class's simple name, here "AboutActivity".
		return getClass().getSimpleName();
	}
	
}
