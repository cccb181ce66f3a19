/*
 * Shows RongIM's conversation list after running IMAppContext.initMsg ahead of the parent's
 * onCreate, and closes the hosting activity on Back.
 */
package com.ixvavel.sixninexiu.im;

import android.os.Bundle;
import android.view.KeyEvent;

import io.rong.imkit.fragment.ConversationListFragment;

public class NSConversationListFragment extends ConversationListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IMAppContext.getInstance().initMsg();
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns false after finishing on Back, and true for any other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().finish();
            return false;
        }
        return true;
    }
}
