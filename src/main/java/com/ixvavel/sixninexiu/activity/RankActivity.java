package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.RankFragment;

public class RankActivity extends BaseActivity{


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The fragment is added on first create; after recreation the restored one is kept.
		if (arg0 == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container,new RankFragment()).commitAllowingStateLoss();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.fragmentactivity);
	}


}
