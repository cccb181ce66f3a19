package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.listener.BackHandledFragment;

/**
 * Hosts the fragment whose class comes in the extra CLASSFRAMENT. Its arguments are the extra
 * "bundle", or the intent's own extras when the caller put its values there.
 */
public class SubPageActivity extends BaseActivity implements View.OnClickListener {

	public static final String CLASSFRAMENT = "CLASSFRAMENT";

	private RelativeLayout rootView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_sub_main);
		rootView = (RelativeLayout) findViewById(R.id.sub_viewers);
		addFragment();
	}

	protected void addFragment() {
		Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra(CLASSFRAMENT);
		if (fragmentClass == null) {
			return;
		}
		try {
			Fragment fragment = fragmentClass.newInstance();
			Bundle args = getIntent().getBundleExtra("bundle");
			fragment.setArguments(args != null ? args : getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/** The layer over the page (main) that the full-screen video and photo viewers fill and empty. */
	public View getRootView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of requests the fragment started through its activity reach only the activity.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
		if (fragment != null && (requestCode & 0xffff0000) == 0) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
		if (fragment instanceof BackHandledFragment && ((BackHandledFragment) fragment).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
