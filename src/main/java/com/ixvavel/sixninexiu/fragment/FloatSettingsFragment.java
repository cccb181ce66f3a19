/*
 * Reuses the parent's effect-settings screen inside the float panel. After the parent builds the
 * view, the left button gets a new listener that asks the host panel to restore its float.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.FloatFragmentPanel;

/**
 * The effect settings opened inside the live room's float panel; back closes the panel instead of
 * the room.
 */
public class FloatSettingsFragment extends EffectSettingFragment {

    /**
     * Set by the panel through setHost; while it is null the left button does nothing.
     */
    private FloatFragmentPanel host;

    public void setHost(FloatFragmentPanel host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView, so it replaces any listener the parent put on this button.
        rootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    host.restoreFloat();
                }
            }
        });
        return rootView;
    }
}
