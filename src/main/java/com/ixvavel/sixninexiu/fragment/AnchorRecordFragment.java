/*
 * Shows an anchor's profile figures in six text views. The view is built once. Its arguments give
 * the uid and an optional AnchorInfo that is shown at once. refresh later fetches the artist info
 * for that uid and shows the returned AnchorInfo in place of the earlier values. Each text falls
 * back to a second field when the first is empty, and the three counts are shown as numbers.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * 资料 page of an anchor's home page (arguments "uid" and, when loaded, "anchorInfo"): the anchor's
 * account, place, notice and counts. refresh() reloads them from the artist info.
 */
public class AnchorRecordFragment extends BaseFragment {

    private View rootView;
    private TextView accountText;
    private TextView cityText;
    private TextView sloganText;
    private TextView fansText;
    private TextView followText;
    private TextView guardText;
    private String uid;

    @Override
    protected View inflate(LayoutInflater inflater) {
        // The arguments are read only on this first build, so a uid set in the arguments later is
        // not seen by refresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.anchor_record_layout, null);
            accountText = (TextView) rootView.findViewById(R.id.tv_account);
            cityText = (TextView) rootView.findViewById(R.id.tv_city);
            sloganText = (TextView) rootView.findViewById(R.id.tv_slogan);
            fansText = (TextView) rootView.findViewById(R.id.tv_fans_count);
            followText = (TextView) rootView.findViewById(R.id.tv_follow_count);
            guardText = (TextView) rootView.findViewById(R.id.tv_guard_count);
            Bundle args = getArguments();
            if (args != null) {
                uid = args.getString("uid");
                // A missing anchorInfo is null, which showAnchor ignores, so the layout's text
                // stays.
                showAnchor((AnchorInfo) args.getSerializable("anchorInfo"));
            }
        }
        return rootView;
    }

    @Override
    protected boolean containTitleBar() {
        return false;
    }

    void showAnchor(AnchorInfo anchor) {
        // A null accountText means the view is not built yet; a response arriving then is dropped.
        if (anchor == null || accountText == null) {
            return;
        }
        // Each pair prefers the first value: an empty account id shows getRid, an empty city the
        // province, and an empty slogan the public notice.
        accountText.setText(TextUtils.isEmpty(anchor.getAccountid()) ? anchor.getRid() : anchor.getAccountid());
        cityText.setText(TextUtils.isEmpty(anchor.getCity()) ? anchor.getProvince() : anchor.getCity());
        sloganText.setText(TextUtils.isEmpty(anchor.getSlogan()) ? anchor.getPublicnotice() : anchor.getSlogan());
        // Counts are shown as plain digits, so a count of 0 appears as "0".
        fansText.setText(String.valueOf(anchor.getFanscount()));
        followText.setText(String.valueOf(anchor.getFollow_num()));
        guardText.setText(String.valueOf(anchor.getGuardcount()));
    }

    public void refresh() {
        // Without a uid, as before inflate or when the arguments gave none, nothing is requested.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        if (ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        NSHttpClient.create().getRequest("https://api.liveshow.example/dynamic/artist/getArtistInfo", params,
                new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamicAnchorInfo response) {
                        // Only code 200 updates the page; other codes and failures leave the shown
                        // values as they are.
                        if (response != null && response.getCode() == 200) {
                            showAnchor(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamicAnchorInfo errorResponse) {
                    }

                    @Override
                    protected DynamicAnchorInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        try {
                            return new Gson().fromJson(rawJsonData, DynamicAnchorInfo.class);
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON yields null, which onSuccess skips.
                            return null;
                        }
                    }
                });
    }
}
