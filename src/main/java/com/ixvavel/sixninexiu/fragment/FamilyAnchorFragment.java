/*
 * Shows the anchors of one family in a pull-to-refresh list, fetched page by page using the "fid"
 * fragment argument. onCreateView wires the views, starts a first load, and registers handlers so
 * pulling down calls loadAnchors(true) and reaching the end calls loadMoreAnchors. Each request
 * parses its JSON body in parseResponse into a list owned by that request, then copies it into the
 * shared anchors list; the first load installs a new adapter, while load-more only notifies the
 * existing one. pageNum is shared by both paths: a finished first load sets it to 1 and each
 * successful load-more advances it, so the next page's offset depends on that order.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter2;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.JsonListParser;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyAnchorFragment extends BaseFragment{

    private static final String TAG = "FamilyAnchorFragment";
    private NSHttpClient client;
    private PtrClassicFrameLayout ptrFrameLayout;

    private TextView titleView;
    private View rootView;
    private ListView listView;
    private AnchorGridAdapter2 adapter;

    private View loadingLayout;
    /**
     * Number of pages already loaded. loadMoreAnchors sends pageNum*14 as the "page" value, so
     * this acts as an item offset in steps of 14: after the first load it is 1 (offset 14), then 2
     * (offset 28), and so on.
     */
    private int pageNum =0;

    /**
     * Backing list given to the adapter. Both load paths append to it, and a refresh clears it in
     * onStart before new data arrives.
     */
    private List<AnchorInfo> anchors = new ArrayList<AnchorInfo>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Family id, read once in onCreateView and sent as the "fid" parameter in every request.
     */
    private String fid;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Every id looked up below must exist in the view the base class returns here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        client = NSHttpClient.create();
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.family_anchor));
        // The fragment must be created with an arguments Bundle; if getArguments() returned null,
        // this line would throw.
        fid = getArguments().getString("fid");
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        ptrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) rootView.findViewById(R.id.listview);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        // The header is added before setAdapter is called in handleSuccess; older Android versions
        // throw if addHeaderView is called after a ListView already has an adapter.
        View view = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        listView.addHeaderView(view);
        ptrFrameLayout.setLoadMoreEnable(true);
        // The initial load passes refresh=false, so it shows the full loading overlay instead of
        // the pull-to-refresh header.
        loadAnchors(false);
        ptrFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                loadMoreAnchors();
            }
        });

        ptrFrameLayout.setPtrHandler(new com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAnchors(true);
            }
        });
        return rootView;
    }

    /**
     * 加载主播
     */
    private void loadAnchors(final boolean refresh) {

        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        // This request always asks for page "0", whatever pageNum holds, so both the initial load
        // and every refresh start again from the top of the list.
        params.put("page", "0");
        Log.i(TAG,"fid"+fid+"pageNum"+pageNum);
        client.getRequest("https://api.liveshow.example/family/family/getFamilyAnchors", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                handleFailure(statusCode,headers,throwable,rawJsonData,(BaseResultInfo)errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode,headers,rawJsonResponse,(BaseResultInfo)response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // parseResponse runs before onSuccess or onFailure. It fills a pending list as a
                // side effect rather than returning the parsed data.
                return parseAnchors(rawJsonData,isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                if(refresh){
                    loadingLayout.setVisibility(View.GONE);
                    // On refresh the old list is cleared here, before the new results are added
                    // to it. Without this, refreshed anchors would be appended after the stale
                    // ones.
                    if(anchors != null) {
                        anchors.clear();
                        if(adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }

            }

            // Each handler instance has its own list, so results from one request never mix with
            // another's. parseAnchors fills it, and the Runnable in handleSuccess reads it.
            private final List<AnchorInfo> parsedAnchors = new ArrayList<AnchorInfo>();

            protected BaseResultInfo parseAnchors(String rawJsonData, boolean isFailure) {
                JSONObject object;
                Log.i(TAG,"11  rawJsonData"+rawJsonData);
                try {
                    object = new JSONObject(rawJsonData);

                    // Only bodies with code 200 are parsed. Any other code, or malformed JSON,
                    // leaves parsedAnchors empty. onSuccess still runs for a 2xx HTTP status, so
                    // in that case nothing is added to the list.
                    if (200 == object.optInt("code")) {
                        JSONArray list = object.getJSONArray("data");

                        // An empty data array adds nothing and shows a toast instead.
                        if(list.length()!=0)
                            JsonListParser.parseAnchorStatusList(parsedAnchors, list);

                        else
                            ToastUtil.showToast(getActivity(),"暂时没有主播哦~");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This always returns null. handleSuccess therefore never reads its BaseResultInfo
                // and relies on the list that parsing has already filled.
                return null;
            }

            public void handleSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo baseResultInfo){
                Log.i(TAG,"onSuccess");
                if(refresh){
                    if (ptrFrameLayout != null) {
                        ptrFrameLayout.refreshComplete();
                        ptrFrameLayout.loadMoreComplete(true);
                    }
                }else {
                    loadingLayout.setVisibility(View.GONE);
                }

                // After the first page, pageNum is 1, so the next load-more asks for offset 14.
                // Because a refresh also lands here, paging restarts after every refresh.
                pageNum=1;

                // If the fragment is no longer attached to an activity, the list update is
                // skipped.
                if(getActivity()!=null)
                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        anchors.addAll(parsedAnchors);
                        // A new adapter over the same anchors list is created on each first load
                        // or refresh, replacing any earlier adapter.
                        adapter = new AnchorGridAdapter2(getActivity(), anchors,false);
                        listView.setAdapter(adapter);
                    }
                });
            }

            public void handleFailure(int arg0, Header[] arg1, Throwable throwable, String arg3, final BaseResultInfo baseResultInfo){
                // Only the refresh path has a pull header to close. The initial load just hides
                // loadingLayout below.
                if (refresh && ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
                throwable.printStackTrace();
                CommonUtils.showCustomToast("网络连接超时，请重试");
               loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载更多主播
     */
    private void loadMoreAnchors() {
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        // The offset is pageNum*14. With pageNum still 0 (no first load has succeeded yet), this
        // requests offset 0.
        params.put("page", pageNum*14);
        Log.i(TAG,"fid"+fid+"pageNum"+pageNum);
        client.getRequest("https://api.liveshow.example/family/family/getFamilyAnchors", params, new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                handleFailure(statusCode,headers,throwable,rawJsonData,(BaseResultInfo)errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode,headers,rawJsonResponse,(BaseResultInfo)response);
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseAnchors(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            // Filled by appendAnchorList during parsing and read in handleSuccess, the same way as
            // the list in loadAnchors.
            private final List<AnchorInfo> parsedAnchors = new ArrayList<AnchorInfo>();

            protected BaseResultInfo parseAnchors(String rawJsonData, boolean isFailure) {
                JSONObject object;
                Log.i(TAG, "rawJsonData" + rawJsonData);
                JSONArray list;
                try {
                    object = new JSONObject(rawJsonData);

                    // A non-200 code or unreadable JSON returns null. handleSuccess treats null as
                    // "nothing loaded" and leaves pageNum unchanged, so the next attempt requests
                    // the same offset.
                    if (200 != object.optInt("code")) {
                        return null;
                    }
                    list = object.getJSONArray("data");
                } catch (Exception e) {
                    return null;
                }
                try {
                    JsonListParser.appendAnchorList(parsedAnchors, list);
                    // This non-null BaseResultInfo carries no data. It only signals to
                    // handleSuccess that the page parsed and parsedAnchors holds its entries.
                    return new BaseResultInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void handleSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo baseResultInfo){
                // The refresh header and the load-more footer are both closed, whether or not the
                // page parsed.
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                if(baseResultInfo != null){
                    if(getActivity()!=null)
                        getActivity().runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                anchors.addAll(parsedAnchors);
                                // Unlike the first load, no adapter is created here. If none
                                // exists yet, the new items stay in anchors until an adapter is
                                // installed.
                                if(adapter!=null)
                                    adapter.notifyDataSetChanged();
                            }
                        });
                    // pageNum advances only after a parsed page. Example: from 1 it becomes 2, so
                    // the following request sends 28.
                    pageNum++;
                }
            }

            public void handleFailure(int arg0, Header[] arg1, Throwable throwable, String arg3, final BaseResultInfo baseResultInfo){
                // Both indicators are closed on failure too, so the list can accept another pull
                // or load-more. pageNum stays as it is.
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                    ptrFrameLayout.loadMoreComplete(true);
                }
                throwable.printStackTrace();
                CommonUtils.showCustomToast("网络连接超时，请重试");

            }
        });
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout params of the root element are not applied
        // from any container.
        View root = inflater.inflate(R.layout.family_anchor_layout, null);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches rootView from its parent container. A view that still has a parent cannot be
        // added to another one; doing so throws IllegalStateException.
        ViewGroup v = (ViewGroup) rootView.getParent();
        if(v != null){
            v.removeView(rootView);
        }
    }

    @Override
    public String getFragmentTag() {
        // Returns a fixed label used as this fragment's tag.
        return "家族主播";
    }
}
