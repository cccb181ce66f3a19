/*
 * Shows the family-creation agreement by loading a bundled HTML asset into a WebView under the
 * fixed title "家族协议". The keyboard is kept hidden while the page is shown, since the screen has no
 * input fields of its own.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * 家族协议
 */

public class FamilyProtocolFragment extends BaseFragment{


    private TextView titleView;
    /***
     *  协议显示视图
     */
    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while the agreement is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        titleView = (TextView)rootView.findViewById(R.id.title);
        titleView.setText("家族协议");
        webView = (WebView)rootView.findViewById(R.id.family_protocol_webview);
        // JavaScript is enabled before the local asset page is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/family_create_protocol.html");
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflates the agreement layout without a parent.
        return inflater.inflate(R.layout.family_protocol_layout,null);
    }

    @Override
    public String getFragmentTag() {
        return "创建家族协议";
    }
}
