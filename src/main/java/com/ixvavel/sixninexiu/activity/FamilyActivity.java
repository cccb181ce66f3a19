/*
 * Shows a FamilyHallFragment inside the container of the generic fragment layout.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.fragment.FamilyHallFragment;

public class FamilyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding another one would
        // stack a duplicate.
        if (savedInstanceState != null) return;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new FamilyHallFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragmentactivity);
    }
}
