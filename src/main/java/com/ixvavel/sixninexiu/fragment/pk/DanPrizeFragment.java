/*
 * Shows the PK season's rank-reward screen: a sideways strip of prizes loaded from the server, and
 * below it a container that swaps between three rank lists chosen by radio tabs. onActivityCreated
 * calls initViews before loadDanPrizes, because the load callback notifies the adapter that
 * initViews creates. The prizes list is shared with the adapter, so new data reaches the screen by
 * refilling it in place and calling notifyDataSetChanged. A prize claim comes back through
 * onPrizeClick, and each tab switch goes through switchFragment, which records the visible child
 * in currentFragment.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DanPrizeAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DanPrizeBean;
import com.ixvavel.sixninexiu.bean.DanPrizeRsultBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.view.SpacingDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:段位奖励页面(奖励列表与排行 tab)
 */
public class DanPrizeFragment extends BaseFragment implements View.OnClickListener,DanPrizeAdapter.PrizeClickListener {

    /**
     * Kept across inflate calls, so a recreated view reuses the same layout tree and the same
     * child views.
     */
    private View rootView;
    private FrameLayout containerLayout;
    private RecyclerView awardList;
    private DanPrizeAdapter adapter;
    private RadioGroup tabGroup;
    private RadioButton anchorTab;
    private RadioButton userTab;
    private RadioButton mvpTab;
    private TextView titleView;
    private RelativeLayout backLayout;
    private Fragment currentFragment;//当前的显示的fragment(子fragment)
    /**
     * One GradingListFragment per tab type, created anew each time initViews runs and attached
     * only when its tab is first shown.
     */
    private Fragment anchorFragment,userFragment,mvpFragment;
    /**
     * Backing list handed to DanPrizeAdapter; it is only cleared and refilled, never reassigned,
     * so the adapter always sees the current items.
     */
    private List<DanPrizeBean.DataBean.Prize> prizes = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadDanPrizes();
    }

    /**
     * Replaces the shown prizes only when the server returns code 200 and at least one prize. A
     * null parse result or an empty list leaves the current items as they are, and a network
     * failure shows a toast instead.
     */
    private void loadDanPrizes() {
        NSHttpClient.create().getRequest("https://api.live.example/activity/activity_pk_s4/getDanPrizeList", null, new BaseJsonHttpResponseHandler<DanPrizeBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DanPrizeBean response) {
                if (response != null && response.getCode() == 200) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        prizes.clear();
                        prizes.addAll(response.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DanPrizeBean errorResponse) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"获取段位奖励连接失败,请退出重试!");
            }

            @Override
            protected DanPrizeBean parseResponse(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                DanPrizeBean danPrizeBean = null;

                try {
                    danPrizeBean = gson.fromJson(responseString, DanPrizeBean.class);
                } catch(JsonSyntaxException exception) {
                    exception.printStackTrace();
                }
                return danPrizeBean;
            }
        });
    }

    private void initViews() {
        containerLayout = (FrameLayout) rootView.findViewById(R.id.list_fragment);
        anchorTab = (RadioButton) rootView.findViewById(R.id.iv_tab_anchor);
        userTab = (RadioButton) rootView.findViewById(R.id.iv_tab_user);
        mvpTab = (RadioButton) rootView.findViewById(R.id.iv_tab_mvp);
        // rootView is reused once inflated, so a non-null awardList means this RecyclerView
        // already carries the spacing decoration; adding it again would double the gaps.
        boolean decorated = awardList != null;
        awardList = (RecyclerView) rootView.findViewById(R.id.rv_user_award);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tabs);

        // Prizes scroll sideways in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        awardList.setLayoutManager(manager);
        adapter = new DanPrizeAdapter(getActivity(),prizes,this);
        awardList.setAdapter(adapter);
        if (!decorated) {
            awardList.addItemDecoration(new SpacingDecoration(40));
        }

        titleView = (TextView) rootView.findViewById(R.id.tv_title_contet);
        titleView.setText("段位奖励");
        backLayout = (RelativeLayout) rootView.findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        // After recreation the child manager may bring back the old tab fragments; they are
        // removed first so they do not stay in the container beneath the new instances made below.
        List<Fragment> restoredFragments = getChildFragmentManager().getFragments();
        if (restoredFragments != null && !restoredFragments.isEmpty()) {
            FragmentTransaction cleanup = getChildFragmentManager().beginTransaction();
            for (Fragment restored : restoredFragments) {
                if (restored != null) cleanup.remove(restored);
            }
            cleanup.commit();
        }
        // None is attached yet; each is added to the container the first time its tab is chosen.
        anchorFragment = GradingListFragment.newInstance(GradingListFragment.TYPE_ANCHOR);
        userFragment = GradingListFragment.newInstance(GradingListFragment.TYPE_USER);
        mvpFragment = GradingListFragment.newInstance(GradingListFragment.TYPE_MVP);

        // Each check change commits a switch to the matching list; any other id is ignored.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == anchorTab.getId()) {
                    switchFragment(anchorFragment).commit();
                } else if (id == userTab.getId()) {
                    switchFragment(userFragment).commit();
                } else if (id == mvpTab.getId()) {
                    switchFragment(mvpFragment).commit();
                }
            }
        });

        // Shows the anchor list directly as the first tab, without going through the group's
        // listener.
        switchFragment(anchorFragment).commit();
    }

    @Override
    public String getFragmentTag() {
        return "PK排位赛奖励";
    }

    @Override
    protected View inflate(LayoutInflater inflater) {

        // Inflated once; later calls return the same view, which is why initViews guards its
        // decorations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_grading_award_layout, null);
        }

        return rootView;
    }

    /**
     * The back row finishes the host activity; the tab ids switch lists the same way the
     * radio-group listener does.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                if (getActivity() != null) getActivity().finish();
                break;

            case R.id.iv_tab_anchor:
                switchFragment(anchorFragment).commit();
                break;

            case R.id.iv_tab_user:
                switchFragment(userFragment).commit();
                break;

            case R.id.iv_tab_mvp:
                switchFragment(mvpFragment).commit();
                break;
        }
    }

    /**
     * Builds the transaction but does not commit it, so every caller must call commit. A target
     * not yet added is added to list_fragment after the current one, if any, is hidden; the tag is
     * the class name, which is the same for all three tabs. An already added target is shown while
     * the current one is hidden. Example: anchor shown, user picked gives hide anchor, add user;
     * picking anchor again gives hide user, show anchor.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.list_fragment, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Set before the caller commits, so it already names the target while the transaction is
        // still pending.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    public void onPrizeClick(final int id, final int index) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("id",id);
        client.getRequest("https://api.live.example/activity/activity_pk_s4/danPrize", params, new BaseJsonHttpResponseHandler<DanPrizeRsultBean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DanPrizeRsultBean response) {

                if (response != null) {
                    if (response.getCode() == 200) {
                        if (prizes != null && adapter != null) {
                            // Marks the row with status 2 locally instead of reloading the list.
                            prizes.get(index).setStatus(2);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,response.getMessage());
                        }
                    } else {
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"领取失败!");
                        } else {
                            // Appends the result code to the server message, so a failed claim
                            // shows both.
                            ToastUtil.showShortToast(ZalvoTiaApplication.appContext,response.getMessage() + "code = "+response.getCode());
                        }
                    }
                } else {
                    // A null response here comes from a body that failed to parse.
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"领取失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DanPrizeRsultBean errorResponse) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"网络连接错误!请重试!");

            }

            @Override
            protected DanPrizeRsultBean parseResponse(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                DanPrizeRsultBean resultBean = null;

                try {
                    resultBean = gson.fromJson(responseString, DanPrizeRsultBean.class);
                } catch(JsonSyntaxException exception) {
                    exception.printStackTrace();
                }
                return resultBean;
            }
        });
    }
}
