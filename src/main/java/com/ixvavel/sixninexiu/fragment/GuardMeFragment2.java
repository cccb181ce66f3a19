/*
 * Shows the current user's guard list, fetched with a GET to ApiConstants.myGuardUrl that carries
 * the user's token when someone is logged in. Each successful response replaces the whole list and
 * builds a new ListView adapter. An empty result, an unreadable response or a network failure
 * shows the empty panel, whose recharge button opens the shop page in SubPageActivity.
 * Pull-to-refresh and load-more are switched off, so loads come from setup and from the
 * action_refersh broadcast. Tapping a row opens that anchor's room.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.GuardListAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.bean.GuardItemInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ApiConstants;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的守护页面
 */
public class GuardMeFragment2 extends BaseFragment {

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Backs both the adapter and the row-click lookup, so a clicked position maps to the item
     * drawn in that row.
     */
    private List<GuardItem> guardItems = new ArrayList<GuardItem>();
    private ListView listView;

    private LinearLayout emptyLayout;
    /**
     * Passed to loadData but never changed here, and the request carries no page number.
     */
    private int pageIndex = 1;
    private Button rechargeButton;
    private Dialog loadingDialog;
    private ImageView emptyIcon;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // initViews already sends one request and the call below sends a second; whichever
        // succeeds last fills the list. initListeners must follow initViews because it uses the
        // button and list bound there.
        initViews(view);
        loadData(false, pageIndex);
        initListeners(view);
    }

    private void initViews(View view) {
        listView = ((ListView) view.findViewById(R.id.guard_me_list));
        emptyLayout = ((LinearLayout) view.findViewById(R.id.no_data));
        rechargeButton = ((Button) view.findViewById(R.id.bt_recharge));
        emptyText = (TextView) view.findViewById(R.id.no_data_text_noble);
        emptyIcon = ((ImageView) view.findViewById(R.id.iv_empty_icon));
        emptyIcon.setImageResource(R.drawable.guard_empty);
        emptyText.setText("给喜欢的主播开通守护吧~");

        refreshLayout = ((PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout));
        // With both gestures disabled, the load-more and refresh handlers below only fire if the
        // gestures are switched back on.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

            @Override
            public void loadMore() {
                loadData(false, pageIndex);
            }
        });

        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, 1);
            }
        });
        loadData(true, 1);
    }

    private void initListeners(View view) {
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到商城充值页面
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                Bundle bundle = new Bundle();
                // The shop fragment reads toPage from these extras; 1 selects the page it opens
                // on.
                bundle.putInt("toPage", 1);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When isFastClick600 reports true the tap is dropped, so a quick repeat does not
                // open the room twice.
                if (CommonUtils.isFastClick600())
                    return;
                if (guardItems != null && guardItems.size() > 0) {
                    GuardItem myGuardItem = guardItems.get(position);
                    // room_type and anchor_isplay come as strings and are parsed to int here; a
                    // non-numeric value throws NumberFormatException.
                    CommonUtils.openAnchorRoom(view.getContext(), Integer.parseInt(myGuardItem.getRoom_type()), myGuardItem.getRid(), Integer.parseInt(myGuardItem.getAnchor_isplay()), myGuardItem.getAnchor_nickname());

                }

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    /**
     * Neither isRefresh nor pageIndex shapes the request, because only the token is sent. The
     * success handler clears and refills the list in every case.
     */
    public void loadData(final boolean isRefresh, int pageIndex) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        if (ZalvoTiaApplication.currentUser != null)
            params.put("token", ZalvoTiaApplication.currentUser.getToken());

        client.getRequest(ApiConstants.myGuardUrl, params, new BaseJsonHttpResponseHandler<GuardItemInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected GuardItemInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returns null when the JSON does not parse. onSuccess handles null like a missing
                // payload, with a retry toast and the empty panel.
                GuardItemInfo itemInfo = null;
                Log.i("LiveOccupySeatManager", "rawJsonData  ==  " + rawJsonData);
                Gson gson = new GsonBuilder().create();
                try {
                    itemInfo = gson.fromJson(rawJsonData, GuardItemInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                }
                return itemInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GuardItemInfo response) {
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();


                if (response != null && response.getData() != null) {
                    // Clearing before addAll makes each response a full replacement rather than an
                    // appended page.
                    GuardMeFragment2.this.guardItems.clear();
                    GuardMeFragment2.this.guardItems.addAll(response.getData());

                    // An empty result hides the list and shows the empty panel, then returns
                    // before any adapter work.
                    if (GuardMeFragment2.this.guardItems.size()==0){
                        showEmptyView();
                        listView.setVisibility(View.GONE);
                        return;
                    }
                    // The views are only updated while the fragment is attached, but guardItems
                    // has already been refilled either way.
                    if (getActivity() != null) {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        GuardListAdapter2 adapter = new GuardListAdapter2(GuardMeFragment2.this.guardItems, getActivity(), null);
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Reached for a null response, including a parse failure, or for a payload
                    // without data. The list view keeps its current visibility and rows.
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取失败请重试!");
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GuardItemInfo errorResponse) {
                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // The empty panel is shown even when rows from an earlier load are still on
                // screen.
                showEmptyView();
                ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
            }
        });
    }
    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflated without a parent view.
        return inflater.inflate(R.layout.fragment_guard_me_layout, null);
    }
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // Uses the same action string that onReceive checks; a broadcast with this action reloads
        // the list.
        intentFilter.addAction("action_refersh");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        if (action.equals("action_refersh")){
            loadData(false,pageIndex);
        }
    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        rechargeButton.setVisibility(View.VISIBLE);
    }
    @Override
    public String getFragmentTag() {
        return "我的守护";
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }
}
