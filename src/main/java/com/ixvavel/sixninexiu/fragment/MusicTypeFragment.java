/*
 * Shows one music category as a pull-to-refresh list, where the category code "0" lists songs
 * already held by the application and every other code pages through a remote music list. onCreate
 * gives the fragment its own HTTP client and thread pool, onCreateView builds the view once and
 * starts the first load, and requestMusicList with its response handler is the one path by which
 * remote pages reach musicList and the adapter. The page field is shared by the load-more handler,
 * pull-to-refresh and the success handler: refresh resets it to 0, and it advances only after a
 * non-empty page arrives. Broadcasts about downloads and music use redraw the list or close the
 * hosting activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MusicInfo;
import com.ixvavel.sixninexiu.bean.MusicInfoResult;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrRefreshHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MusicTypeFragment extends BaseFragment {

    private static final String TAG = "MusicTypeFragment";
    private View rootView;
    private PtrClassicFrameLayout ptrFrame;
    private LinearLayout searchLayout;
    private ListView listView;
    private NSHttpClient httpClient;
    /**
     * Next page to request from the server; when a request for page 0 succeeds, the list is
     * replaced rather than appended, and the counter becomes 1.
     */
    private int page = 0;
    /**
     * Category code read from the "MusicType" argument; "0" selects the local list, any other
     * value is sent as the mtype request parameter, and getFragmentTag maps it to a title.
     */
    private String musicType;
    /**
     * Backing list passed to each MusicListAdapter created here; local and remote loads both clear
     * and refill this same instance.
     */
    private List<MusicInfo> musicList = new ArrayList<MusicInfo>();
    private MusicListAdapter adapter;
    private View emptyView;
    private View loadingLayout;

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 20;
    private static final long KEEP_ALIVE_SECONDS = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = NSHttpClient.create();
        //创建线程池
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(50);
        // At most 2 requests run at once while up to 50 wait in the queue; the pool grows toward
        // 20 threads only when the queue is full, and with all 20 busy and 50 queued a further
        // task is rejected by the executor's default policy.
        ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue);
        // Lets even the 2 core threads exit after 30 idle seconds, so an idle fragment keeps no
        // pool threads alive.
        mThreadPool.allowCoreThreadTimeOut(true);
        httpClient.setThreadPool(mThreadPool);
        httpClient.setTimeout(8000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built only on the first call; later calls return the cached view, which
        // onDestroyView detaches from its old parent so it can be attached again.
        if (rootView == null) {
            Bundle bundle = getArguments();
            musicType = bundle.getString("MusicType");
            rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container, false);
            ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            ptrFrame.setLoadMoreEnable(true);
            listView = (ListView) rootView.findViewById(R.id.listview);
            searchLayout = (LinearLayout) rootView.findViewById(R.id.search_edit_layout);
            searchLayout.setVisibility(View.VISIBLE);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            emptyView = rootView.findViewById(R.id.ns_emptyview);

            // The local list is complete after one read, so load-more is switched off; any other
            // category fetches page 0 now and asks for the current page value on each load-more.
            if (TextUtils.equals("0", musicType)) { //我的：显示本地音乐
                ptrFrame.setLoadMoreEnable(false);
                showLocalMusic();
            } else {
                requestMusicList(false,musicType, page);
                ptrFrame.setLoadMoreEnable(true);
                ptrFrame.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler(){
                    @Override
                    public void loadMore() {
                        // Reads the page field at the time of the call, which handleSuccess has
                        // already moved past the last non-empty page received.
                        requestMusicList(false, musicType, page);
                    }
                });
            }
            ptrFrame.setPtrHandler(new PtrRefreshHandler(){

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Remote categories restart from page 0 with isRefresh set, so the full-screen
                    // loading view stays hidden and the first-page branch of handleSuccess
                    // replaces the list. The local category has nothing to wait for, so the pull
                    // header is closed at once and the list is read again.
                    if (!TextUtils.equals("0", musicType)) {
                        page = 0;
                        requestMusicList(true,musicType, page);
                    } else {
                        if (ptrFrame != null) {
                            ptrFrame.refreshComplete();
                            ptrFrame.loadMoreComplete(true);
                        }
                        showLocalMusic();
                    }
                }

            });
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getActivity() != null){
                        // Opens MusicSearchFragment inside SubPageActivity; the request is started
                        // on the activity with code 100, so the result arrives at the activity's
                        // onActivityResult.
                        Intent intent = new Intent(getActivity(),SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT",MusicSearchFragment.class);
                        getActivity().startActivityForResult(intent,100);
                    }
                }
            });

        }
        return rootView;
    }


    /**
     * //本地歌曲的显示
     */
    private void showLocalMusic() {
        // An empty result only shows the empty view; no new adapter is set in that case.
        musicList.clear();
        musicList.addAll(ZalvoTiaApplication.getLocalMusicList());

        if (musicList.size() == 0) {//无下载的音乐
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter = new MusicListAdapter(getActivity(), musicList, null);
            listView.setAdapter(adapter);
        }
    }

    //请求音乐列表数据
    private void requestMusicList(final boolean isRefresh,String tag, final int page) {
        // The page parameter hides the field: inside the handler, page is the page that was
        // requested, while MusicTypeFragment.this.page is the counter being updated. The empty
        // view is hidden before every request, and only showLocalMusic shows it again.
        emptyView.setVisibility(View.GONE);
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("mtype", tag);
        params.put("page", page);
        DebugLog.infoWithTag(TAG, "获取分类接口 https://api.liveshow.example/dynamic/music/getMusicList   tag  == " + tag);
        httpClient.getRequest("https://api.liveshow.example/dynamic/music/getMusicList", params, new BaseJsonHttpResponseHandler<MusicInfoResult>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MusicInfoResult musicInfoResult) {
                handleFailure(statusCode, headers, throwable, rawJsonData, musicInfoResult);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MusicInfoResult musicInfoResult) {
                handleSuccess(statusCode, headers, rawJsonResponse, musicInfoResult);
            }

            @Override
            protected MusicInfoResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseResult(rawJsonData,isFailure);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The full-screen loading view appears only for the first non-refresh load (page
                // 0); refreshes and later pages leave it hidden.
                if(isRefresh){
                    loadingLayout.setVisibility(View.GONE);
                }else{
                    if (page == 0) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }




            // A JSON syntax error shows a toast and yields null instead of throwing, so a response
            // with HTTP success still reaches handleSuccess, where the null result changes nothing
            // but the refresh state. Other exception types from Gson are not caught here.
            protected MusicInfoResult parseResult(String rawJsonData, boolean b) {
                MusicInfoResult musicInfoResult = null;
                Gson gson = new GsonBuilder().create();
                try {
                    musicInfoResult = gson.fromJson(rawJsonData, MusicInfoResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(),"数据解析异常，请重试");
                }
                return musicInfoResult;
            }

            public void handleSuccess(int statusCode, Header[] headers, String s, MusicInfoResult musicInfoResult) {
                // Loading and refresh state are cleared first, whatever the payload turns out to
                // be.
                loadingLayout.setVisibility(View.GONE);
                if(ptrFrame != null){
                    ptrFrame.refreshComplete();
                    ptrFrame.loadMoreComplete(true);
                }
                if (musicInfoResult != null && musicInfoResult.getCode() == 200) {
                    if(musicInfoResult.getData() != null && musicInfoResult.getData().size() > 0){
                        // Example: page 0 succeeds, so the list is replaced and the counter is set
                        // to 1; a load-more then asks for page 1, and on success it appends and
                        // increments the counter to 2. An empty data list leaves the counter
                        // unchanged, so the next load-more asks for the same page again.
                        if (page == 0) {
                            MusicTypeFragment.this.page = 1;
                            musicList.clear();
                            musicList.addAll(musicInfoResult.getData());
                            adapter = new MusicListAdapter(getActivity(), musicList, null);
                            listView.setAdapter(adapter);
                        }
                        else {
                            DebugLog.infoWithTag(TAG,"数量" + musicInfoResult.getData().size());
                            if(adapter != null && getActivity() != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        musicList.addAll(musicInfoResult.getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            MusicTypeFragment.this.page++;
                        }
                    }
                }else{
                    // Only a non-null result with a code other than 200 shows the server's code
                    // and message; a null result gets no toast here.
                    if(musicInfoResult != null){
                        ToastUtil.showToast(getActivity(),"服务器异常   code = " + musicInfoResult.getCode() + "  " + musicInfoResult.getMessage());
                    }
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String s, MusicInfoResult musicInfoResult) {
                throwable.printStackTrace();

                if(ptrFrame != null){
                    ptrFrame.refreshComplete();
                    ptrFrame.loadMoreComplete(true);
                }

                // Refreshes never showed the loading view, so only non-refresh requests need to
                // hide it.
                if(!isRefresh){
                    loadingLayout.setVisibility(View.GONE);
                }
            }

        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View may have only one parent; removing the cached rootView here lets onCreateView
        // return it into a new container later.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getFragmentTag() {
        // Maps category codes "0" to "24" to tab titles; null, empty or any other code gives an
        // empty string.
        String title = "";
        if(!TextUtils.isEmpty(musicType)){
            if("0".equals(musicType)){
                title = "我的";
            }else if("1".equals(musicType)){
                title = "推荐";
            }else if("2".equals(musicType)){
                title = "宅舞";
            }else if("3".equals(musicType)){
                title = "旅行";
            }else if("4".equals(musicType)){
                title = "电音";
            }else if("5".equals(musicType)){
                title = "飙演技";
            }else if("6".equals(musicType)){
                title = "神曲";
            }else if("7".equals(musicType)){
                title = "校园";
            }else if("8".equals(musicType)){
                title = "欧美";
            }else if("9".equals(musicType)){
                title = "可爱";
            }else if("10".equals(musicType)){
                title = "主播";
            }else if("11".equals(musicType)){
                title = "伤感";
            }else if("12".equals(musicType)){
                title = "流行";
            }else if("13".equals(musicType)){
                title = "欢快";
            }else if("14".equals(musicType)){
                title = "说唱";
            }else if("15".equals(musicType)){
                title = "日韩";
            }else if("16".equals(musicType)){
                title = "喊麦";
            }else if("17".equals(musicType)){
                title = "流行舞";
            }else if("18".equals(musicType)){
                title = "肚皮舞";
            }else if("19".equals(musicType)){
                title = "古典民族舞";
            }else if("20".equals(musicType)){
                title = "芭蕾舞";
            }else if("21".equals(musicType)){
                title = "钢管舞";
            }else if("22".equals(musicType)){
                title = "街舞";
            }else if("23".equals(musicType)){
                title = "性感热舞";
            }else if("24".equals(musicType)){
                title = "DJ舞曲";
            }
        }
        return title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 100: {
                getActivity();
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // These two actions are the ones onReceive handles.
        filter.addAction("record_music_download");
        filter.addAction("record_music_use");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int mId, Bundle mBundle) {
        // A finished download changes no list data here; notifyDataSetChanged only makes the
        // adapter rebind its rows.
        if(TextUtils.equals("record_music_download",action)){ // 下载完成
            if(mBundle != null ){
                mBundle.getString("musicId");
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }else if(TextUtils.equals("record_music_use",action)){ // 使用音乐
            // Using a track closes the host activity, and this fragment with it.
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }
}
