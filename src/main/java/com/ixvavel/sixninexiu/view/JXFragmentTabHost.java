/*
 * FragmentTabHost with the two standard constructors and no added behaviour; all tab handling
 * comes from the framework class.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's tab host.
 */
public class JXFragmentTabHost extends FragmentTabHost {

    public JXFragmentTabHost(Context context) {
        super(context);
    }

    public JXFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
