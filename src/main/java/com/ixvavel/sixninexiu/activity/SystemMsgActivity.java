/*
 * Hosts a SystemMessageFragment in the container of the fragmentactivity layout.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.SystemMessageFragment;

public class SystemMsgActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier fragment, so adding one here
		// would duplicate it.
		if (savedInstanceState != null) return;
		SystemMessageFragment fragment = new SystemMessageFragment();
		getSupportFragmentManager().beginTransaction()
									.add(R.id.container, fragment)
									.commitAllowingStateLoss();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.fragmentactivity);
	}

}
