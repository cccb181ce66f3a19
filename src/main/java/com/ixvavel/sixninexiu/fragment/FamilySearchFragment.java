/*
 * Searches families by text and shows the results in a list that loads more pages on demand. A
 * search starts when the user presses Enter in the input or taps the search button. Both routes
 * hide the keyboard and call performSearch, which trims the text, skips a repeat of the last
 * search, rejects input under two characters, resets pageIndex and calls requestSearch.
 * requestSearch fetches the first page behind a loading dialog and installs a new
 * FamilyHallAdapter. Later pages come from requestNextPage, which the layout's load-more callback
 * triggers, and they are appended to that adapter. Both requests share searchText and pageIndex,
 * and these set the text and offset of every next-page request.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.FamilyHallAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.FamilyHallResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

/**
 * Handles its own clicks for the back button and the search button through onClick.
 */
public class FamilySearchFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = "FamilySearchFragment";
    public DisplayImageOptions imageOptions;
    public ImageLoader imageLoader = null;
    private UserBase currentUser;
    private TextView titleView;
    private ImageView backButton;
    private NSHttpClient netClient;
    private EditText searchInput;
    private View searchButton;

    private String searchText;
    /**
     * Holds the text of the last search attempt. performSearch sets it before the length check,
     * and onSearchFailure clears it.
     */
    private String lastSearchText;
    private PtrClassicFrameLayout refreshLayout;
    private FamilyHallAdapter familyAdapter;
    private ListView listView;

    /**
     * Counts the pages loaded for the current search: 0 before the first page arrives, 1 after it,
     * then one more for each non-empty next page. requestNextPage sends pageIndex * 10 as
     * per_page.
     */
    private int pageIndex = 0;

    private Dialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_STATE_VISIBLE asks the host window to show the soft keyboard, so the search
        // input is ready for typing.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.family_search_layout, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // Each call to initViews makes a new client, and both request methods use this one.
        netClient = NSHttpClient.create();
        currentUser = ZalvoTiaApplication.currentUser;
        refreshLayout = (PtrClassicFrameLayout) rootView
                .findViewById(R.id.ptrpFrameLayout);

        listView = (ListView) rootView.findViewById(R.id.listview);


        // Paging is driven only by the load-more callback, which calls requestNextPage. It does
        // nothing useful until a first search has built familyAdapter.
        refreshLayout.setLoadMoreEnable(true);

        refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {

            @Override
            public void loadMore() {

                requestNextPage();
            }
        });
        // checkCanDoRefresh returns false, so pull-down refresh is refused and onRefreshBegin has
        // nothing to do.
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {


            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return false;
            }
        });
        backButton = (ImageView) rootView.findViewById(R.id.left_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(R.string.family_hall_searvh);

        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.title_bottom_splite_view).setVisibility(View.VISIBLE);

        searchInput = (EditText) rootView.findViewById(R.id.family_search_input);

        searchButton = rootView.findViewById(R.id.family_search_btn);


        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the down event of Enter. Returning true consumes the key, and any
                // other key or action falls through with false.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                0);  //隐藏键盘
                    }
                    // Moves focus off the input onto the button before the search runs.
                    searchButton.requestFocus();
                    performSearch();
                    return true;
                }
                return false;
            }

        });
        CommonUtils.applyRippleWithFactor(rootView.findViewById(R.id.family_search_btn), 45);
        rootView.findViewById(R.id.family_search_btn).setOnClickListener(this);
    }

    private void requestSearch() {
        Log.i(LOG_TAG, "getSearch");

        // URL encoding is turned off on the shared client before each request, and requestNextPage
        // does the same.
        netClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // per_page works as a row offset here. requestNextPage sends pageIndex * 10, so 0 marks
        // the first page.
        params.put("per_page", String.valueOf(0));

        params.put("search_txt", searchText);
        // A token is sent only when both the user captured in initViews and the application's
        // current user are present. The token is read from the latter.
        if (currentUser != null && ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }

        // parseResponse delegates to parseFamilyResult, and the two outcomes forward to
        // onSearchSuccess and onSearchFailure. onStart shows the loading dialog before the request
        // goes out.
        netClient.getRequest("https://api.showapp.example/familySearch", params, new BaseJsonHttpResponseHandler<FamilyHallResultInfo>() {


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, FamilyHallResultInfo errorResponse) {
                onSearchFailure(statusCode, headers, throwable, rawJsonData, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  FamilyHallResultInfo response) {
                onSearchSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected FamilyHallResultInfo parseResponse(String rawJsonData,
                                                         boolean isFailure) throws Throwable {

                return parseFamilyResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                Log.i(LOG_TAG, "onStart");
            }

            // Malformed JSON is printed and yields null instead of throwing. onSearchSuccess then
            // treats that null like an empty result. isFailure is not used.
            protected FamilyHallResultInfo parseFamilyResult(
                    String responseString, boolean isFailure) throws Throwable {
                Gson mGson = new GsonBuilder().create();
                FamilyHallResultInfo result = null;
                try {
                    result = mGson.fromJson(responseString,
                            FamilyHallResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            public void onSearchSuccess(int arg0, Header[] arg1, String arg2,
                                        FamilyHallResultInfo result) {
                // Hides the dialog first so that both exits below leave it closed.
                hideLoading();
                // When the result is null, the fragment is detached or the family list is empty,
                // this shows a not-found toast and keeps whatever adapter the list already has.
                if (result == null || getActivity() == null || result.getData().getFamilyList().size() == 0) {
                    CommonUtils.showCustomToast("未找到相关家族!");
                    return;
                }
                // A new adapter replaces the previous search's rows. pageIndex then goes from 0 to
                // 1, so the next load-more asks for per_page 10.
                familyAdapter = new FamilyHallAdapter(getActivity(), result.getData().getFamilyList(), false);
                listView.setAdapter(familyAdapter);
                pageIndex++;
            }

            public void onSearchFailure(int arg0, Header[] arg1, Throwable throwable,
                                        String arg3, FamilyHallResultInfo arg4) {
                hideLoading();
                lastSearchText = null;
                throwable.printStackTrace();
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }

        });

    }

    private void requestNextPage() {
        Log.i(LOG_TAG, "getTypePageData");

        netClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The offset grows by 10 for each loaded page: pageIndex 1 sends 10, and pageIndex 2 sends
        // 20.
        params.put("per_page", String.valueOf((pageIndex * 10)));

        params.put("search_txt", searchText);
        if (currentUser != null && ZalvoTiaApplication.currentUser != null) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }

        // No loading dialog is shown for next pages. Both outcomes call loadMoreComplete(true) on
        // the layout to end the load-more run.
        netClient.getRequest("https://api.showapp.example/familySearch", params, new BaseJsonHttpResponseHandler<FamilyHallResultInfo>() {


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, FamilyHallResultInfo errorResponse) {
                onPageFailure(statusCode, headers, throwable, rawJsonData, errorResponse);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  FamilyHallResultInfo response) {
                onPageSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected FamilyHallResultInfo parseResponse(String rawJsonData,
                                                         boolean isFailure) throws Throwable {

                return parseFamilyResult(rawJsonData, isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            // Same parsing as in requestSearch: bad JSON gives null, which onPageSuccess ignores.
            protected FamilyHallResultInfo parseFamilyResult(
                    String responseString, boolean isFailure) {
                Gson mGson = new GsonBuilder().create();
                FamilyHallResultInfo result = null;
                try {
                    result = mGson.fromJson(responseString,
                            FamilyHallResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return result;
            }

            public void onPageSuccess(int arg0, Header[] arg1, String arg2,
                                      FamilyHallResultInfo result) {
                if (refreshLayout != null) {
                    refreshLayout.loadMoreComplete(true);
                }
                // Nothing is appended when no first search has built familyAdapter, or when the
                // page is null or empty. pageIndex then stays the same, so the next load-more asks
                // for the same offset again.
                if (result == null || familyAdapter == null || result.getData().getFamilyList().size() == 0) {
                    return;
                }
                // pageIndex rises only when rows arrive.
                pageIndex++;
                familyAdapter.addFamilies(result.getData().getFamilyList());
            }

            // Unlike onSearchFailure, this leaves lastSearchText unchanged and shows no dialog.
            public void onPageFailure(int arg0, Header[] arg1, Throwable throwable,
                                      String arg3, FamilyHallResultInfo arg4) {
                if (refreshLayout != null) {
                    refreshLayout.loadMoreComplete(true);
                }
                throwable.printStackTrace();
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }

        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart("家族搜索");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("家族搜索");
    }

    /**
     * The back button closes the host activity. The search button path repeats the Enter-key
     * handler from initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                if (getActivity() != null) {
                    getActivity().finish();
                }

                break;
            case R.id.family_search_btn:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            0);  //隐藏键盘
                }
                searchButton.requestFocus();
                Log.i("onClick", "R.id.search_btn:");
                performSearch();
                break;
            default:
                break;
        }
    }

    private void performSearch() {
        Log.i("onClick", "search");
        // searchText is overwritten before the checks below. A later load-more therefore sends the
        // newest typed text, even when this search returns early.
        searchText = searchInput.getText().toString().trim();
        // Searching the same text again is ignored, unless the last request for it failed.
        if (CommonUtils.isValidString(lastSearchText) && lastSearchText.equals(searchText)) {
            return;
        }
        lastSearchText = searchText;
        // For example, "ab" passes, while "a", or a blank input trimmed to "", gets the too-short
        // toast.
        if (searchText.length() < 2) {
            ToastUtil.showToast(getActivity(), "输入不能少于2个字");
            return;
        }
        // Resets paging so the first page is requested at offset 0 and, after it succeeds, the
        // next load-more asks for 10.
        pageIndex = 0;
        requestSearch();
    }

    public void showLoading() {
        // The dialog is built and shown only while the field is null. hideLoading sets it back to
        // null, so later calls show it again.
        if (progressDialog == null && getActivity() != null) {
            progressDialog = CommonUtils.createLoadingDialog(getActivity(),
                    "正在搜索...", false);
            progressDialog.show();
        }
    }

    public void hideLoading() {
        // Dismisses the dialog and drops it only if it is currently showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
