/*
 * Shows one family's members in a sticky-header list and fetches them from the member endpoint a
 * page at a time. onCreateView binds the views first. onActivityCreated then reads the "fid"
 * argument and requests page 0. After that, the scroll listener requests the next page when the
 * list comes to rest at its last row and no request is running. pageNumber, isLoading and
 * atListEnd are shared between the scroll listener and the response handler. The handler parses
 * the JSON with Gson, builds the adapter for the first page and appends members for later pages.
 * The search button opens a sub-page that searches the same family.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.FamilyMemberAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cz.msebera.android.httpclient.Header;

/**
 * 家族成员
 */
public class FamilyMemberFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FamilyMemberFragment";
    private View rootView;
    private View loadingLayout;
    private StickyListHeadersListView memberListView;
    private TextView titleView;
    private TextView searchButton;
    private FamilyMemberAdapter memberAdapter;
    private boolean atListEnd;//标记ListView是否滚动到底部
    /**
     * True from the moment a request is queued until its success or failure handler runs; the
     * scroll listener checks it so that scrolling never starts a second request while one is
     * running.
     */
    private boolean isLoading;
    private NSHttpClient httpClient;
    /**
     * Zero-based number of the next page to request; it counts only pages that came back with
     * data, so after a first page with data it is 1 and the next load-more asks for page 1.
     */
    private int pageNumber = 0;
    private LinearLayout searchLayout;
    private String familyId;
    /**
     * Copied once in bindViews from the application; when it is null, requests go out without a
     * token.
     */
    private UserBase currentUser;
    private TextView headerText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This lifecycle step runs after onCreateView, so loadingLayout and memberListView already
        // exist when the request's start and success callbacks use them.
        loadFirstPage();
    }

    /**
     * Resets paging and creates the client that every later loadMembers call reuses;
     * getArguments() is used without a null check, so the fragment needs arguments, and a missing
     * "fid" leaves familyId null.
     */
    private void loadFirstPage() {
        pageNumber = 0;
        httpClient = NSHttpClient.create();
        familyId = getArguments().getString("fid");
        loadMembers(pageNumber, familyId, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(rootView);
        return rootView;
    }

    /**
     * PauseOnScrollListener in bindViews forwards both callbacks here; onScroll only records
     * whether the last row is visible, and onScrollStateChanged decides whether to load.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading more starts only when the list is both at its end and has come to rest
            // (scrollState 0 is idle). An in-flight flag keeps repeated idle events at the end
            // from requesting the same page twice.
            if (atListEnd) {//已经滚动到底部
                if (scrollState == 0 && !isLoading) {//滚动停止状态，加载更多
                    loadMembers(pageNumber, familyId, true);
                    Log.i(TAG, "pageNumber" + pageNumber);
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: 20 rows with rows 14 to 19 on screen give 14 + 6 == 20, so the end is
            // reached; the totalItemCount check keeps an empty list, where 0 + 0 == 0, from
            // counting as the end.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {//滚动到最后一个了
                atListEnd = true;
            } else {
                atListEnd = false;
            }

        }
    };


    private void bindViews(View rootView) {
        currentUser = ZalvoTiaApplication.currentUser;
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(R.string.family_member_title);
        View shadow = rootView.findViewById(R.id.line_shadow);
        shadow.setVisibility(View.VISIBLE);
        searchButton = (TextView) rootView.findViewById(R.id.family_search);
        searchButton.setOnClickListener(this);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.family_search_ll);
        searchLayout.setVisibility(View.GONE);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        memberListView = (StickyListHeadersListView) rootView.findViewById(R.id.lv_content);
        // The image loader pauses while the user drags the list but keeps loading during a fling,
        // and it passes every scroll event on to scrollListener.
        memberListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, scrollListener));
    }

    /**
     * 加载家族成员信息
     *
     * @param page         page
     * @param fid          fid
     * @param isLoadMore   是否为加载更多
     */
    private void loadMembers(int page, String fid, final boolean isLoadMore) {
        NSRequestParams params = new NSRequestParams();
        params.put("fid", fid);
        params.put("page", String.valueOf(page));
        if (currentUser != null) {
            params.put("token", currentUser.getToken());
        }
        // Set before the request is queued so that the scroll listener cannot start another one;
        // both handlers clear it again.
        isLoading = true;
        httpClient.getRequest("https://api.streaming.example/family/family/getFamilyMember", params, new BaseJsonHttpResponseHandler<FamilyMemberResult>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyMemberResult response) {
                handleFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, FamilyMemberResult response) {
                handleSuccess(statusCode, headers, rawJsonData, response);
            }

            @Override
            protected FamilyMemberResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Replaces the library's own JSON parsing; empty or malformed bodies come back as
                // null, which the success handler treats as having no members.
                return parseFamilyMemberResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.i(TAG, "onStart");
                // Only the first load shows the full loading overlay; load-more requests extend
                // the list without it.
                if (!isLoadMore) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }

            }

            // Any exception from Gson is swallowed, so the result is null both when the body is
            // empty and when it does not match FamilyMemberResult.
            protected FamilyMemberResult parseFamilyMemberResult(String rawJsonData, boolean isFailure) {
                FamilyMemberResult result = null;
                try {
                    Gson json = new Gson();
                    if (!TextUtils.isEmpty(rawJsonData)) {
                        result = json.fromJson(rawJsonData, FamilyMemberResult.class);
                    }
                } catch (Exception e) {
                }
                return result;

            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, FamilyMemberResult response) {
                Log.i(TAG, "onSuccess");
                if (response != null && response.getData() != null) {
                    // The branch depends on the pageNumber field rather than isLoadMore, so if the
                    // first page came back without data, a later load-more still takes this branch
                    // and replaces the adapter.
                    if (pageNumber == 0) {
                        //第一页，直接new
                        response.getData().handlerResult();
                        // This log reads honor entries 0 to 5, so the first page needs at least
                        // six honors after handlerResult, or get throws. getData() is checked for
                        // null before either branch dereferences it.
                        Log.i(TAG, "onSuccess" + response.getData().getHonor().get(0) + response.getData().getHonor().get(1) + response.getData().getHonor().get(2)
                                + response.getData().getHonor().get(3) + response.getData().getHonor().get(4) + response.getData().getHonor().get(5));
                        // The adapter is built only while the fragment is attached, since the
                        // activity is passed to it as context.
                        if (getActivity() != null) {

                            memberAdapter = new FamilyMemberAdapter(getActivity(), response, false);
                        }
                        memberListView.setAdapter(memberAdapter);
                    } else {
                        // handlerResult() runs on every page before its members are read, and
                        // addMembers appends them to the adapter built for the first page.
                        response.getData().handlerResult();
                        if (response.getData()!=null && response.getData().getMember() != null) {
                            memberAdapter.addMembers(response.getData().getMember());
                        }
                    }
                } else {
                    // Shown whenever the response or its data is null, including on a later page
                    // or for an unparseable body.
                    CommonUtils.showCustomToast("没有家族成员！");
                }
                if (!isLoadMore) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // The page counter advances only when a page with data arrived, so an empty or
                // unparseable page is requested again on the next load.
                if (response != null && response.getData() != null) {
                    pageNumber++;
                }
                // Cleared so that the next load-more waits for a fresh scroll event at the end of
                // the now longer list.
                atListEnd = false;
                isLoading = false;
            }

            // The page counter is left unchanged, so the same page is requested again the next
            // time the list settles at its end.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FamilyMemberResult response) {
                isLoading = false;
                if (!isLoadMore) {
                    loadingLayout.setVisibility(View.GONE);
                }
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }


    @Override
    protected View inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the returned view is not yet attached to any container.
        return inflater.inflate(R.layout.family_member_layout, null);
    }

    @Override
    public void onDestroyView() {
        //将rootview从父容器中移除
        super.onDestroyView();
        // Detaches the root view from its container after the base class has run its teardown; the
        // null check skips a view that has no parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.family_search) {//家族成员搜索
            Log.i(TAG, "family_search_btn");
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                // The target fragment class goes in as a Serializable extra under "CLASSFRAMENT",
                // and the family id goes in a nested bundle under "bundle".
                intent.putExtra("CLASSFRAMENT", FamilyMemberSearchFragment2.class);
                Bundle bundle = new Bundle();
                bundle.putString("fid", familyId);
                intent.putExtra("bundle", bundle);
                getActivity().startActivity(intent);
            }
        }

    }


}
