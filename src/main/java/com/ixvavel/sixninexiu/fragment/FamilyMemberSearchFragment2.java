/*
 * Searches the members of one family, whose id comes from the fragment argument "fid", for the
 * text typed in the search box, and shows the results page by page in a sticky-header list. The
 * Enter key and the search button both clear the list, reset `page` to 0 and call searchMembers,
 * which starts a new search sequence. The scroll listener marks `hasMore` while the last row is
 * visible; when scrolling stops there, it asks for the next page with the loading view hidden.
 * handleSuccess replaces the adapter data on page 0 and appends on later pages, then advances
 * `page`. httpClient and fid are set in onActivityCreated, so every request depends on that having
 * run.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberSearchFragment2 extends BaseFragment implements View.OnClickListener {


    private static final String TAG = "FamilyMemberSearchFragment";


    /**
     * 页面根视图
     */
    private View rootView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 右上角按钮
     */
    private TextView rightTextView;
    /**
     *  搜索部分布局
     */
    private LinearLayout searchLayout;
    /**
     *  搜索输入框
     */
    private EditText searchInput;
    /**
     *  搜索按钮
     */
    private TextView searchButton;

    /**
     * 搜索提示布局
     */
    private RelativeLayout searchHintLayout;


    /**
     *  加载视图
     */
    private View loadingLayout;


    /**
     *  家族成员搜索结果列表
     */
    private StickyListHeadersListView memberListView;

    /**
     * Built by the first page-0 response that carries data, then reused; later searches swap its
     * rows through setMembers.
     */
    private FamilyMemberAdapter memberAdapter;

    /**
     * Created once in initData and used for every page request.
     */
    private NSHttpClient httpClient;


    /**
     * Set by the scroll listener only while the list's last item is visible, and cleared after
     * every successful response of the current search. So the next page is requested only when
     * scrolling stops at the bottom.
     */
    private boolean hasMore;
    /**
     * Zero-based page index sent to the server. It is reset to 0 for each new search and
     * incremented after every successful response of the current search that carries data.
     */
    private int page = 0;
    /**
     * Counts new searches, so a response from an earlier search can be dropped.
     */
    private int searchSeq = 0;
    /**
     * True while a page request is in flight, so the scroll listener sends no second one.
     */
    private boolean loading;
    /**
     * Read from the search box on every request, including next-page requests, so editing the box
     * between pages changes the query sent for the later pages.
     */
    private String keyword;


    /**
     * Family id read from the "fid" argument and sent with every request.
     */
    private String fid;

    private String[] gradeOptions;
    private List<Integer> gradeList;

    /**
     * Member list taken from the latest page-0 response; rows from later pages are appended to it.
     */
    private List<FamilyMemberInfo> members;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to be visible when this search screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Expects the fragment arguments to be set. The loop fills gradeList in descending order, e.g.
     * three grade options give [3, 2, 1].
     */
    private void initData() {
        page = 0;
        httpClient = NSHttpClient.create();
        fid = getArguments().getString("fid");
        gradeOptions = getResources().getStringArray(R.array.grade_select);
        gradeList = new ArrayList<>();
        for (int i=gradeOptions.length;i>0;i--){
            gradeList.add(i);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater,container,savedInstanceState);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Shows the search bar and hides the title-bar right button and the hint layout. The scroll
     * listener is wrapped in PauseOnScrollListener, which pauses ImageLoader during touch
     * scrolling (not during flings) and forwards each scroll event to scrollListener.
     */
    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(R.string.family_member_title);
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        rightTextView = (TextView) rootView.findViewById(R.id.right_tv);
        rightTextView.setVisibility(View.GONE);
        searchLayout = (LinearLayout)rootView.findViewById(R.id.family_search_ll);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput = (EditText)rootView.findViewById(R.id.family_search_input);
        searchButton = (TextView)rootView.findViewById(R.id.family_member_btn);
        searchHintLayout = (RelativeLayout)rootView.findViewById(R.id.family_search_rl);
        searchHintLayout.setVisibility(View.GONE);
        searchButton.setOnClickListener(this);
        loadingLayout = rootView.findViewById(R.id.loading_layout);

        memberListView = (StickyListHeadersListView)rootView.findViewById(R.id.lv_content);
        memberListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,false,scrollListener));

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one key press from starting two searches; the
                // matching ACTION_UP falls through and returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // Moves focus off the input so it no longer holds the cursor after the
                    // keyboard is hidden.
                    searchButton.requestFocus();
                    // Clears the old results and resets the page only after the debounce check. A
                    // rapid second Enter leaves the list as it is.
                    boolean fast = CommonUtils.isFastClick600();
                    if(!fast){
                        clearResults();
                        page = 0;
                        searchMembers(page,fid,false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * hideLoading is true only for next-page requests: they reuse the current searchSeq and show
     * no loading view. A new search increments searchSeq before the length check, so even a
     * rejected short keyword makes responses of earlier searches stale. Example: searchSeq is 3, a
     * new search takes seq 4, and a late response tagged 3 is then ignored.
     */
    private void searchMembers(final int pageNo,String fid,final boolean hideLoading)  {
        final int seq = hideLoading ? searchSeq : ++searchSeq;
        keyword = searchInput.getText().toString();
        // Fewer than two characters sends no request. The list has already been cleared by the
        // caller, and `loading` keeps its previous value.
        if(keyword.length() < 2){
            ToastUtil.showToast(getActivity(),"输入不能少于2个字");
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("fid",fid);
        params.put("content",keyword);
        params.put("page",String.valueOf(pageNo));
        params.put("token", ZalvoTiaApplication.currentUser.getToken());
        // Set before the request goes out; only handleSuccess or handleFailure for the current
        // sequence clears it.
        loading = true;
        String url = "https://api.liveshow.example/family/family/searchFamilyMember";
        httpClient.getRequest(url,params,new BaseJsonHttpResponseHandler() {

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Delegates parsing to parseFamilyResult; its result, possibly null, becomes the
                // `response` argument of onSuccess or onFailure.
                return parseFamilyResult(rawJsonData,isFailure);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonResponse, Object response) {
                handleFailure(statusCode,headers,e,rawJsonResponse,(FamilyMemberResult)response);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading view is shown only for a new search, never for next-page requests.
                if(!hideLoading) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                handleSuccess(statusCode,headers,rawJsonResponse,(FamilyMemberResult)response);
            }

            // Parses the body with Gson. An empty body or any exception during parsing yields
            // null, so malformed JSON reaches handleSuccess as a null result rather than as a
            // failure.
            protected FamilyMemberResult parseFamilyResult(String rawData, boolean isFailure) {
                try {
                    Gson gson = new Gson();
                    if (!TextUtils.isEmpty(rawData)) {
                        return gson.fromJson(rawData, FamilyMemberResult.class);
                    }
                } catch (Exception e) {
                    return null;
                }
                return null;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, FamilyMemberResult result){
                // A response tagged with an older sequence is dropped without touching `loading`,
                // the list or `page`; the newer request owns those.
                if(seq != searchSeq) {
                    return;
                }
                loading = false;
                if(result != null && result.getData() != null) {
                    // Compares the field `page`, not the pageNo of this request. This works because
                    // responses from earlier searches are dropped above, and page is reset to 0
                    // before each new search and only incremented afterwards.
                    if (page == 0) {
                        members = result.getData().getMember();
                        Activity activity = getActivity();
                        if(activity != null){
                            if(memberAdapter == null) {
                                memberAdapter = new FamilyMemberAdapter(getActivity(), result,false);
                                result.getData().handlerResult();
                                memberListView.setAdapter(memberAdapter);
                            }else{
                                memberAdapter.setMembers(result.getData().getMember());
                                result.getData().handlerResult();
                                Activity act = getActivity();
                                if(act != null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (memberAdapter != null) {
                                                memberAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }

                            }
                        }
                    } else {
                        // Appending relies on `members` having been set by a page-0 response of
                        // this search; each row of the new page is added in server order.
                        if (result.getData() != null) {
                            List<FamilyMemberInfo> memInfos = result.getData().getMember();
                            int loop = memInfos.size();
                            for (int i = 0; i < loop; i++) {
                                members.add(memInfos.get(i));
                            }
                            result.getData().handlerResult();
                            Activity act = getActivity();
                            if(act != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (memberAdapter != null) {
                                            memberAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }

                    }
                }else{
                    // Only an empty first page shows "not found"; an empty later page ends paging
                    // silently.
                    if (page == 0) {
                        CommonUtils.showCustomToast("未找到家族成员!");
                    }
                }

                if(!hideLoading) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // Runs after every success with data, so the next scroll asks for the following
                // page; an empty or unparseable page is asked for again.
                if(result != null && result.getData() != null) {
                    page++;
                }
                hasMore = false;
            }

            // Clears `loading` only for the current search, and leaves `page` unchanged. Since
            // `hasMore` is not reset here, the next idle scroll at the bottom asks for the same
            // page again.
            public void handleFailure(int statusCode, Header[] headers, Throwable e, String rawJsonResponse, FamilyMemberResult mf){
                if(seq == searchSeq) {
                    loading = false;
                }
                if(!hideLoading) {
                    loadingLayout.setVisibility(View.GONE);
                }
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflates the page layout without a parent.
        return inflater.inflate(R.layout.family_member_layout,null);
    }

    /**
     * Detaches rootView from its container when the fragment's view is torn down; a null parent
     * means it is already detached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 将根视图从父布局中移除
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onClick(View originalView) {
        // Only the search button is handled; clicks from any other view are ignored.
        int viewId = originalView.getId();
        if(viewId == R.id.family_member_btn){
            // As on the Enter path, a fast repeat click is rejected before anything is cleared;
            // here the user is told why.
            boolean fast = CommonUtils.isFastClick600();
            if(fast){
                ToastUtil.showToast(getActivity(),"操作太快，休息一下吧~");
                return;
            }
            // 隐藏键盘
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(originalView.getWindowToken(), 0);
            }
            searchButton.requestFocus();
            // The list is emptied before searchMembers checks the keyword length, so a too-short
            // keyword still leaves an empty list.
            clearResults();
            page = 0;
            searchMembers(page,fid,false);
        }
    }


    /**
     * Does nothing before the first adapter exists. The `members` field is left as it is, and the
     * next page-0 response replaces it.
     */
    private void clearResults(){
        if(memberAdapter != null){
            memberAdapter.setMembers(new ArrayList<FamilyMemberInfo>());
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives events forwarded by the PauseOnScrollListener set in bindViews.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll state 0 is SCROLL_STATE_IDLE, so the next page is requested only once
            // scrolling has stopped, and only if no request is in flight.
            if(hasMore && !loading && scrollState == 0) {
                searchMembers(page, fid, true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 当可见item之后的元素个数和记录总数相同的时候，则表示已经到最后一页，此时需要加载下一页并显示更多项
            if (totalItemCount > 0 && firstVisibleItem+visibleItemCount == totalItemCount) {
                hasMore = true;
                searchLayout.setVisibility(View.VISIBLE);
            }else {
                hasMore = false;
            }
        }
    };

    @Override
    public String getFragmentTag() {
        // Fixed tag string for this screen.
        return "家族成员搜索";
    }
}
