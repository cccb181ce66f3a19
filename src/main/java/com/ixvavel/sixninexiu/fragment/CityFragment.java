/*
 * Shows a pull-to-refresh list of anchors for one city, requested from the city channel endpoint
 * by a numeric city id. onCreateView builds the view once, picks cityId from the application's
 * province or the cached nearby name, and calls loadCityList, which fetches page 0 and replaces
 * the anchors list. Load-more calls loadCityPage, which appends the next page and advances page. A
 * header row opens the city chooser or location settings, and onResume reacts to
 * ZalvoTiaApplication.cityChanged and to the return from settings through pendingLocationSettings.
 * Both loaders share cityId, page, anchors and the adapter, which is built over the same anchors
 * list.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorGridAdapter2;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPositionInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.database.NotifySettingsManager;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CityFragment extends BaseFragment {
    private static final int RETRY_LIMIT = 2;
    private static final long CACHE_TIMEOUT = 30L;
    private static final int DEFAULT_PAGE_SIZE = 20;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private ListView listView;
    private AnchorGridAdapter2 adapter;
    /**
     * Province code sent as the "id" query value; 1 is the fallback city used when the chosen city
     * returns no anchors.
     */
    private int cityId = 0;
    private View loadingView;
    private TextView cityText;
    private NotifySettingsManager cityCache;
    private String cityName;
    /**
     * Must be set before onCreateView when ZalvoTiaApplication.province is non-null, because
     * bindGroupHeader calls refreshTabTitles on it without a null check; onResume does the same
     * after a city change.
     */
    private LiveHallFragment listener;
    private NSHttpClient httpClient;
    /**
     * Index of the next page that load-more will request; the first load fetches page 0 and then
     * sets this to 1.
     */
    private int page = 1;
    /**
     * A response holding exactly this many anchors is taken to mean more pages may exist, so
     * load-more stays enabled.
     */
    private int pageSize = 20;
    private View emptyView;
    private View locationTipView;
    /**
     * Set to 1 when the user is sent to a settings screen, so onResume checks the location
     * permission again once on return.
     */
    private int pendingLocationSettings = 0;
    /**
     * True after an empty response showed the empty hint; it lets the hint stay visible when the
     * fallback city's data arrives next.
     */
    private Boolean showEmpty = false;
    /**
     * Shared by both loaders and handed to the adapter; loadCityList clears it and loadCityPage
     * appends to it.
     */
    private List<AnchorInfo> anchors = new ArrayList();

    public void setListener(LiveHallFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads and writes the last chosen city name, with "附近" acting as the "not chosen yet"
        // value.
        cityCache = new NotifySettingsManager(getActivity());
        httpClient = NSHttpClient.create();
        httpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; when it already exists, setup and the
        // first request are skipped and the same view is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container, false);
            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            loadingView = rootView.findViewById(R.id.loading_layout);
            listView = (ListView) rootView.findViewById(R.id.listview);
            refreshLayout.setLoadMoreEnable(true);
            // The header is built before bindGroupHeader runs, because bindGroupHeader needs
            // locationTipView to already be found.
            View cityhead = getActivity().getLayoutInflater().inflate(R.layout.ns_livehall_mainpage_list_groupitem, null);
            locationTipView = cityhead.findViewById(R.id.iv_title_ico);
            emptyView = cityhead.findViewById(R.id.ll_null_date);
            bindGroupHeader(cityhead);
            listView.addHeaderView(cityhead);
            // A cached city is used only when the application has no province and the cache holds
            // a real name; otherwise the application's province is used, even if it is empty.
            if (TextUtils.isEmpty(ZalvoTiaApplication.province) && !cityCache.getNearby().equals("附近")) {
                cityId = CommonUtils.getProvinceCode(cityCache.getNearby());
            } else {
                cityId = CommonUtils.getProvinceCode(ZalvoTiaApplication.province);
            }
            loadCityList(false);
            // Without location permission this opens the app's details screen to grant it; with
            // permission it opens the system location settings. Both paths set the flag that
            // onResume checks.
            locationTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isLocationPermissionGranted(getContext())) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                    pendingLocationSettings = 1;
                }
            });

            refreshLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
                @Override
                public void loadMore() {
                    // Passes the field's current value, so each load-more asks for the page after
                    // the last one loaded.
                    loadCityPage(page);
                }
            });

            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull-down refresh reloads from page 0 and replaces the list, rather than
                    // appending to it.
                    loadCityList(true);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When another screen changed the city, the new province code is loaded here. The flag is
        // then cleared whether or not a reload happened.
        if (ZalvoTiaApplication.cityChanged) {
            cityId = CommonUtils.getProvinceCode(ZalvoTiaApplication.province);
            // cityText is null until the header has been bound, so the title, cache and tab titles
            // are only updated once the view exists.
            if (cityText != null) {
                cityText.setText(ZalvoTiaApplication.province);
                cityCache.setNearby(ZalvoTiaApplication.province);
                listener.refreshTabTitles();
            }
            loadCityList(false);
        }
        ZalvoTiaApplication.cityChanged = false;
        // On return from settings, the tip stays visible if permission is still missing; otherwise
        // the tip is hidden and the city chooser opens.
        if (pendingLocationSettings == 1) {
            pendingLocationSettings = 0;
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!CommonUtils.isLocationPermissionGranted(getContext())) {
                locationTipView.setVisibility(View.VISIBLE);
            } else {
                locationTipView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", CityChooseFragment.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Fills the location header: the group row opens the city chooser, and the right-hand text
     * shows the current city.
     */
    private void bindGroupHeader(View group) {
        RelativeLayout groupLayout = (RelativeLayout) group.findViewById(R.id.group_layout);
        ImageView groupIcon = (ImageView) groupLayout.findViewById(R.id.group_icon);
        groupIcon.setImageResource(R.drawable.ic_group_location);
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", CityChooseFragment.class);
                    startActivity(intent);
                }
            }
        });
        TextView groupTitle = (TextView) group.findViewById(R.id.group_title);
        cityText = (TextView) group.findViewById(R.id.group_enter);
        groupTitle.setText("城市");
        // With no located province, the text shows the cached city or the "选择城市" prompt, and the
        // location tip appears if GPS is off or permission is missing. With a province, that
        // province is shown, saved as the nearby city, and the tip is hidden.
        if (ZalvoTiaApplication.province == null) {
            if (!cityCache.getNearby().equals("附近")) {
                cityText.setText(cityCache.getNearby());
            } else {
                cityText.setText("选择城市");
            }
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps || !CommonUtils.isLocationPermissionGranted(getContext())) {
                locationTipView.setVisibility(View.VISIBLE);
            }
        } else {
            cityText.setText(ZalvoTiaApplication.province);
            cityCache.setNearby(ZalvoTiaApplication.province);
            listener.refreshTabTitles();
            locationTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads page 0 for cityId and replaces the list. refresh tells whether a pull-down started it,
     * which decides between the pull header and the full-screen loading view.
     */
    private void loadCityList(final boolean refresh) {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", cityId);
        params.put("page", 0);
        httpClient.getRequest("https://api.liveshow.example/channel/main/city", params,
                new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {
                    @Override
                    protected AnchorPositionInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Returns null on malformed JSON, so onSuccess receives a null response
                        // and takes the no-data branch.
                        Gson gson = new GsonBuilder().create();
                        AnchorPositionInfo root = null;
                        try {
                            root = gson.fromJson(rawJsonData, AnchorPositionInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return root;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // During a pull-down the pull header already shows progress, so the
                        // full-screen loading view is used only for the first or a city-change
                        // load.
                        if (refresh) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPositionInfo response) {
                        handleCityData(statusCode, headers, rawJsonResponse, response);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, AnchorPositionInfo errorResponse) {
                        handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    }

                    public void handleCityData(int statusCode, Header[] headers, String rawJsonResponse, AnchorPositionInfo response) {
                        boolean isLoadMore = false;
                        // The old anchors are cleared and the adapter notified before new data is
                        // added, so a reload replaces the list instead of growing it.
                        if (anchors != null && anchors.size() > 0) {
                            anchors.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The adapter is created once, from the parent fragment's activity; if
                        // that is unavailable the method returns before any list, loading or
                        // refresh-indicator update.
                        if (adapter == null) {
                            if (getParentFragment() == null || getParentFragment().getActivity() == null) {
                                return;
                            }
                            adapter = new AnchorGridAdapter2(getParentFragment().getActivity(), anchors, false);
                        }
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            // If the previous response was empty and this is the fallback city's
                            // data, showEmpty is still true and the empty hint stays above the
                            // list; otherwise it is hidden. The flag is then reset.
                            if (!showEmpty) {
                                emptyView.setVisibility(View.GONE);
                            }
                            showEmpty = false;
                            // This response was page 0, so the next load-more requests page 1.
                            page = 1;
                            // With pageSize 20, a reply of 20 anchors enables load-more, while a
                            // reply of 13 marks the end.
                            if (response.getData().size() == pageSize) {
                                isLoadMore = true;
                            }
                            anchors.addAll(response.getData());
                            listView.setAdapter(adapter);
                        } else {
                            // nothing for this city: show the empty hint and load city id 1 instead
                            emptyView.setVisibility(View.VISIBLE);
                            // A null response (parse failure) leaves load-more enabled so the user
                            // can retry; an empty list disables it.
                            isLoadMore = response == null ? true : false;
                            showEmpty = true;
                            // Falls back to city id 1 and reloads once; if that city is also empty
                            // no further request is made.
                            if (cityId != 1) {
                                cityId = 1;
                                loadCityList(refresh);
                            }
                        }
                        // Only a non-refresh load showed the loading view, so only that case hides
                        // it here.
                        if (!refresh) {
                            loadingView.setVisibility(View.GONE);
                        }
                        // Both indicators are closed: the pull header stops, and load-more is
                        // enabled or disabled by isLoadMore.
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(isLoadMore);
                        }
                    }

                    // On a refresh the pull header is closed and load-more re-enabled; on a first
                    // load the loading view is hidden instead. A toast reports the error in both
                    // cases.
                    public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPositionInfo errorResponse) {
                        throwable.printStackTrace();
                        if (refresh) {
                            if (refreshLayout != null) {
                                refreshLayout.refreshComplete();
                                refreshLayout.loadMoreComplete(true);
                            }
                        } else {
                            loadingView.setVisibility(View.GONE);
                        }
                        ToastUtil.showToast(getActivity(), "网络连接超时,请重试");
                    }
                });
    }

    /**
     * The parameter hides the page field; CityFragment.this.page is used below to advance the
     * field.
     */
    private void loadCityPage(final int page) {
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("id", cityId);
        params.put("page", page);
        httpClient.getRequest("https://api.liveshow.example/channel/main/city", params,
                new BaseJsonHttpResponseHandler<AnchorPositionInfo>() {
                    @Override
                    protected AnchorPositionInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Gson gson = new GsonBuilder().create();
                        AnchorPositionInfo root = null;
                        try {
                            root = gson.fromJson(rawJsonData, AnchorPositionInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), "数据解析异常，请重试");
                        }
                        return root;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPositionInfo response) {
                        handlePageData(statusCode, headers, rawJsonResponse, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, AnchorPositionInfo errorResponse) {
                        handlePageFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    }

                    public void handlePageData(int statusCode, Header[] headers, String rawJsonResponse, final AnchorPositionInfo response) {
                        boolean isLoadMore = false;
                        // Appending needs the activity for runOnUiThread; without it, the response
                        // is handled like an empty page.
                        if (response != null && response.getData() != null && response.getData().size() > 0 && getActivity() != null) {
                            if (response.getData().size() == pageSize) {
                                isLoadMore = true;
                            }
                            // The anchors are appended and the adapter notified on the UI thread.
                            // If no adapter exists yet, the data is dropped.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        anchors.addAll(response.getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            // The page advances on each non-empty reply. For example, after the
                            // first load sets page to 1, a successful load-more requests page 1
                            // and moves page to 2.
                            CityFragment.this.page++;
                        } else if (response == null) {
                            isLoadMore = true;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(isLoadMore);
                        }
                    }

                    // page is not advanced on failure, so the next load-more asks for the same
                    // page again.
                    public void handlePageFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPositionInfo response) {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        }
                        throwable.printStackTrace();
                        ToastUtil.showToast(getActivity(), "网络连接超时,请重试");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept rootView is detached from its old container so onCreateView can return it
        // again; a view that still has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getFragmentTag() {
        return "首页同城";
    }
}
