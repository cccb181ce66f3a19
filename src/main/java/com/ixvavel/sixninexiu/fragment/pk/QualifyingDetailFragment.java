/*
 * Shows a titled web page loaded from an address built by ServerAddress.url and records a
 * statistics event when the layout is inflated. Both the on-screen back row and the system back
 * key close the hosting activity.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.listener.BackHandledFragment;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

public class QualifyingDetailFragment extends BaseFragment implements View.OnClickListener,BackHandledFragment {

    private WebView webView;

    @Override
    protected View inflate(LayoutInflater inflater) {
        StatisticsUtil.onEventAndTrack("94302");
        return inflater.inflate(R.layout.qualifying_detail_layout,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        webView = (WebView) view.findViewById(R.id.nwv_content);
        webView.loadUrl(ServerAddress.url("http://www.showhall.example/activity/activity_2018pk/mobile"));
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_contet);
        tvTitle.setText("王者秘籍");
    }

    @Override
    public String getFragmentTag() {
        return "pk排位赛大厅";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This id appears in the switch, but no action is taken for it.
            case R.id.iv_go_act_detail:
                break;
            case R.id.ll_back:
                finishActivity();
                break;
        }
    }

    private void finishActivity() {
        // The activity is null once the fragment is detached, and finishing is then skipped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        finishActivity();
        // Takes the same path as the back row, then returns true.
        return true;
    }

    @Override
    protected boolean containTitleBar() {
        return false;
    }
}
