/*
 * Turns AppBarLayout offset callbacks into three states: EXPANDED at offset zero, COLLAPSED once
 * the offset's magnitude reaches the total scroll range, and IDLE in between. It calls
 * onStateChanged only when the new state differs from the last one recorded. Because currentState
 * starts as IDLE, offsets between the two ends report nothing until the bar first reaches either
 * end.
 */
package com.ixvavel.sixninexiu.common;

import android.support.design.widget.AppBarLayout;

/**
 * 监听AppBarLayout伸缩状态的改变
 * Listeners for changes on the {@link android.support.design.widget.AppBarLayout}'s state.
 * 通过offset 来判断 判断扩张与收缩
 * verticalOffset=0代表完全展开  -appbarlayoutheight代表完全伸缩
 */
public abstract class AppBarStateChangeListener implements
        AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,      //扩张
        COLLAPSED,     //伸缩
        IDLE           //闲置
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
