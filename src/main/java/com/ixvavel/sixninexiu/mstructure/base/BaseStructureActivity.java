/*
 * Sets the layout, then runs the subclass's setup steps in a fixed order: views, values,
 * presenter, listeners.
 */
package com.ixvavel.sixninexiu.mstructure.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with a presenter: sets the content, then binds views, values, presenter and listeners.
 */
public abstract class BaseStructureActivity<P> extends Activity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews so that view lookups in it find the inflated layout.
        setContentView(getContentId());
        initViews();
        initValues();
        initPresenter();
        // Runs last, so a presenter set in initPresenter already exists when listeners are
        // attached.
        bindListener();
    }

    protected abstract int getContentId();

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void bindListener();

    protected abstract void initPresenter();
}
