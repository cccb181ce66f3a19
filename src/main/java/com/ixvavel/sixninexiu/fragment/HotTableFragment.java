/*
 * Shows one anchor channel as a list built from two lists passed in the fragment arguments. For
 * channel type 3 the whole "table" list is shown, and load-more fetches further pages of hot rooms
 * from the server and appends them. For other types the "table01" list is shown, topped up to
 * eight rows with distinct random picks from "table", and load-more only reports that there is no
 * more data. Pull-to-refresh and that report both go through a Handler after 500 ms, and a refresh
 * rebuilds the list from the arguments, so the random picks change. The view is inflated once and
 * detached in onDestroyView so it can be reused.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter2;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

/**
 * 分页的热门列表Fragment
 */
public class HotTableFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private View backButton;
    private TextView titleView;
    private PtrClassicFrameLayout refreshLayout;
    private ListView hotListView;
    /**
     * Pool from the "table" argument: shown in full for type 3 and used as the random-pick source
     * otherwise; removeTopAnchor can remove an entry from it.
     */
    private ArrayList<AnchorInfo> tableData;
    /**
     * List from the "table01" argument, shown first for types other than 3; fillList replaces a
     * null value with an empty list.
     */
    private ArrayList<AnchorInfo> tableData01;
    private int channelType;//1:推荐，2:新人，3:热门
    private AnchorGridAdapter2 adapter;
    /**
     * Next page to request from the hot-room endpoint; starts at 1 and advances only after a
     * successful append.
     */
    private int page;

    /**
     * Backing list of the adapter; fillList rebuilds it from scratch and loadHotRooms appends to
     * it.
     */
    private ArrayList<AnchorInfo> displayList = new ArrayList<>();

    /**
     * Indexes into tableData already drawn in the current fillList call, so no anchor is added
     * twice.
     */
    private ArrayList<Integer> pickedIndexes = new ArrayList<>();

    /**
     * Message 1 finishes a refresh and rebuilds the list; message 2 shows the no-more-data toast
     * and completes load-more with false.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshLayout.refreshComplete();
                    fillList();
                    break;
                case 2:
                    ToastUtil.showToast(getActivity(), "没有更多的数据");
                    refreshLayout.loadMoreComplete(false);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        getActivity().getIntent();

        // Arguments are read on every view creation; "table" must be present, since fillList uses
        // it for type 3 and as the random pool otherwise.
        Bundle bundles = getArguments();
        channelType = bundles.getInt("channelType");
        tableData = (ArrayList<AnchorInfo>) bundles.getSerializable("table");
        tableData01 = (ArrayList<AnchorInfo>) bundles.getSerializable("table01");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_hotnew_table, null);
        }
        // page resets each time the view is created, and initViews re-registers every handler on
        // the reused view.
        page = 1;
        initViews(rootView);
        fillList();

        return rootView;
    }

    private void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.left_btn);
        titleView = (TextView) rootView.findViewById(R.id.title);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        hotListView = (ListView) rootView.findViewById(R.id.lv_hotTable);
        if (channelType == 0) {
            titleView.setText("推荐主播");
        } else if (channelType == 1) {
            titleView.setText("推荐主播");
        } else if (channelType == 2) {
            titleView.setText("优质新人");
        } else {
            titleView.setText("热门主播");
        }
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setAutoLoadMoreEnable(true);
        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

            @Override
            public void loadMore() {
                // Only type 3 pages from the server; its first load-more asks for page 1, since
                // page advances only after a successful response.
                if (channelType == 3) {
                    loadHotRooms(page);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessageDelayed(msg, 500);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh does not use the network: after 500 ms the handler ends the refresh and
                // rebuilds the list from the arguments.
                page = 1;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 500);
            }

        });
        backButton.setOnClickListener(this);
    }

    private void fillList() {
        pickedIndexes.clear();
        displayList.clear();

        Random random = new Random();

        // Type 3 shows tableData as it is; other types show tableData01 alone when it has at least
        // 8 entries, and otherwise pad it with random anchors.
        if (channelType == 3) {
            displayList.addAll(tableData);
        } else if (tableData01 != null && tableData01.size() >= 8) {
            displayList.addAll(tableData01);
        } else {
            if (tableData01 == null)
                tableData01 = new ArrayList<>();
            // For type 1 a pinned first entry is removed from the pool first, so the random picks
            // cannot show it a second time.
            if (channelType == 1)
                removeTopAnchor();
            // Reached when tableData01 is missing or has fewer than 8 entries; a missing list is
            // treated as empty.
            displayList.addAll(tableData01);
            // Example: tableData01 has 5 entries, so 3 picks are needed; if the second draw
            // repeats, the bound grows from 3 to 4 and 3 distinct anchors are still added, 8 rows
            // in total. The pickedIndexes check ends the loop once the pool is used up, and with
            // an empty pool nextInt is never reached.
            int pickCount = 0;

            // Fill up to 8 items with distinct random picks; a repeated pick extends the loop
            for (int i = 0; i < 8 + pickCount - tableData01.size() && pickedIndexes.size() < tableData.size(); i++) {
                int randomInt = random.nextInt(tableData.size());
                if (!pickedIndexes.contains(randomInt)) {
                    Log.i("HotNewFragment", "热门标签页  randomInt=" + randomInt);
                    pickedIndexes.add(randomInt);
                    displayList.add(tableData.get(randomInt));
                } else {
                    pickCount++;
                }
            }
        }

        // A new adapter over displayList is installed on every rebuild.
        adapter = new AnchorGridAdapter2(getActivity(), displayList, false);
        hotListView.setAdapter(adapter);
    }

    //    获取热门数据
    private void loadHotRooms(int pageNum) {
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageNum);
        client.getRequest("https://api.showroom.example/v2/main/getHotRoom", params,
                new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse,
                                          MoreTypeResultInfo response) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                    }

                    @Override
                    protected MoreTypeResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        MoreTypeResultInfo moreList = null;
                        try {
                            moreList = gson.fromJson(rawJsonData, MoreTypeResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            ThrowableExtension.printStackTrace(e);
                            moreList = null;
                            ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return moreList;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          MoreTypeResultInfo moreInfo) {
                        // isClose stays true on success, on an empty hot list and on a null body;
                        // it becomes false only for a non-200 code, and is then passed to
                        // loadMoreComplete.
                        boolean isClose = true;
                        if (moreInfo != null && moreInfo.getCode() == 200 && moreInfo.getData() != null && moreInfo.getData().getHot() != null
                                && moreInfo.getData().getHot().size() > 0) {
                            displayList.addAll(moreInfo.getData().getHot());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                // page advances only when the adapter exists, so the next
                                // load-more asks for the following page.
                                page++;
                            }
                        } else if (moreInfo != null && moreInfo.getCode() != 200) {
                            isClose = false;
                            ToastUtil.showToast(getActivity(), "服务器异常   code = " + moreInfo.getCode() + "  " + moreInfo.getMessage());
                        }
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(isClose);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached rootView from its old parent lets onCreateView reuse it in a new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only a first entry with isTop equal to 1 is removed, and only from tableData; tableData01
     * keeps it as its first row.
     */
    private void removeTopAnchor() {
        // 先把置顶的roomId移除
        if (tableData01.size() > 0 && tableData01.get(0).getIsTop() == 1) {
            tableData.remove(tableData01.get(0));
        }
    }
}
