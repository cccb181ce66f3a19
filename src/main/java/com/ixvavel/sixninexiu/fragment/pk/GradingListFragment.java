/*
 * Shows one rank list for the type passed to newInstance (anchor, user or MVP) and fetches its
 * rows from the server each time its view is created. The type travels in the arguments bundle and
 * is read in onCreateView before initList, because the adapter is built with it. loadRankList runs
 * after initList because its callback notifies that adapter. rankList is the one list shared with
 * the adapter and is refilled in place.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.GradingListAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.GradingListBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BroadcastFragment;
import com.ixvavel.sixninexiu.view.ListSpacingDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:段位奖励内(Tab内的排行列表)
 */
public class GradingListFragment extends BroadcastFragment  {

    /**
     * Sent to the server as the type parameter and handed to GradingListAdapter.
     */
    public static final int TYPE_ANCHOR = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_MVP = 2;

    /**
     * Kept across onCreateView calls so the fragment reuses one layout.
     */
    private View rootView;
    private GradingListAdapter adapter;
    private RecyclerView listView;
    private List<GradingListBean.InfoBean.RankListBean> rankList = new ArrayList<>();
    /**
     * Stays the anchor list when the fragment has no arguments.
     */
    private int type = TYPE_ANCHOR;

    /**
     * Stores the type in the arguments bundle so it is read again when the system recreates the
     * fragment.
     */
    public static GradingListFragment newInstance(int type) {

        GradingListFragment fragment = new GradingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {

        // Inflated with a null parent, and on later calls returned as is instead of inflating a
        // new tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_grading_list, null);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        initList();
        loadRankList(type);
        return rootView;
    }

    /**
     * Requests the rows for type. With code 200 and a non-null list, an empty list only shows a
     * toast and keeps the old rows, otherwise the rows are replaced. A non-200 response shows its
     * code and message, and a null response from a failed parse changes nothing.
     */
    private void loadRankList(int type) {

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("type",type);
        client.getRequest("https://api.live.example/activity/activity_pk_s4/getRankList", params, new BaseJsonHttpResponseHandler<GradingListBean>() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final GradingListBean response) {

                if (response != null && response.getCode() == 200) {

                    if (response.getData() != null && response.getData().getRankList() != null) {
                        if (response.getData().getRankList().size() == 0) {
                            ToastUtil.showToast(getActivity(),"暂没有更多数据");
                            return;
                        }
                        rankList.clear();
                        rankList.addAll(response.getData().getRankList());
                        adapter.notifyDataSetChanged();
                    }

                } else if (response != null){
                    ToastUtil.showToast(getActivity(),"服务器异常   code = "+ response.getCode() + "  " + response.getMessage());
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final GradingListBean errorResponse) {
            }

            @Override
            protected GradingListBean parseResponse(final String responseString, final boolean isFailure) throws Throwable {

                Gson gson = new GsonBuilder().create();
                GradingListBean danPrizeBean = null;

                try {
                    danPrizeBean = gson.fromJson(responseString, GradingListBean.class);
                } catch(JsonSyntaxException exception) {
                    exception.printStackTrace();
                }
                return danPrizeBean;
            }
        });
    }

    private void loadEmptyData() {

        NSHttpClient client = NSHttpClient.create();
        client.get(null, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        // A new adapter is created over the same rankList on each call, using the type read just
        // before.
        adapter = new GradingListAdapter(getActivity(),rankList,type);
        // listView is still set when the reused rootView comes back through onCreateView, so its
        // decoration is already present and is not added a second time.
        boolean decorated = listView != null;
        listView = (RecyclerView) rootView.findViewById(R.id.list_rv);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        if (!decorated) {
            listView.addItemDecoration(new ListSpacingDecoration(10));
        }
    }


}
