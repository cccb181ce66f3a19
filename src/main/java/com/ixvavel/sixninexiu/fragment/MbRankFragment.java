/*
 * Shows a live room's daily fan ranking: once the activity is created, the room id is read from
 * the arguments and, if it is non-empty, one request fetches the ranking. The response fills a
 * header of three podium slots plus a ListView adapter, or swaps in an empty layout when the day
 * list is empty. The root view is built once and cached, and initViews binds the header and every
 * slot view. loadFans therefore relies on onCreateView having run, which the fragment lifecycle
 * orders before onActivityCreated.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.HostAttentionAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.MBRankResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LogUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 手机直播间 粉丝排行榜
 */
public class MbRankFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls, so the layout and header are inflated and bound only once
     * per fragment instance.
     */
    private View rootView;

    private ListView rankListView;// 排行榜列表
    private View loadingLayout;// 进度
    private TextView titleText;// 标题

    private LinearLayout rankTwoLayout;
    private LinearLayout  rankOneLayout;
    private LinearLayout  rankThreeLayout;
    private CircularImageView rankTwoHead;
    private CircularImageView rankOneHead;
    private CircularImageView rankThreeHead;
    private TextView rankTwoName;
    private TextView rankOneName;
    private TextView rankThreeName;
    private TextView rankTwoMoney;
    private TextView rankOneMoney;
    private TextView rankThreeMoney;
    private ImageView rankBackground;// 底部地板
    private  LinearLayout emptyView;// 空布局


    /**
     * Inflated separately and added as the list header; it is removed again when the day's list
     * comes back empty.
     */
    private View headView;// 前3名显示 列表头

    // 房间id
    private String roomId;
    /**
     * Replaced on each successful load; it holds either the entries after the first three or the
     * whole list, as chosen in showRankList.
     */
    private HostAttentionAdapter rankAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
        }
        // Without a non-empty room id no request is made and the list keeps its initial layout.
        if (!TextUtils.isEmpty(roomId)){
            loadFans();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call returns the same root and skips inflation, so initViews never binds twice.
        if(rootView == null){
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            // Inflated with no parent so it can be handed to addHeaderView below.
            headView = inflater.inflate(R.layout.mb_rank_head_view,null);
            initViews();
        }

        return rootView;
    }

    private void initViews() {
        rankListView = (ListView) rootView.findViewById(R.id.mb_rank_lv);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        titleText = (TextView) rootView.findViewById(R.id.title);
        if(getActivity() != null){
            titleText.setText(getActivity().getResources().getString(R.string.mb_rank_title));
        }
        // 标题阴影
        rootView.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

        // The header is added here, before loadFans can set any adapter on the list.
        rankListView.addHeaderView(headView);
        emptyView = (LinearLayout) rootView.findViewById(R.id.mb_emptyview);

        rankTwoLayout = (LinearLayout) headView.findViewById(R.id.rank_two);
        rankOneLayout = (LinearLayout) headView.findViewById(R.id.rank_one);
        rankThreeLayout = (LinearLayout) headView.findViewById(R.id.rank_three);
        rankTwoHead = (CircularImageView) headView.findViewById(R.id.rank_two_head);
        rankTwoName = (TextView) headView.findViewById(R.id.rank_two_name);
        rankTwoMoney = (TextView) headView.findViewById(R.id.rank_two_money);
        rankOneHead = (CircularImageView) headView.findViewById(R.id.rank_one_head);
        rankOneName = (TextView) headView.findViewById(R.id.rank_one_name);
        rankOneMoney = (TextView) headView.findViewById(R.id.rank_one_money);
        rankThreeHead = (CircularImageView) headView.findViewById(R.id.rank_three_head);
        rankThreeName = (TextView) headView.findViewById(R.id.rank_three_name);
        rankThreeMoney  = (TextView) headView.findViewById(R.id.rank_three_money);
        rankBackground = (ImageView) headView.findViewById(R.id.rank_backgroud_gray);
    }
    /**
     * 获取当日粉丝排行榜信息
     */
    private void loadFans() {

        // A detached fragment has no activity for the toasts or the adapter, so nothing is
        // requested.
        if (getActivity() == null) {
            return;
        }

        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // The room id is sent under the rid key.
        params.put("rid", roomId);
        client.getRequest("https://api.liveapp.example/room/getroomfans",params, new BaseJsonHttpResponseHandler<MBRankResultInfo>() {

            @Override
            protected MBRankResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The raw body is logged before parsing.
                LogUtil.info("MBRankFragment", "rawJsonData" + rawJsonData);
                Gson json = new GsonBuilder().create();
                MBRankResultInfo info = null;
                try {
                    info = json.fromJson(rawJsonData, MBRankResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getActivity(),"数据解析异常，请重试");
                }
                return info;
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBRankResultInfo info) {
                loadingLayout.setVisibility(View.GONE);
                // Three outcomes: code 200 shows either the ranking or the empty layout, another
                // code toasts the server message, and a null result only hides the progress view.
                if (info != null && info.getCode() == 200) {

                    // Each step of data.day is checked, so a missing data object, a missing list
                    // and an empty list all take the empty branch.
                    if(info.getData() != null && info.getData().getDay()!= null &&info.getData().getDay().size() > 0){

                        showRankList(info.getData().getDay());

                    }else{
                        /* 移除前3名列表头 */
                        rankListView.removeHeaderView(headView);

                        /* 排行榜信息为空，显示空布局 */
                        rankListView.setEmptyView(emptyView);
                    }
                } else if (info != null) {
                    ToastUtil.showToast(getActivity(), info.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBRankResultInfo errorResponse) {
                // The progress view is hidden on success and failure alike, so it does not stay up
                // after a failed request.
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
            }
        });
    }

    /**
     * 显示列表
     * @param info
     */
    private void showRankList(List<UserBase> info) {
        // Worked cases: 1 entry fills slot one, puts placeholders in slots two and three, and
        // gives the adapter the 1-entry list; 3 entries fill all slots and the adapter gets all 3;
        // 5 entries fill the slots from indices 0 to 2 and the adapter gets subList(3, 5), the
        // remaining 2. An empty list never reaches here because onSuccess checks the size first.
        if(info.size() == 1){

            /* 只显示首位 */
            showFirstRank(info.get(0));
            showSecondRank(null);
            showThirdRank((UserBase)null);

        }else{
            if(info.size() == 2){
                /* 显示前2位 */
                showFirstRank(info.get(0));
                showSecondRank(info.get(1));
                showThirdRank((UserBase)null);
            }else{
                if(info.size() == 3){
                    /* 显示前3位 */
                    showFirstRank(info.get(0));
                    showSecondRank(info.get(1));
                    showThirdRank(info.get(2));
                }else{
                    showFirstRank(info.get(0));
                    showSecondRank(info.get(1));
                    showThirdRank(info.get(2));

                    // subList returns a view backed by the response list, not a copy.
                    List<UserBase> subList = info.subList(3, info.size());
                    rankAdapter = new HostAttentionAdapter(getActivity(), subList,true);
                    rankListView.setAdapter(rankAdapter);
                }
            }
        }

        // For one to three entries the adapter receives the full list with the flag false, unlike
        // the tail-with-true case above.
        if(info.size() <= 3){
            rankAdapter = new HostAttentionAdapter(getActivity(), info,false);
            rankListView.setAdapter(rankAdapter);
        }

    }

    /**
     * 排行榜第三名
     * @param userbase
     */
    private void showThirdRank(UserBase userbase) {
        // A null user resets the slot to an empty image URL, placeholder name text and a blank
        // amount.
        if(userbase != null){
            ZalvoTiaApplication.displayImage(rankThreeHead,userbase.getHeadimage120());
            rankThreeName.setText(userbase.getNickname());
            // Concatenating with an empty string turns the total into display text.
            rankThreeMoney.setText(userbase.getTotalprice() + "");
        }else{
            ZalvoTiaApplication.displayImage(rankThreeHead,"");
            rankThreeName.setText("虚位以待");
            rankThreeMoney.setText("");
        }
    }

    /**
     * 排名榜第二名
     * @param userbase
     */
    private void showSecondRank(UserBase userbase) {
        // Same fill-or-reset rule as the third slot, applied to the second-place views.
        if(userbase != null){
            ZalvoTiaApplication.displayImage(rankTwoHead,userbase.getHeadimage120());
            rankTwoName.setText(userbase.getNickname());
            rankTwoMoney.setText(userbase.getTotalprice() + "");
        }else{
            ZalvoTiaApplication.displayImage(rankTwoHead,"");
            rankTwoName.setText("虚位以待");
            rankTwoMoney.setText("");
        }
    }

    /**
     * 排行榜第一名
     * @param userbase
     */
    private void showFirstRank(UserBase userbase) {
        // Same fill-or-reset rule, applied to the first-place views.
        if(userbase != null){
            ZalvoTiaApplication.displayImage(rankOneHead,userbase.getHeadimage120());
            rankOneName.setText(userbase.getNickname());
            rankOneMoney.setText(userbase.getTotalprice() + "");
        }else{
            ZalvoTiaApplication.displayImage(rankOneHead,"");
            rankOneName.setText("虚位以待");
            rankOneMoney.setText("");

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the cached root from its container when the fragment is destroyed.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        // Supplies the layout that holds the list, progress view, title, shadow and empty view
        // looked up in initViews; it is inflated with no parent.
        return inflater.inflate(R.layout.mb_rank, null);
    }

    @Override
    public String getFragmentTag() {
        // Fixed label returned as this fragment's tag.
        return "手机直播间排行";
    }
}
