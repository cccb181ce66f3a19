/*
 * Two linked lists share one screen: the card grid and a friend list tied to the chosen card and
 * tab. Cards and friends load on separate requests, and either reply can arrive first, so each one
 * redraws the friend list. Choosing a card or a tab rebuilds the friend adapter from the current
 * mode, card and friends.
 */
package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BlessBagFriendAdapter;
import com.ixvavel.sixninexiu.adapter.FuListAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.FuBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.im.FriendListBean;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的福 (New Year blessing cards, opened from the web page's "enterMyfu"): my cards in a grid; with a
 * card chosen, my friends are listed to ask for it (索要) or to give it (赠送). A gift reloads the cards.
 */
public class NewYearActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handed to the friend adapter; its onSuccess here reloads the cards.
     */
    public interface SendFuCallBack {
        void onSuccess();
    }

    /**
     * Reply of the card list; data is read straight from the field after Gson fills it.
     */
    static class FuListResult extends BaseResultInfo {
        private List<FuBean> data;
    }

    /**
     * Both lists are final and changed in place, so the grid adapter keeps seeing the same fus
     * list.
     */
    private final List<FuBean> fus = new ArrayList<>();
    private final List<FriendListBean.DataBean.FriendInfo> friends = new ArrayList<>();
    private FuListAdapter fuAdapter;
    private ListView friendList;
    private TextView askTab, giveTab;
    /**
     * 1 is the ask tab and 2 the give tab.
     */
    private int type = 1;
    /**
     * Grid position of the chosen card; -1 until one is tapped.
     */
    private int selected = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_year);
        GridView fuGrid = (GridView) findViewById(R.id.gv_fu);
        friendList = (ListView) findViewById(R.id.lv_friends);
        askTab = (TextView) findViewById(R.id.tv_askfor);
        giveTab = (TextView) findViewById(R.id.tv_send);
        askTab.setOnClickListener(this);
        giveTab.setOnClickListener(this);
        fuAdapter = new FuListAdapter(this, fus);
        fuGrid.setAdapter(fuAdapter);
        fuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before showFriends, which reads it.
                selected = position;
                fuAdapter.setSelectedIndex(position);
                fuAdapter.notifyDataSetChanged();
                showFriends();
            }
        });
        // Marks the ask tab before anything loads; with no card chosen yet, the friend list stays
        // empty.
        selectType(1);
        loadFus();
        loadFriends();
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs use this listener: the give tab selects 2, any other click selects 1.
        selectType(v.getId() == R.id.tv_send ? 2 : 1);
    }

    private void selectType(int type) {
        this.type = type;
        askTab.setSelected(type == 1);
        giveTab.setSelected(type == 2);
        showFriends();
    }

    private void showFriends() {
        // With no card chosen, or a position past the end of the current cards (3 after a reload
        // down to two cards), the friend list is emptied.
        if (selected < 0 || selected >= fus.size()) {
            friendList.setAdapter(null);
            return;
        }
        // A new adapter is built each time, so a change of mode, card or friends always shows.
        friendList.setAdapter(new BlessBagFriendAdapter(this, type, fus.get(selected), friends, new SendFuCallBack() {
            @Override
            public void onSuccess() {
                loadFus();
            }
        }));
    }

    private void loadFus() {
        NSHttpClient.create().getRequest("https://www.live-show.example/activity/activity_year2018_fu/getMyFu", null,
                new BaseJsonHttpResponseHandler<FuListResult>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FuListResult result) {
                        // Cards are replaced only on a code-200 reply with data, and failures keep
                        // the old cards. The selected position is kept, so showFriends checks it
                        // again.
                        if (result != null && result.getCode() == 200 && result.data != null) {
                            fus.clear();
                            fus.addAll(result.data);
                            fuAdapter.notifyDataSetChanged();
                            showFriends();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FuListResult errorResponse) {
                    }

                    @Override
                    protected FuListResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        try {
                            return new Gson().fromJson(rawJsonData, FuListResult.class);
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                });
    }

    private void loadFriends() {
        NSHttpClient.create().getRequest("https://api.liveshow.example/im/getfriendlist", null,
                new BaseJsonHttpResponseHandler<FriendListBean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FriendListBean result) {
                        // Friends are replaced only when every level down to the list is present.
                        if (result != null && result.getCode() == 200 && result.getData() != null
                                && result.getData().getList() != null) {
                            friends.clear();
                            friends.addAll(result.getData().getList());
                            showFriends();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FriendListBean errorResponse) {
                    }

                    @Override
                    protected FriendListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        try {
                            // Malformed JSON gives null, which onSuccess ignores.
                            return new Gson().fromJson(rawJsonData, FriendListBean.class);
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }
                });
    }
}
