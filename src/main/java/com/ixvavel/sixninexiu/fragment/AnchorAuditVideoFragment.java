package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;

/**
 * 短视频-未审核页面: the list of AnchorVideoAuditFragment, for the videos not yet passed.
 */
public class AnchorAuditVideoFragment extends AnchorVideoAuditFragment {

    public void setUid(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        setArguments(bundle);
    }

    @Override
    protected int auditType() {
        return 0;
    }

    @Override
    public String getFragmentTag() {
        return "未审核";
    }
}
