/*
 * Hosts one fragment in the R.id.main container. Its class comes from the CLASSFRAMENT extra and
 * its arguments from the "bundle" extra. Activity results and the back key are handed on to that
 * fragment, and analytics pause and resume with the screen.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.VideoDetailFragment;
import com.umeng.analytics.MobclickAgent;

public class AnchorVideoInfoActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Intent key for the fragment's Class object, which is Serializable and so can travel as an
	 * extra.
	 */
	public static final String CLASSFRAMENT = "CLASSFRAMENT";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ns_sub_main);
		Intent intent = getIntent();
		// On re-creation the fragment manager restores the fragment itself, so it is added only on
		// a fresh start.
		if(savedInstanceState == null && intent.getSerializableExtra(CLASSFRAMENT) != null){
			changeFragment((Class<? extends Fragment>)intent.getSerializableExtra(CLASSFRAMENT));	
		}
	}
	
	private void changeFragment(Class<? extends Fragment> fragmentClass){
		try {
			// newInstance needs a public no-argument constructor; if it fails, the error is
			// printed and the container stays empty.
			Fragment fragment = fragmentClass.newInstance();
			fragment.setArguments(getIntent().getBundleExtra("bundle"));
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main, fragment);
			// Allowing state loss keeps the commit from throwing if the state was already saved.
			ft.commitAllowingStateLoss();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.left_btn){
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentManager fm = getSupportFragmentManager();
		 Fragment fragment = fm.findFragmentById(R.id.main);
		 // super delivers results of requests the fragment started itself. Other results are
		 // forwarded to the hosted fragment, if any.
		 if (fragment != null && (requestCode >> 16) == 0) {
			 // E.g. requestCode 5 shifted right by 16 is 0 and is forwarded, while a
			 // fragment-started code such as 0x10005 gives 1 and is left to super.
			 fragment.onActivityResult(requestCode, resultCode, data);
		 }
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.main);
			if(fragment == null){
				// With no fragment hosted, back is reported unhandled without calling super.
				return false;
			}
			return ((VideoDetailFragment)fragment).onKeyBack(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
