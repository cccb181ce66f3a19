/*
 * Shows exchangeable fragment items in a two-column grid and trades one in through a server
 * request when the adapter reports a tap. The parent box screen pushes items in through
 * addFragments, which may run before or after initRecycler builds the adapter over the same list
 * field. A tap sends the item id to the exchange endpoint, and Gson parses the JSON reply. On code
 * 200 an award dialog shows the prize, and the tapped row's count is replaced by the remaining
 * count from the reply.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.LotteryFragmentsAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FragmentsResult;
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.PkAwardDialogs;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.view.GridSpaceItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class FragmentExchangeFragment extends BaseFragment implements LotteryFragmentsAdapter.ExchangeClickListener{

    /**
     * addFragments appends to this list and exchange replies edit its entries in place by
     * position. The same list is handed to the adapter in initRecycler.
     */
    private List<LotteryBoxBean.DataBean.FragmentListBean> fragments = new ArrayList<>();

    private RecyclerView recyclerView;

    private LotteryFragmentsAdapter adapter;

    private LotteryBoxFragment2 listener;


    public  void setListener(LotteryBoxFragment2 aListener){
        this.listener = aListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecycler();
    }

    /**
     * Appends rather than replaces, so passing the same items twice shows them twice. When this
     * runs before initRecycler the adapter is still null, and the items wait in the list that
     * initRecycler later passes to the adapter.
     */
    public void addFragments(List<LotteryBoxBean.DataBean.FragmentListBean> fragments) {
        if (this.fragments != null) {
            this.fragments.addAll(fragments);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static FragmentExchangeFragment newInstance() {
        FragmentExchangeFragment fragment = new FragmentExchangeFragment();
        return fragment;
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The item decoration below is also built with a span count of 2, so both numbers must
        // change together if the column count changes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 15, true));
        adapter = new LotteryFragmentsAdapter(getActivity(), fragments, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_recyclerview_layout, null);
    }


    @Override
    public void onClick(int id, final int position) {
        // Each tap issues its own request, and position is captured for the reply. The reply
        // therefore updates whatever row holds that index when it arrives, which relies on the
        // list order staying the same meanwhile.
        NSHttpClient nsHttpClient = NSHttpClient.create();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("id", id);
        nsHttpClient.getRequest("https://api.showhall.example/activity/activity_pk_s4/exchangeFragment", nsRequestParams, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                handleExchangeSuccess(i, headers, s, ((FragmentsResult) o));
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                handleExchangeFailure(i, headers, throwable, s, ((FragmentsResult) o));
            }

            @Override
            protected FragmentsResult parseResponse(String s, boolean b) throws Throwable {
                return parseFragmentsResult(s, b);
            }

            private void handleExchangeSuccess(int i, Header[] headers, String s, FragmentsResult fragmentsResult) {
                // A null result means the body was empty or did not parse, and
                // parseFragmentsResult has already shown a toast in the parse case, so nothing
                // more is done.
                if (fragmentsResult != null) {
                    if (fragmentsResult.getCode() == 200) {
                        // If the fragment has been detached, both the dialog and the count update
                        // below are skipped.
                        if (getActivity() == null) return;
                        PkAwardDialogs.show(getActivity(), 4, getString(R.string
                                .pk_dialog_title_excharge_success), PkAwardDialogs.buildGiftAwards(fragmentsResult
                                .getData().getPrize()));
                        // The tapped item's count is replaced with the server's remaining figure
                        // instead of being decremented locally.
                        fragments.get(position).setMynum(fragmentsResult.getData().getRemain());
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Non-200 codes show the server message, or a fixed fallback text when
                        // that message is null or empty.
                        if(TextUtils.isEmpty(fragmentsResult.getMessage())){
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "兑换失败!");
                        }else{
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, fragmentsResult.getMessage());
                        }

                    }
                }
            }

            private void handleExchangeFailure(int i, Header[] headers, Throwable throwable, String s, FragmentsResult
                    fragmentsResult) {
                // All transport failures end here with one fixed toast; the status, throwable and
                // body are not inspected.
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!");
            }

            protected FragmentsResult parseFragmentsResult(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                FragmentsResult fragmentsResult = null;
                // A JsonSyntaxException is swallowed after a toast and null is returned, which
                // handleExchangeSuccess then ignores. Other exceptions propagate to the response
                // handler.
                try {
                    fragmentsResult = gson.fromJson(rawJsonData, FragmentsResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
                }
                return fragmentsResult;
            }
        });
    }
}
