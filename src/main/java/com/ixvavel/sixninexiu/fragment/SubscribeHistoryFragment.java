/*
 * Shows the user's browsing history of anchors and reloads it on every onResume. refresh calls
 * loadHistory, which issues a GET request and parses the body with Gson into ReadResultInfo.
 * showList then either fills or updates a ReadAnchorAdapter, or shows a no-data view; for a
 * logged-out user that view opens LoginActivity when tapped. firstLoad ties the loading layout to
 * the first response only, and the pull-to-refresh gesture is never allowed. The subscribe
 * listener is attached only when the adapter is first created, so setAdapterListener must be
 * called before the first non-empty result.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.ReadAnchorAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;
import com.ixvavel.sixninexiu.bean.ReadResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class SubscribeHistoryFragment extends BaseFragment {

    private ListView listView;
    private View rootView;
    private ReadAnchorAdapter adapter;
    private ReadAnchorAdapter.SubscribeListener adapterListener;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Stays true until the first response, success or failure, so only the first request shows the
     * loading layout.
     */
    private boolean firstLoad = true;
    private View noDataView;
    private TextView noDataText;
    private SpannableStringBuilder spannableText;
    private View loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once and kept, like the root in the other fragments, and detached again in
            // onDestroyView.
            rootView = inflater.inflate(R.layout.ns_subscribe_layout, null);
            initViews(rootView, inflater);
        }
        return rootView;

    }

    private void initViews(View rootView, LayoutInflater inflater) {
        noDataView = rootView.findViewById(R.id.no_data);
        noDataText = (TextView) noDataView.findViewById(R.id.no_data_text);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(R.id.subscribe_list);
        View head = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        // The header is added before any adapter is set, which older ListView versions require.
        listView.addHeaderView(head);
        // With pauseOnScroll true and pauseOnFling false, image loading pauses while the user
        // drags the list but continues during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));


        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull never starts a refresh, so the empty onRefreshBegin
                // is never reached; reloading happens only through onResume.
                return false;
            }
        });
    }

    private void showList(List<ReadAnchorInfo> list) {
        // The request callback can arrive after the fragment is detached, and the code below needs
        // the activity for resources and intents.
        if (getActivity() == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            if (ZalvoTiaApplication.currentUser == null) {
                noDataView.setVisibility(View.VISIBLE);
                spannableText = new SpannableStringBuilder("暂无浏览信息，请登录");
                // The span runs from index 7 to the string's length of 10, coloring the last three
                // characters, "请登录", as the login prompt.
                spannableText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.public_selece_textcolor)), 7, "暂无浏览信息，请登录".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                noDataText.setText(spannableText);
                noDataView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
            } else {
                noDataText.setText("暂无浏览信息");
                noDataView.setVisibility(View.VISIBLE);
                // Clears any login click handler left from an earlier logged-out state.
                noDataView.setOnClickListener(null);
            }
        } else {
            noDataView.setVisibility(View.GONE);
            // The adapter is created on the first non-empty list, and the stored listener is
            // attached at that point; later lists reuse the same adapter.
            if (adapter == null) {
                adapter = new ReadAnchorAdapter(list, rootView.getContext());
                listView.setAdapter(adapter);
                adapter.setSubscribeListener(adapterListener);
            } else {
                adapter.setAnchors(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadHistory() {
        NSHttpClient client = NSHttpClient.create();
        // URL encoding is turned off for this request.
        client.setURLEncodingEnabled(false);
        String url = "https://api.liveshow.example/channel/mobileuser/getHistoryList";
        NSRequestParams params = new NSRequestParams();

        client.getRequest(url, params, new BaseJsonHttpResponseHandler<ReadResultInfo>() {
            @Override
            protected ReadResultInfo parseResponse(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                ReadResultInfo result = null;
                try {
                    result = gson.fromJson(responseString, ReadResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (firstLoad) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReadResultInfo response) {
                if (firstLoad) {
                    loadingLayout.setVisibility(View.GONE);
                    firstLoad = false;
                }
                // A null response or null data changes neither the list nor the no-data view.
                if (response != null && response.getData() != null) {
                    showList(response.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ReadResultInfo response) {
                if (firstLoad) {
                    loadingLayout.setVisibility(View.GONE);
                    firstLoad = false;
                }
                ToastUtil.showToast(getActivity(), "网络异常");
                // Passing null routes a network failure to the same empty-state display as an
                // empty history.
                showList(null);
                throwable.printStackTrace();
            }


        });
    }

    /**
     * Updates the first entry whose artistuid matches, refreshes the list and stops. It expects
     * the adapter to exist, so a non-empty history must already have been shown.
     */
    public void updateSubscribeState(int artistuid, boolean issubscribed) {
        List<ReadAnchorInfo> anchors = adapter.getAnchors();
        for (final ReadAnchorInfo info : anchors) {
            if (info.getArtistuid() == artistuid) {
                info.setIssubscribe(issubscribed);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Only affects an adapter created after this call, because showList attaches the listener at
     * creation time.
     */
    public void setAdapterListener(ReadAnchorAdapter.SubscribeListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume issues a new request, so the history reflects changes made on other
        // screens.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void refresh() {
        loadHistory();
    }

    @Override
    public String getFragmentTag() {
        return "个人中心历史";
    }
}
