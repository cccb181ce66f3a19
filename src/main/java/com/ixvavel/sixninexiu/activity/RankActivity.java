package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.RankFragment;

public class RankActivity extends BaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added on first create; after recreation the restored one is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container,new RankFragment()).commitAllowingStateLoss();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.fragmentactivity);
	}


}
