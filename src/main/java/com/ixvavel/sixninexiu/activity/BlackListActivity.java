/*
 * Shows the current user's blacklist as a paged list with pull-to-refresh and load-more. Every
 * load goes through getBlackList, which fetches one page by number. A successful page appends its
 * items to the shared blackItems list and advances the pageNum field. A pull-to-refresh first
 * resets that field to 0 and clears the list once the response arrives. The adapter is built once,
 * on the first non-empty result, and the Handler passed to it lets it ask the activity to redraw
 * the list.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BlackListAdapter;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.bean.BlackListResultInfo;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class BlackListActivity extends BaseActivity {
    private ListView blacklist;
    private BlackListAdapter adapter;
    private Dialog mDialog;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private LinearLayout ll_nothing;
    private TextView title;
    private View loadingView;
    /**
     * Index of the next page to request. It starts at 0, goes up by one only after a page that
     * returned at least one item, and goes back to 0 on pull-to-refresh.
     */
    private int pageNum = 0;
    private ArrayList<BlackItem> blackItems = new ArrayList<>();
    /**
     * A page with fewer items than this ends load-more.
     */
    private int pageSize = 20;
    /**
     * Any message it receives, whatever its content, only redraws the list, and only once the
     * adapter exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        // The first load is not a pull-to-refresh, so onStart shows the full-screen loading view
        // for page 0.
        getBlackList(false, pageNum);
    }

    protected void findViewById() {
        title = (TextView) findViewById(R.id.title);
        title.setText("黑名单");
        blacklist = (ListView) findViewById(R.id.blacklist_lv);
        ll_nothing = (LinearLayout) findViewById(R.id.no_data);
        loadingView = findViewById(R.id.loading_layout);
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrpFrameLayout);
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                // Load-more requests the page stored in pageNum, which the previous successful
                // page has already advanced.
                getBlackList(false,pageNum);
            }
        });
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Reset before the request so the refresh fetches page 0; onSuccess resets it
                // again and clears the old items.
                pageNum=0;
                getBlackList(true,pageNum);
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.blacklist_layout);

    }

    protected void setListener() {

    }

    @Override
    protected String getActStatisticsTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * The pageNum parameter is the page this call requests and shadows the field. The callbacks
     * reach the live field through BlackListActivity.this.
     */
    private void getBlackList(final boolean pullToRefresh, final int pageNum) {
        NSHttpClient client = NSHttpClient.create();
        client.setTimeout(8000);
        NSRequestParams params = new NSRequestParams();
        params.put("page", pageNum);
        client.getRequest("https://api.showroom.example/user/getUserBlackList", params, new BaseJsonHttpResponseHandler<BlackListResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading view covers only the very first load; refreshes and load-more rely
                // on the pull-to-refresh layout's own indicators.
                if (BlackListActivity.this.pageNum == 0 && !pullToRefresh) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            protected BlackListResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                DebugLog.errorWithTag("AttentionFragment", "page=" + pageNum + ";rawJsonData" + rawJsonData);
                GsonBuilder gsonBuilder = new GsonBuilder();
                BlackListResultInfo blackListInfo = null;
                Gson gson = gsonBuilder.create();
                try {
                    blackListInfo = gson.fromJson(rawJsonData, BlackListResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    blackListInfo = null;
                    ToastUtil.showToast(BlackListActivity.this, "数据解析异常，请重试");
                }
                return blackListInfo;
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, BlackListResultInfo blackListResultInfo) {
                loadingView.setVisibility(View.GONE);
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                // Only code 200 counts as success. Any other code shows the code and message, and
                // a null result shows nothing further.
                if (blackListResultInfo != null && blackListResultInfo.getCode() == 200) {
                    try {
                        // Clearing here, after the response arrives, keeps the old rows on screen
                        // while the refresh is in flight.
                        if (pullToRefresh) {
                            blackItems.clear();
                            BlackListActivity.this.pageNum = 0;
                        }
                        if (blackListResultInfo.getData() != null && blackListResultInfo.getData().size() > 0) {
                            // With pageSize 20, a page of 7 items turns load-more off, while a
                            // page of 20 keeps it on. In both cases the items are appended and the
                            // page counter advances.
                            if (blackListResultInfo.getData().size() < pageSize) {
                                ptrClassicFrameLayout.loadMoreComplete(false);
                            } else {
                                ptrClassicFrameLayout.loadMoreComplete(true);
                            }
                            blackItems.addAll(blackListResultInfo.getData());
                            BlackListActivity.this.pageNum++;
                        } else {
                            // An empty or missing data array ends load-more and leaves pageNum
                            // unchanged.
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                        if (blackItems.size() == 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Here pageNum is the parameter, so the empty view appears only when
                            // page 0 itself came back empty.
                            if (pageNum == 0) {
                                ll_nothing.setVisibility(View.VISIBLE);
                            }
                            // Returning here leaves the adapter unset when the first page is
                            // empty, so it is created by the first later response that has items.
                            return;
                        }
                        if (adapter!=null){
                            // The same blackItems list is passed again; it is created once and
                            // only changed in place.
                            adapter.setBlackItems(blackItems);
                            adapter.notifyDataSetChanged();
                        }else {
                            adapter = new BlackListAdapter(BlackListActivity.this, blackItems,handler);
                            blacklist.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(BlackListActivity.this, "数据解析异常，请重试");
                    }
                } else {
                    if (blackListResultInfo != null) {
                        ToastUtil.showToast(BlackListActivity.this, "服务器异常   code = " + blackListResultInfo.getCode() + "  " + blackListResultInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, BlackListResultInfo blackListResultInfo) {
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    // Passing true keeps load-more on so the user can retry the same page, since
                    // pageNum did not advance.
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
