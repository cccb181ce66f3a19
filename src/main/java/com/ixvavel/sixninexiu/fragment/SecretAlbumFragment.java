/*
 * Shows an album of photos for a user id in a paged list, lets selected photos be deleted, and
 * sends "add photo" taps to a shop page. onCreateView reads the uid from the host activity's
 * intent and builds the views once. onActivityCreated loads page 0, and the list's load-more
 * callback requests later pages through the shared page counter. Photos and the adapter share one
 * backing list: loads append to it and deletes remove from it. resetAfterDelete flags the adapter
 * for reload, which onStart acts on in mode 0. The "act_refresh_secret_album" broadcast forces a
 * reload from page 0.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorPhotoAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;
import com.ixvavel.sixninexiu.view.NSListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecretAlbumFragment extends BaseFragment implements AnchorPhotoAdapter.OnAddPhotoListener, NSListView.OnLoadMoreListener {

    private View rootView;
    private NSListView listView;
    private RelativeLayout deleteTitleBar;
    private RelativeLayout deleteBar;
    private TextView selectedCountText;
    private TextView backButton;
    private AnchorPhotoAdapter adapter;
    private View noDataLayout;
    private View loadingLayout;
    private TextView noDataText;
    private NSHttpClient netClient;
    private Dialog loadingDialog;
    /**
     * Index of the next page to request. It is set to 1 after a non-empty first page and raised by
     * one after each non-empty later page. For example, a first page with items sets 1, and a
     * load-more that returns items sets 2.
     */
    private int page = 0;
    /**
     * Backing list handed to the adapter. Loads and deletes change this instance in place and then
     * notify the adapter.
     */
    private ArrayList<AnchorPhotoInfo> photos = new ArrayList();
    /**
     * In initViews, 1 shows the delete title bar and delete bar and 0 hides them; onStart reloads
     * only in mode 0. The value is also passed to the adapter.
     */
    private int mode = 0;
    /**
     * Read from the activity's extras. When empty and a user is logged in, loadPhotos requests the
     * current user's album instead.
     */
    private String uid;

    /**
     * True while at least one photo is selected; a tap on the delete bar opens the confirm dialog
     * only when this is set.
     */
    private boolean hasSelection = false;
    /**
     * Taken from each page-0 response; onAddPhoto reads it.
     */
    private int guardLevel = 0;
    private RippleImageButton leftButton;


    /**
     * The adapter reports counts here, and the fragment calls it with 0 after a fresh page or a
     * delete. It keeps the label, the bar colour and hasSelection in step.
     */
    private AnchorPhotoAdapter.OnSelectionListener selectionListener = new AnchorPhotoAdapter.OnSelectionListener() {
        @Override
        public void onSelectionChanged(int selectedCount) {
            selectedCountText.setText("选择照片（" + selectedCount + "）");
            if (selectedCount == 0) {
                deleteBar.setBackgroundColor(getResources().getColor(R.color.grey_2));
                hasSelection = false;
            } else {
                deleteBar.setBackgroundColor(getResources().getColor(R.color.blue));
                hasSelection = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and uid are built and read only on the first call; later calls reuse the cached
        // tree.
        if (rootView == null) {
            Intent mActivity = getActivity() != null ? getActivity().getIntent() : null;
            Bundle data = mActivity.getExtras();
            uid = data.getString("uid");
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must be detached from its old parent, because Android refuses to add a
        // view that still has a parent when onCreateView returns it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

    }

    private void initViews(View rootView) {
        if (null == netClient) {
            netClient = NSHttpClient.create();
        }
        listView = rootView.findViewById(R.id.listview);


        deleteTitleBar = rootView.findViewById(R.id.photo_delete_title_rl);
        backButton = rootView.findViewById(R.id.photo_delete_back_btn);
        selectedCountText = rootView.findViewById(R.id.photo_delete_selected_number_tv);
        deleteBar = rootView.findViewById(R.id.rl_photo_delete);
        deleteBar.setClickable(false);
        deleteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelection) {
                    // Photos are deleted only through the confirm callback; cancelling leaves the
                    // selection as it was.
                    CommonUtils.showConfirmDialog(getContext(), "确定", "取消", "是否确定删除", 1, new CommonUtils.DialogCallback() {
                        @Override
                        public void confirm(String password) {
                            deleteSelectedPhotos();
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                }
            }
        });
        // INVISIBLE keeps the bar's space in the layout, while GONE removes the title bar
        // entirely.
        if (mode == 1) {
            deleteBar.setVisibility(View.VISIBLE);
            deleteTitleBar.setVisibility(View.VISIBLE);
        } else {
            deleteBar.setVisibility(View.INVISIBLE);
            deleteTitleBar.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        noDataLayout = rootView.findViewById(R.id.no_data);
        noDataText = rootView.findViewById(R.id.no_data_text);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        // Registers this fragment so the list's load-more event reaches onLoadMore.
        listView.setInterface(this);
        TextView tv_title = rootView.findViewById(R.id.title);
        tv_title.setText("私密相册");
        leftButton = (RippleImageButton) rootView.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting at page 0 with refresh false is what lets onStart of the request show the
        // full-screen loading layout.
        page = 0;
        loadPhotos(false);
    }

    /**
     * With refresh true, the counter resets to 0 and the success path clears photos first. With
     * false, the current page index is requested, which serves both the first load and load-more.
     */
    public void loadPhotos(final boolean refresh) {
        if (refresh) {
            page = 0;
        }
        netClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // The current user's uid is used only when the intent gave none; otherwise the intent's
        // value is sent as is.
        if (TextUtils.isEmpty(uid) && null != ZalvoTiaApplication.currentUser) {
            params.put("uid", ZalvoTiaApplication.currentUser.getUid());
        } else {
            params.put("uid", uid);
        }
        params.put("page", page);
        params.put("type", 5);
        if (null != ZalvoTiaApplication.currentUser) {
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }

        netClient.getRequest("https://api.liveshow.example/dynamic/photo/getNewPhotoList", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject object = null;
                try {
                    object = new JSONObject(responseString);

                    if (object.optInt("code") == 200) {
                        JSONObject datas = new JSONObject(object.optString("data"));
                        String listData = datas.optString("list");
                        Gson gson = new GsonBuilder().create();
                        List<AnchorPhotoInfo> tempPhotos = gson.fromJson(listData, new TypeToken<List<AnchorPhotoInfo>>() {
                        }.getType());


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
        // This request's response is the one that drives the list, empty state and paging.
        netClient.getRequest("https://api.liveshow.example/dynamic/photo/getNewPhotoList", params, new BaseJsonHttpResponseHandler<AnchorPhotoDatas>() {

            @Override
            public void onStart() {
                super.onStart();
                // Only the very first load covers the screen; refreshes and later pages keep the
                // current list visible.
                if (refresh == false && page == 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected AnchorPhotoDatas parseResponse(String rawJsonData, boolean isFailure) {
                // optional operation in a background thread, with return value to be passed to either onSuccess or onFailure,
                // must override to support asynchronous parsing.
                Gson gson = new GsonBuilder().create();
                // A parse failure returns null, which onSuccess treats as having no data.
                AnchorPhotoDatas response = null;
                try {
                    response = gson.fromJson(rawJsonData, AnchorPhotoDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPhotoDatas response) {
                listView.hideFooter();
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);

                // A refresh clears the old rows before the page-0 branch below rebuilds them.
                if (refresh) {

                    photos.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
                // On page 0, a null response or data, or a detached fragment, shows the empty
                // state and stops. An empty list leaves the current rows, which are already
                // cleared on refresh. Items replace the rows, build a new adapter, move page to 1
                // and reset the selection count.
                if (page == 0) {
                    if (response == null || response.getData() == null || getActivity() == null) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setText("暂无数据");
                        return;
                    }

                    if (response.getData().getList().size() == 0) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        page = 1;
                        photos.clear();
                        photos.addAll(response.getData().getList());
                        // Until the first non-empty page arrives the adapter stays null; onStart
                        // checks for that, and deletion needs a selection the adapter has
                        // reported.
                        adapter = new AnchorPhotoAdapter(getActivity(), photos, mode, selectionListener, uid, SecretAlbumFragment.this);
                        listView.setAdapter(adapter);
                        selectionListener.onSelectionChanged(0);
                    }
                    // The guard value is read even when the list is empty.
                    guardLevel = response.getData().getGuard();
                } else {
                    // For later pages, a null response or data ends paging. An empty list ends it
                    // only when more than 15 photos are loaded. With 20 loaded and an empty page,
                    // the list is marked as having no more data and a toast is shown; with 10
                    // loaded, nothing happens and page keeps its value.
                    if (response == null ||
                            response.getData() == null ||
                            ((response.getData().getList() == null || response.getData().getList().size() == 0) && photos != null && photos.size() > 15)) {
                        listView.setNoData(true);
                        ToastUtil.showToast(getActivity(), "没有更多数据啦！");
                    } else {
                        if (response != null && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() != 0) {
                            // The counter moves only when items arrive, so an empty or failed page
                            // is asked for again at the same index on the next load-more.
                            page++;
                            if (adapter != null) {
                                photos.addAll(response.getData().getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, AnchorPhotoDatas errorResponse) {
                // On failure the loading indicators are hidden and page keeps its value, so the
                // next attempt repeats the same page.
                t.printStackTrace();
                listView.hideFooter();
                loadingLayout.setVisibility(View.GONE);
                CommonUtils.showCustomToast("网络连接超时，请重试");
            }
        });
    }

    /**
     * 广播接收
     */
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("act_refresh_secret_album");
    }

    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        if ("act_refresh_secret_album".equals(action)) {
            // A broadcast resets paging and reloads the list with refresh set.
            page = 0;
            loadPhotos(true);
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater) {

        View mainView = inflater.inflate(R.layout.ns_live_secret_photo_layout, null, false);

        return mainView;
    }

    public void deleteSelectedPhotos() {
        if (null == netClient) {
            netClient = NSHttpClient.create();
        }
        NSRequestParams params = new NSRequestParams();
        // The callbacks below remove entries from, and finally clear, this same list that
        // getSelectedIds returned.
        final ArrayList<Long> selectedIds = adapter.getSelectedIds();
        params.put("ids", selectedIds.toArray());
        netClient.postRequest("https://api.liveshow.example/dynamic/photo/delPhoto", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created when the request starts and dismissed in both onSuccess
                // and onFailure.
                loadingDialog = CommonUtils.createLoadingDialog(getContext(), "删除中...", false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissLoadingDialog();
                JSONObject object = null;
                try {
                    object = new JSONObject(responseString);
                    CommonUtils.showCustomToast(object.optString("message"));
                    // On code 200, every selected id is removed from photos, one row per id. For
                    // example, ids [3, 7] against photo ids [1, 3, 7] leave [1].
                    if (object.optInt("code") == 200) {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            for (int j = 0; j < photos.size(); j++) {
                                if (photos.get(j).getId() == selectedIds.get(i)) {
                                    photos.remove(j);
                                    break;
                                }
                            }
                        }
                        resetAfterDelete(selectedIds);
                    } else {
                        // Otherwise, data.suc lists the ids that were deleted. Those rows and ids
                        // are removed, and the remaining selected rows are unselected. If suc is
                        // missing or empty, the server message toast is the only change.
                        final JSONObject datas = object.optJSONObject("data");
                        JSONArray suc = datas != null ? datas.optJSONArray("suc") : null;
                        if (suc != null && suc.length() > 0) {
                            for (int i = 0; i < suc.length(); i++) {
                                long sucId = suc.optLong(i);
                                for (int j = 0; j < photos.size(); j++) {
                                    if (photos.get(j).getId() == sucId) {
                                        photos.remove(j);
                                        break;
                                    }
                                }
                                // Long.valueOf makes this call remove(Object) on the value instead
                                // of remove(int) by index.
                                selectedIds.remove(Long.valueOf(sucId));
                            }
                            for (int k = 0; k < selectedIds.size(); k++) {
                                for (int n = 0; n < photos.size(); n++) {
                                    if (photos.get(n).getId() == selectedIds.get(k)) {
                                        photos.get(n).setSelect(false);
                                        break;
                                    }
                                }
                            }
                            resetAfterDelete(selectedIds);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showCustomToast("解析数据出错，请重试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
                CommonUtils.showCustomToast("服务器出错，请重试！");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A reload runs on return only in mode 0 when the adapter has been flagged, for example by
        // resetAfterDelete. The flag is cleared once the load starts.
        if (adapter != null && mode == 0 && adapter.getNeedReload()) {
            page = 0;
            loadPhotos(true);
            adapter.setNeedReload(false);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * After a delete, this redraws the list, flags a reload for the next onStart, empties the
     * selected ids and resets the count to 0, which turns off hasSelection.
     */
    private void resetAfterDelete(ArrayList<Long> selectedIds) {
        adapter.notifyDataSetChanged();
        adapter.setNeedReload(true);
        selectedIds.clear();
        selectionListener.onSelectionChanged(0);
    }

    @Override
    public void onLoadMore() {
        loadPhotos(false);
    }

    @Override
    public void onAddPhoto() {
        // Nothing happens until setAnchorInfo has been called. Follow state 0 shows a toast, and
        // any value other than 0 or 1 does nothing. For 1, both guardLevel branches open
        // SubPageActivity hosting ShopFragment with toPage 1 and the anchor's name, uid and head
        // image.
        if (anchorInfo != null) {
            if (anchorInfo.getIsfollow() == 0) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "需要关注并开通守护后可解锁该相册!");
            } else if (anchorInfo.getIsfollow() == 1) {
                if (guardLevel == 1) {
                    if (getActivity() != null && anchorInfo != null) {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("toPage", 1);
                        mBundle.putString("choosePeopleName", anchorInfo.getNickname());
                        // The uid is appended to "" so it is stored as a String extra.
                        mBundle.putString("anchorUid", anchorInfo.getUid() + "");
                        mBundle.putString("hostImage", anchorInfo.getHeadimage());
                        intent.putExtras(mBundle);
                        getActivity().startActivity(intent);

                    }
                } else {
                    if (getActivity() != null && anchorInfo != null) {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("toPage", 1);
                        mBundle.putString("choosePeopleName", anchorInfo.getNickname());
                        mBundle.putString("anchorUid", anchorInfo.getUid() + "");
                        mBundle.putString("hostImage", anchorInfo.getHeadimage());
                        intent.putExtras(mBundle);
                        getActivity().startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Stays null until setAnchorInfo is called; onAddPhoto reads it.
     */
    private AnchorInfo anchorInfo;

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    @Override
    public String getFragmentTag() {
        return "主播相册";
    }

    public boolean registerReceiver() {
        return true;
    }
}
