/*
 * Lets the user search songs by name and show the matches in a list; picking a row broadcasts that
 * song's local path. inflate builds the views once and binds the adapter to musicList. onClick
 * checks the input and calls searchMusic, which empties the list and sends a GET with the name.
 * The Gson-parsed reply then refills the same musicList, which onSuccess follows with
 * notifyDataSetChanged. A "record_music_download" broadcast redraws the rows, and onPathSelected
 * posts "record_music_use" through MessageBus.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.bean.MusicInfoResult;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchFragment extends BaseFragment implements View.OnClickListener, MusicListAdapter.OnMusicPathListener {


    private View rootView;
    private EditText searchInput;
    private ListView searchList;
    private MusicListAdapter adapter;

    /**
     * Given to the adapter in initViews; later code only clears and refills this same instance,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<MusicInfo> musicList;

    public MusicSearchFragment() {
    }


    @Override
    protected View inflate(LayoutInflater inflater) {
        // The cached view means later inflate calls return the same tree, so initViews runs once
        // and the listeners, adapter and current results survive.
        if (rootView == null) {
            // The layout's own title and hint are overwritten in initViews.
            rootView = inflater.inflate(R.layout.im_friends_search_layout, null);
            initViews();
        }
        return rootView;
    }


    private void initViews() {

        TextView title = rootView.findViewById(R.id.title);
        title.setText("搜索歌曲");

        searchList = rootView.findViewById(R.id.search_list);
        searchList.setVisibility(View.VISIBLE);

        TextView searchBtn = rootView.findViewById(R.id.search_btn);
        searchInput = rootView.findViewById(R.id.search);
        searchInput.setHint("请输入歌曲名称");

        searchBtn.setOnClickListener(this);

        musicList = new ArrayList<>();
        // Passing this fragment as the OnMusicPathListener is what routes row picks to
        // onPathSelected.
        adapter = new MusicListAdapter(getActivity(), musicList, this);
        searchList.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                String searchKey = searchInput.getText().toString();
                // Only an empty field is rejected, with a toast and no request; whitespace-only
                // text is not empty for TextUtils.isEmpty and is sent as typed.
                if (TextUtils.isEmpty(searchKey)) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "请输入歌曲名称");
                } else {
                    searchMusic(searchKey);
                }
                break;
        }
    }

    private void searchMusic(String name) {

        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        // Old matches are cleared before the request, so a failed or empty search leaves an empty
        // list rather than stale rows.
        musicList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("name", name);
        // The value parseResponse returns reaches onSuccess as music, or onFailure as response.
        client.getRequest("https://api.liveshow.example/dynamic/music/searchMusic", params, new BaseJsonHttpResponseHandler<MusicInfoResult>() {

            @Override
            public void onSuccess(int i, Header[] headers, String s, MusicInfoResult music) {

                // Rows are filled only on code 200 with a non-empty data list. Other cases: code
                // 200 with no data toasts the code and message; 400 toasts the server message; 500
                // toasts the generic failure text with 500; a null result adds no toast here,
                // since parseResponse already showed one.
                if (music != null && music.getCode() == 200) {

                    if (music.getData() != null && music.getData().size() > 0) {
                        // Clearing again right before addAll keeps the list to one response's rows
                        // even if two searches overlap.
                        musicList.clear();
                        if (adapter != null) {
                            musicList.addAll(music.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            musicList.addAll(music.getData());
                            adapter = new MusicListAdapter(getActivity(), musicList, MusicSearchFragment.this);
                            adapter.notifyDataSetChanged();

                        }
                    } else {
                        if (music != null) {
                            ToastUtil.showToast(getActivity(), "服务器异常   code = " + music.getCode() + "  " + music.getMessage());
                        }
                    }
                } else {
                    if (music != null) {
                        if (music.getCode() == 400) {
                            ToastUtil.showToast(ZalvoTiaApplication.appContext, music.getMessage());
                        } else {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "操作失败!错误代码" + music.getCode());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MusicInfoResult response) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "网络连接失败，请重试");
            }

            @Override
            protected MusicInfoResult parseResponse(String responseString, boolean isFailure) throws Throwable {

                // Malformed JSON is logged and toasted, and null is returned, so onSuccess falls
                // through without touching the list.
                Gson gson = new GsonBuilder().create();
                MusicInfoResult music = null;
                try {
                    music = gson.fromJson(responseString, MusicInfoResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
                }

                return music;
            }
        });
    }


    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("record_music_download");
    }

    @Override
    public void onReceive(String action, int what, Bundle mBundle) {
        // Only this action is handled, and only when extras are present; the adapter then
        // re-renders every row from musicList.
        if (TextUtils.equals("record_music_download", action)) {
            if (null != mBundle) {
                String id = mBundle.getString("musicId");
                if (null != adapter)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Listeners match the action "record_music_use" and the what value Broadcaster.DEFAULT_TYPE, so
     * both must stay in step with the receiver.
     */
    @Override
    public void onPathSelected(String path) {
        Bundle mBundle = new Bundle();
        // The receiver of "record_music_use" must read the path under this same key.
        mBundle.putString("locationMusicPath", path);
        MessageBus.getInstance().post("record_music_use", Broadcaster.DEFAULT_TYPE, mBundle);
    }
}
