/*
 * Shows one ranking board, chosen by rankType (star, rich, PK or charm, as the toasts in showRank
 * name them). The board appears as a three-place podium header above a ListView, and the user can
 * follow anchors or open them from it. loadRank fetches the board and parses its four period lists
 * into rankData. It then installs a new AnchorAttentionAdapter and fills the podium, and showRank
 * and updateTabVisibility decide which podium texts and follow buttons show. selectTab switches
 * the shown period and points the field anchors, which every click handler reads, at that list.
 * Follow taps go through changeFollow to subscribeFollow or followUser, whose callbacks update the
 * buttons and the followed flag of the matching Anchor.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.AnchorAttentionAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.RankBean;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Board types used throughout: 0 star, 1 rich, 2 PK, 3 charm. The lint suppression covers the
 * two-argument constructor, since the framework re-creates fragments only through the public
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class RankListFragment extends Fragment {
    private View rootView;  // 缓存Fragment view

    /**
     * Holds the four period lists of the last successful load, which replaces all four at once. It
     * starts as an empty bean, so showCurrentRank can call its getters before any response has
     * arrived.
     */
    private RankBean rankData = new RankBean();
    /**
     * Lives in the header view, not in the fragment layout. It is made visible on every successful
     * load and on every tab switch.
     */
    private LinearLayout rankTopThreeLayout;
    private ListView rankListView;
    private AnchorAttentionAdapter rankAdapter;
    /**
     * Shown when a load request starts and hidden again on both success and failure.
     */
    private View loadingLayout;

    /**
     * The "money" text under each podium name holds the room id on the star board and getUserNum
     * on the rich board, as fillTopThree sets it. Other board types leave this text untouched.
     */
    private TextView tvRankTwoName;
    private TextView tvRankTwoMoney;
    private TextView tvRankOneName;
    private TextView tvRankOneMoney;
    private TextView tvRankThreeName;
    private TextView tvRankThreeMoney;
    /**
     * Tapping a head opens the anchor at list index 0, 1 or 2 through jumpLiveRoom.
     */
    private CircularImageView ivRankTwoHead;
    private CircularImageView ivRankOneHead;
    private CircularImageView ivRankThreeHead;

    /**
     * fillTopThree only ever makes these place layouts visible. Hiding the places a short list
     * lacks is done in showRank.
     */
    private LinearLayout rankTwoLayout;
    private LinearLayout rankOneLayout;
    private LinearLayout rankThreeLayout;

    /**
     * Shown for an empty list or a failed load, and a tap on it reloads the same board type.
     */
    private View emptyView;
    private boolean firstLoad = true;

    /**
     * Board type 0 to 3. It picks the URL in loadRank and the podium texts in updateTabVisibility,
     * and the rich board (1) takes a different follow request.
     */
    int rankType = 0;

    /**
     * Period tab: 0 day, 1 week, 2 month, 3 super, as showCurrentRank and selectTab map it. The
     * charm board's load sets it to 2.
     */
    int selectedTab = 0;

    /**
     * The list shown now, where index 0 to 2 is the podium. Every click handler reads it, and it
     * stays null until a load succeeds or selectTab finds a list.
     */
    private ArrayList<Anchor> anchors = null;

    /**
     * Each podium place has a follow button (subscribeBtn) and an unfollow button
     * (cancelAttentionBtn). showRank sets them from isPlay and the followed flag, and
     * updateTabVisibility hides them all on the PK board.
     */
    private View cancelAttentionBtn2;
    private View cancelAttentionBtn3;
    private TextView tvCharm2;
    /**
     * The charm texts are visible only on the charm board. Their value comes from getUserNum,
     * which parseAnchor fills from the "accountid" key.
     */
    private TextView tvCharm1;
    private TextView tvCharm3;
    /**
     * Contribution texts show getTotalprice and win texts show getValue; both rows are visible
     * only on the PK board.
     */
    private TextView tvContribution2;
    private TextView tvContribution1;
    private TextView tvContribution3;
    private TextView tvWin2;
    private TextView tvWin1;
    private TextView tvWin3;
    /**
     * Live-status indicators that Glide fills with an animated drawable in initViews. They are
     * hidden on the PK board.
     */
    private ImageView ivAttention1;
    private ImageView ivAttention2;
    private ImageView ivAttention3;
    private View subscribeBtn1;
    private View subscribeBtn2;
    private View subscribeBtn3;
    private View cancelAttentionBtn1;

    /**
     * These fields are final with constant initializers, so they are compile-time constants and
     * can serve as case labels in the follow callbacks. They are one-based podium places; the list
     * index is the value minus 1.
     */
    private final int valueOne = 1;
    private final int valueTwo = 2;
    private final int valueThree = 3;

    // The system uses this constructor when it restores the page; onCreate then reads the board.
    public RankListFragment() {
    }

    //构造方法
    @SuppressLint("ValidFragment")
    public RankListFragment(RankFragment rankFragment, int rankType) {
        this.rankType = rankType;
        // The board type goes into the arguments so that a re-created instance can read it in
        // onCreate. setArguments has to run before the fragment is added.
        setArguments(new Bundle());
        getArguments().putInt("rankType", rankType);
        // The request starts at construction. Its callbacks write to views that initViews finds,
        // so they rely on onCreateView having run before the response arrives.
        loadRank(String.valueOf(rankType));
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, and initViews runs only with the
        // first inflate, so the ListView gets its header once.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.rank_list2, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored page was made without its board, so it takes it from the arguments and loads it.
        if (savedInstanceState != null) {
            // The framework restores the arguments Bundle with the fragment. A freshly built
            // fragment gets a null savedInstanceState and relies on the load started in the
            // constructor.
            rankType = getArguments().getInt("rankType");
            loadRank(String.valueOf(rankType));
        }
    }

    /**
     * Finds the podium controls in a separately inflated header, wires one shared listener to all
     * of them, and adds the header to the list. Run through onCreateView, it supplies every view
     * field that the load callbacks and showRank write to.
     */
    public void initViews(View view) {
        final View headview;
        emptyView = view.findViewById(R.id.iv_nodate);
        // Inflated with no parent because addHeaderView attaches it later. From then on the header
        // takes ListView position 0.
        headview = LayoutInflater.from(getActivity()).inflate(R.layout.start_fragment_haed, null);
        headview.setClickable(false);
        // 点击事件
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    /*-----------------RankListFragment出现的方法-----------------*/
                    case R.id.iv_nodate:
                        // Retries the same board type; the URL is chosen again from rankType.
                        loadRank(String.valueOf(rankType));
                        break;
                    case R.id.rank_two_head:
                        jumpLiveRoom(valueTwo - 1);
                        break;
                    case R.id.rank_one_head:
                        jumpLiveRoom(valueOne - 1);
                        break;
                    case R.id.rank_three_head:
                        jumpLiveRoom(valueThree - 1);
                        break;
                    case R.id.tv_start_pk_btn_bg:
                        // A repeat tap that CommonUtils.isFastClick1000 reports as too quick is
                        // dropped, so the rules page does not open twice.
                        if (CommonUtils.isFastClick1000()) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("url", "http://www.showroom.example/activity/mobile_manual");
                        intent.putExtra("title", "PK规则");
                        intent.putExtra("desc", "PK规则");
                        intent.putExtra("noShare", true);
                        getActivity().startActivity(intent);
                        break;
                    // The boolean passed to changeFollow is true to follow and false to unfollow,
                    // as its branches choose identify 1 or 2.
                    case R.id.ll_subscribe_btn:
                        changeFollow(valueOne, true);
                        break;
                    case R.id.cacel_attention:
                        changeFollow(valueOne, false);
                        break;
                    case R.id.ll_subscribe_btn_2:
                        changeFollow(valueTwo, true);
                        break;
                    case R.id.cacel_attention_2:
                        changeFollow(valueTwo, false);
                        break;
                    case R.id.ll_subscribe_btn_3:
                        changeFollow(valueThree, true);
                        break;
                    case R.id.cacel_attention_3:
                        changeFollow(valueThree, false);
                    default:
                        break;
                }
            }
        };
        emptyView.setOnClickListener(clickListener);
        ivRankTwoHead = (CircularImageView) headview.findViewById(R.id.rank_two_head);
        ivRankOneHead = (CircularImageView) headview.findViewById(R.id.rank_one_head);
        ivRankThreeHead = (CircularImageView) headview.findViewById(R.id.rank_three_head);

        ivRankTwoHead.setOnClickListener(clickListener);
        ivRankOneHead.setOnClickListener(clickListener);
        ivRankThreeHead.setOnClickListener(clickListener);

        rankTwoLayout = (LinearLayout) headview.findViewById(R.id.rank_two);
        rankOneLayout = (LinearLayout) headview.findViewById(R.id.rank_one);
        rankThreeLayout = (LinearLayout) headview.findViewById(R.id.rank_three);

        View pkButtonBg = headview.findViewById(R.id.tv_start_pk_btn_bg);
        pkButtonBg.setOnClickListener(clickListener);
        // The PK rules button is shown only on the PK board (type 2).
        if (rankType == 2) {
            pkButtonBg.setVisibility(View.VISIBLE);
        } else {
            pkButtonBg.setVisibility(View.GONE);
        }
        //点击事件
        subscribeBtn1 = headview.findViewById(R.id.ll_subscribe_btn);// 点击添加关注
        subscribeBtn2 = headview.findViewById(R.id.ll_subscribe_btn_2);// 点击添加关注
        subscribeBtn3 = headview.findViewById(R.id.ll_subscribe_btn_3);// 点击添加关注
        cancelAttentionBtn1 = headview.findViewById(R.id.cacel_attention);
        cancelAttentionBtn2 = headview.findViewById(R.id.cacel_attention_2);
        cancelAttentionBtn3 = headview.findViewById(R.id.cacel_attention_3);

        // 直播中的动图标识
        ivAttention1 = (ImageView) headview.findViewById(R.id.iv_attention_1);
        ivAttention2 = (ImageView) headview.findViewById(R.id.iv_attention_2);
        ivAttention3 = (ImageView) headview.findViewById(R.id.iv_attention_3);
        // One options object is shared by the three loads. dontAnimate skips Glide's transition,
        // and the drawable id is boxed to Integer so Glide loads it as a resource.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.NORMAL)
                .dontAnimate();
        Glide.with(getActivity())
                .load(Integer.valueOf(R.drawable.attention_list_live))
                .apply(requestOptions)
                .into(ivAttention1);
        Glide.with(getActivity())
                .load(Integer.valueOf(R.drawable.attention_list_live))
                .apply(requestOptions)
                .into(ivAttention2);
        Glide.with(getActivity())
                .load(Integer.valueOf(R.drawable.attention_list_live))
                .apply(requestOptions)
                .into(ivAttention3);
        //设置第二名
        tvCharm2 = (TextView) headview.findViewById(R.id.tv_ml_2); //设置魅力值
        tvContribution2 = (TextView) headview.findViewById(R.id.tv_gxz_2); //设置贡献值
        tvWin2 = (TextView) headview.findViewById(R.id.tv_win_2); //设置胜利场数
        //设置第一名
        tvCharm1 = (TextView) headview.findViewById(R.id.tv_ml_1); //设置魅力值
        tvContribution1 = (TextView) headview.findViewById(R.id.tv_gxz_1); //设置贡献值
        tvWin1 = (TextView) headview.findViewById(R.id.tv_win_1); //设置胜利场数
        //设置第三名
        tvCharm3 = (TextView) headview.findViewById(R.id.tv_ml_3); //设置魅力值
        tvContribution3 = (TextView) headview.findViewById(R.id.tv_gxz_3); //设置贡献值
        tvWin3 = (TextView) headview.findViewById(R.id.tv_win_3); //设置胜利场数

        // 点击事件
        subscribeBtn1.setOnClickListener(clickListener);
        subscribeBtn2.setOnClickListener(clickListener);
        subscribeBtn3.setOnClickListener(clickListener);
        cancelAttentionBtn1.setOnClickListener(clickListener);
        cancelAttentionBtn2.setOnClickListener(clickListener);
        cancelAttentionBtn3.setOnClickListener(clickListener);

        // loadingLayout and lv_rank come from the fragment layout, while rank_top_three comes from
        // the header.
        loadingLayout = view.findViewById(R.id.loading_layout);
        rankTopThreeLayout = (LinearLayout) headview.findViewById(R.id.rank_top_three);
        rankListView = (ListView) view.findViewById(R.id.lv_rank);// 获取
        rankListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Drops a row tap that CommonUtils.isFastClick600 reports as too quick after the
                // last one.
                if (CommonUtils.isFastClick600()) {
                    return;
                }

                // The position counts the header row, so 0 is the header itself.
                if (0 == position) {
                    return;// 点击头部不做处理
                } else {
                    if (getActivity() == null) {
                        return;
                    }

                    if (anchors == null) {
                        return;
                    }

                    // Any exception in this block ends in the "anchor not found" toast, for
                    // example an index past the end of the list.
                    try {
                        // The row position maps to anchors index position + 2, so the first row
                        // under the header (position 1) reads index 3. The rich board, or an
                        // anchor whose isPlay is "0", opens the personal page by uid; any other
                        // anchor opens its live room.
                        if (rankType == 1 || anchors.get(position + 2).getIsPlay().equals("0")) {
                            Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("roomType", 1);
                            String uid = anchors.get(position + 2).getUid();
                            bundle.putString("uid", uid);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else {
                            AnchorInfo anchor = new AnchorInfo();
                            anchor.setRid(anchors.get(position + 2).getRoomId());

                            // Status is 1 only for isPlay "1"; any other value gives 0.
                            anchor.setStatus(anchors.get(position + 2).getIsPlay().equals("1") ? 1 : 0);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("mb_anchor", anchor);
                            // openLiveRoom receives the room under the key "mb_anchor".
                            CommonUtils.openLiveRoom(getActivity(), bundle);
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(getContext(), "没有找到主播！");
                    }
                }
            }
        });

        // Each head gets the same ripple factor, 45.
        CommonUtils.applyRippleWithFactor(ivRankTwoHead, 45);
        tvRankTwoName = (TextView) headview.findViewById(R.id.rank_two_name);
        tvRankTwoMoney = (TextView) headview.findViewById(R.id.rank_two_money);

        CommonUtils.applyRippleWithFactor(ivRankOneHead, 45);
        tvRankOneName = (TextView) headview.findViewById(R.id.rank_one_name);
        tvRankOneMoney = (TextView) headview.findViewById(R.id.rank_one_money);

        CommonUtils.applyRippleWithFactor(ivRankThreeHead, 45);
        tvRankThreeName = (TextView) headview.findViewById(R.id.rank_three_name);
        tvRankThreeMoney = (TextView) headview.findViewById(R.id.rank_three_money);

        // The header is added here, and loadRank's callback calls setAdapter later. Before API 19,
        // addHeaderView threw when called after setAdapter.
        rankListView.addHeaderView(headview);

        // Sets the stat texts and follow controls for this board type before any data arrives.
        updateTabVisibility();
    }

    /**
     * Renders rankData's list for the current tab. A tab value outside 0 to 3 renders nothing.
     */
    private void showCurrentRank() {
        switch (selectedTab) {
            case 0:
                showRank(rankData.getDayRank());
                break;
            case 1:
                showRank(rankData.getWeekRank());
                break;
            case 2:
                showRank(rankData.getMonthRank());
                break;
            case 3:
                showRank(rankData.getSuperRank());
                break;
        }
    }

    /**
     * The parameter shadows the field anchors, so this renders whatever list it is given; the
     * click handlers still read the field.
     */
    private void showRank(ArrayList<Anchor> anchors) {
        // For a null or empty list it shows the empty view and a board-specific toast, and
        // returns. The podium keeps whatever it showed before.
        if (anchors == null || anchors.size() == 0) {
            setEmptyVisible(true);

            switch (rankType) {
                case 0:
                    ToastUtil.showToast(getActivity(), "明星榜没有加载到主播，请尝试重新获取！");
                    break;
                case 1:
                    ToastUtil.showToast(getActivity(), "富豪榜没有加载成功，请尝试重新获取！");
                    break;
                case 2:
                    ToastUtil.showToast(getActivity(), "PK排行榜没有加载到主播，请尝试重新获取！");
                    break;
                case 3:
                    ToastUtil.showToast(getActivity(), "魅力排行榜没有加载到主播，请尝试重新获取！");
                    break;
            }

            return;
        }

        setEmptyVisible(false);
        //排位有3名
        if (anchors.size() >= 3) {
            //排行榜第二名魅力值
            tvCharm2.setText("魅力值："+anchors.get(1).getUserNum());
            //排行榜第一名魅力值
            tvCharm1.setText("魅力值："+anchors.get(0).getUserNum());
            //排行榜第三名魅力值
            tvCharm3.setText("魅力值："+anchors.get(2).getUserNum());
            //排行榜值是PK值排行榜
            if (rankType == valueTwo ) {
                //设置第二名
                tvContribution2.setText("贡献值："+anchors.get(1).getTotalprice());
                tvWin2.setText("胜利：" + anchors.get(1).getValue() + "场");
                //设置第一名
                tvContribution1.setText("贡献值："+anchors.get(0).getTotalprice());
                tvWin1.setText("胜利：" + anchors.get(0).getValue() + "场");
                //设置第三名
                tvContribution3.setText("贡献值："+anchors.get(2).getTotalprice());
                tvWin3.setText("胜利：" + anchors.get(2).getValue() + "场");

                // On the PK board the contribution and win texts are made visible here. The return
                // then skips the updateTabVisibility call at the end, whose type-2 case would show
                // the same texts.
                tvContribution2.setVisibility(View.VISIBLE);
                tvContribution1.setVisibility(View.VISIBLE);
                tvContribution3.setVisibility(View.VISIBLE);

                tvWin2.setVisibility(View.VISIBLE);
                tvWin1.setVisibility(View.VISIBLE);
                tvWin3.setVisibility(View.VISIBLE);
                return;
            } else {
                // 设置是否关注
                rankTwoLayout.setVisibility(View.VISIBLE);
                rankThreeLayout.setVisibility(View.VISIBLE);
                rankThreeLayout.setVisibility(View.VISIBLE);

                // All three unfollow buttons start visible, and the loop below narrows them per
                // place.
                cancelAttentionBtn1.setVisibility(View.VISIBLE);
                cancelAttentionBtn2.setVisibility(View.VISIBLE);
                cancelAttentionBtn3.setVisibility(View.VISIBLE);

                // For each podium place: a live anchor (isPlay non-empty and not "0") gets both
                // buttons INVISIBLE; a followed anchor gets follow GONE and unfollow VISIBLE;
                // otherwise follow turns VISIBLE and unfollow keeps the VISIBLE set above.
                // Example: place 2 with status "0" and followed true ends with subscribeBtn2 GONE
                // and cancelAttentionBtn2 VISIBLE.
                for (int i = 0; i < 3; i++) {
                    //判断是否正在直播是否正在播放getIsPlay()
                    if (!TextUtils.isEmpty(anchors.get(i).getIsPlay()) && !anchors.get(i).getIsPlay().equals("0")) {
                        if (i == 0) {
                            subscribeBtn1.setVisibility(View.INVISIBLE);
                            cancelAttentionBtn1.setVisibility(View.INVISIBLE);
                        } else if (i == 1) {
                            subscribeBtn2.setVisibility(View.INVISIBLE);
                            cancelAttentionBtn2.setVisibility(View.INVISIBLE);
                        } else if (i == 2) {
                            subscribeBtn3.setVisibility(View.INVISIBLE);
                            cancelAttentionBtn3.setVisibility(View.INVISIBLE);
                        }
                        // 判断是否关注了
                    } else if (anchors.get(i).isFollowed()) {
                        if (i == 0) {
                            subscribeBtn1.setVisibility(View.GONE);
                            cancelAttentionBtn1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            subscribeBtn2.setVisibility(View.GONE);
                            cancelAttentionBtn2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            subscribeBtn3.setVisibility(View.GONE);
                            cancelAttentionBtn3.setVisibility(View.VISIBLE);
                        }
                        // 没有关注
                    } else {
                        if (i == 0) {
                            subscribeBtn1.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            subscribeBtn2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            subscribeBtn3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {//排位不到3名
            // With one or two anchors the missing places are set INVISIBLE, which keeps their
            // space in the layout.
            if (anchors.size() == 1) {
                rankTwoLayout.setVisibility(View.INVISIBLE);
                rankThreeLayout.setVisibility(View.INVISIBLE);
                // 排名有2名
            } else if (anchors.size() == 2) {
                rankThreeLayout.setVisibility(View.INVISIBLE);
            } else {
                rankTwoLayout.setVisibility(View.INVISIBLE);
                rankThreeLayout.setVisibility(View.INVISIBLE);
                rankOneLayout.setVisibility(View.INVISIBLE);
            }

            // 设置是否关注
            for (int i = 0; i < anchors.size(); i++) {
                if (!TextUtils.isEmpty(anchors.get(i).getIsPlay()) && !anchors.get(i).getIsPlay().equals("0")) {
                    if (i == 0) {
                        subscribeBtn1.setVisibility(View.INVISIBLE);
                        cancelAttentionBtn1.setVisibility(View.INVISIBLE);
                    } else if (i == 1) {
                        subscribeBtn2.setVisibility(View.INVISIBLE);
                        cancelAttentionBtn2.setVisibility(View.INVISIBLE);
                    } else if (i == 2) {
                        subscribeBtn3.setVisibility(View.INVISIBLE);
                        cancelAttentionBtn3.setVisibility(View.INVISIBLE);
                    }
                } else if (anchors.get(i).isFollowed()) {
                    if (i == 0) {
                        subscribeBtn1.setVisibility(View.GONE);
                    } else if (i == 1) {
                        subscribeBtn2.setVisibility(View.GONE);
                    } else if (i == 2) {
                        subscribeBtn3.setVisibility(View.GONE);
                    }
                } else {
                    if (i == 0) {
                        subscribeBtn1.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        subscribeBtn2.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        subscribeBtn3.setVisibility(View.VISIBLE);
                    }
                }
            }
            //设置PK第几名魅力值
            try {
                // With one or two anchors, a get for a missing index throws
                // IndexOutOfBoundsException and the catch returns. Texts set before the throw
                // stay, so on the charm board with two anchors only the first two places get text
                // before get(2) throws.
                if (rankType == valueTwo ) {
                    //设置第一名
                    tvCharm1.setText("魅力值："+anchors.get(0).getUserNum());
                    tvContribution1.setText("贡献值："+anchors.get(0).getTotalprice());
                    tvWin1.setText("胜利：" + anchors.get(0).getValue() + "场");
                    //设置第二名
                    tvContribution2.setText("贡献值："+anchors.get(1).getTotalprice());
                    tvCharm2.setText("魅力值："+anchors.get(1).getUserNum());
                    tvWin2.setText("胜利：" + anchors.get(1).getValue() + "场");
                    //设置第三名
                    tvContribution3.setText("贡献值："+anchors.get(2).getTotalprice());
                    tvCharm3.setText("魅力值："+anchors.get(2).getUserNum());
                    tvWin3.setText("胜利：" + anchors.get(2).getValue() + "场");
                    return;
                } else {
                    //排行榜第一名魅力值
                    tvCharm1.setText("魅力值："+anchors.get(0).getUserNum());
                    //排行榜第二名魅力值
                    tvCharm2.setText("魅力值："+anchors.get(1).getUserNum());
                    //排行榜第三名魅力值
                    tvCharm3.setText("魅力值："+anchors.get(2).getUserNum());
                }
            } catch (Exception e){
                return;
            }
        }
        // Reached only on the path with three or more anchors on a board other than PK.
        updateTabVisibility();
    }
    // 点击是否关注
    private void changeFollow(int position, boolean isPlay) {
        // Converts the one-based place to a list index, so place 3 becomes index 2.
        int index = position - 1;
        //如果指定的索引大于或等于此列表的大小-没有存在的主播
        if (index >= anchors.size()) {
            ToastUtil.showToast(getActivity(), "操作失败！请检查该主播是否存在！" + position + "，" + anchors.size());
            return;
        }
        Anchor anchor = anchors.get(index); //这个Anchor就是对应的主播
        // Without a logged-in user it opens the login page and sends no request.
        if (ZalvoTiaApplication.currentUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));//登入页
        } else {
            if (isPlay) {
                // The rich board uses followUser with the uid string. Other boards use
                // subscribeFollow with identify 1 to follow or 2 to unfollow, which needs a
                // numeric uid for parseInt.
                if (rankType == 1) {
                    followUser(true, anchor.getUid(), position);
                } else {
                    subscribeFollow(Integer.parseInt(anchor.getUid()), 1, ZalvoTiaApplication.currentUser.getToken(), position);
                }
            } else {
                if (rankType == 1) {
                    followUser(false, anchor.getUid(), position);
                } else {
                    subscribeFollow(Integer.parseInt(anchor.getUid()), 2, ZalvoTiaApplication.currentUser.getToken(), position);
                }
            }
        }
    }

    /**
     * Switches the period tab. It renders through showCurrentRank first, then points anchors at
     * the same rankData list and refills the podium and the adapter. A tab outside 0 to 3 leaves
     * anchors as it was.
     */
    public void selectTab(int position) {
        selectedTab = position;
        showCurrentRank();
        switch (selectedTab) {
            case 0:
                anchors = rankData.getDayRank();
                break;
            case 1:
                anchors = rankData.getWeekRank();
                break;
            case 2:
                anchors = rankData.getMonthRank();
                break;
            case 3:
                anchors = rankData.getSuperRank();
                break;
        }

        ArrayList<Anchor> list = null;
        if (anchors != null) {
            list = anchors;
        }

        // A null list (no load yet, or a tab with no list) leaves the podium and adapter
        // unchanged.
        if (list == null) {
            return;
        }

        rankTopThreeLayout.setVisibility(View.VISIBLE);

        fillTopThree(list, ivRankTwoHead, tvRankTwoName, tvRankTwoMoney, ivRankOneHead,
                tvRankOneName, tvRankOneMoney, ivRankThreeHead, tvRankThreeName,
                tvRankThreeMoney, rankTwoLayout, rankOneLayout, rankThreeLayout);
        // The adapter is created only in loadRank's success callback, so this line needs one
        // successful load before it.
        rankAdapter.setAnchors(list);
    }

    //设置是否能看见
    private void setEmptyVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden empty view takes no space.
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    // 加载数据
    private void loadRank(final String type) {
        // Each call makes a new client and sends empty parameters. The board type alone picks the
        // endpoint, and a type outside "0" to "3" leaves url null.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();

        String url = null;
        if (type.equals("0")) { // URL: 明星排行
            url = "http://api.showroom.example/rank/getartistrank";

        } else if (type.equals("1")) { // URL: 富豪排行
            url = "http://api.showroom.example/rank/getrichrank";

        } else if (type.equals("2")) { // URL: PK排行
            url = "http://api.showroom.example/rank/getPkRank";

        } else if (type.equals("3")) { // URL: 魅力排行
            url = "http://api.showroom.example/rank/getCharmRank";

        }

        // async-http delivers the handler's callbacks on the thread that created it, here the main
        // thread, which lets them touch views.
        client.postRequest(url, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading overlay is shown before the request goes out and hidden in both
                // onSuccess and onFailure.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only the rich board's raw response is logged, through DebugLog.error.
                if (type.equals("1")) {
                    DebugLog.error("打印第1页数据" + responseString);
                }

                loadingLayout.setVisibility(View.GONE);
                // 解析数据
                if (responseString != null) {

                    try {
                        // The response is expected to be an object whose "data" object holds
                        // arrays under "1" to "4" for day, week, month and super. getJSONObject
                        // throws JSONException when "data" is missing, and the catch only prints
                        // it, so the board stays as it was with loading hidden.
                        JSONObject json = new JSONObject(responseString);
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            ArrayList<Anchor> dayRank = new ArrayList<Anchor>();
                            ArrayList<Anchor> weekRank = new ArrayList<Anchor>();
                            ArrayList<Anchor> monthRank = new ArrayList<Anchor>();
                            ArrayList<Anchor> superRank = new ArrayList<Anchor>();

                            // Level: 'day'
                            if (data.has("1")) {
                                JSONArray day = data.getJSONArray("1");
                                for (int i = 0; i < day.length(); i++) {
                                    JSONObject anchorjson = day.getJSONObject(i);
                                    Anchor anchor = parseAnchor(anchorjson);
                                    dayRank.add(anchor);
                                }
                            }
                            // Level: 'week'
                            if (data.has("2")) {
                                JSONArray week = data.getJSONArray("2");
                                for (int i = 0; i < week.length(); i++) {
                                    JSONObject anchorjson = week.getJSONObject(i);
                                    Anchor anchor = parseAnchor(anchorjson);
                                    weekRank.add(anchor);

                                }
                            }
                            // Level: 'month'
                            if (data.has("3")) {
                                JSONArray month = data.getJSONArray("3");
                                for (int i = 0; i < month.length(); i++) {
                                    JSONObject anchorjson = month.getJSONObject(i);
                                    Anchor anchor = parseAnchor(anchorjson);
                                    monthRank.add(anchor);
                                }
                            }
                            // Level: 'super'
                            if (data.has("4")) {
                                JSONArray superL = data.getJSONArray("4");
                                for (int i = 0; i < superL.length(); i++) {
                                    JSONObject anchorjson = superL.getJSONObject(i);
                                    Anchor anchor = parseAnchor(anchorjson);
                                    superRank.add(anchor);
                                }
                            }
                            // The star, rich and PK branches are the same and differ only in the
                            // URL that fed them. Each replaces all four lists, fills the podium
                            // from the day list, builds a new adapter on it and points anchors at
                            // it.
                            if (type.equals("0")) { // URL: 明星排行
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);

                                rankTopThreeLayout.setVisibility(View.VISIBLE);

                                fillTopThree(rankData.getDayRank(), ivRankTwoHead,
                                        tvRankTwoName, tvRankTwoMoney, ivRankOneHead,
                                        tvRankOneName, tvRankOneMoney, ivRankThreeHead,
                                        tvRankThreeName, tvRankThreeMoney,
                                        rankTwoLayout, rankOneLayout,
                                        rankThreeLayout);

                                // A new adapter is built on every load, so selectTab's setAnchors
                                // always goes to the latest one.
                                rankAdapter = new AnchorAttentionAdapter(getActivity(),
                                        rankData.getDayRank(), false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                // dayRank is the same object that rankData now returns from
                                // getDayRank, so anchors and rankData share it.
                                anchors = dayRank;
                            }

                            if (type.equals("1")) { // URL: 富豪排行
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);

                                rankTopThreeLayout.setVisibility(View.VISIBLE);

                                fillTopThree(rankData.getDayRank(), ivRankTwoHead, tvRankTwoName,
                                        tvRankTwoMoney, ivRankOneHead, tvRankOneName,
                                        tvRankOneMoney, ivRankThreeHead, tvRankThreeName,
                                        tvRankThreeMoney, rankTwoLayout, rankOneLayout,
                                        rankThreeLayout);

                                rankAdapter = new AnchorAttentionAdapter(getActivity(),
                                        rankData.getDayRank(), false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                anchors = dayRank;
                            }

                            if (type.equals("2")) { // URL: PK排行
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);

                                rankTopThreeLayout.setVisibility(View.VISIBLE);

                                fillTopThree(rankData.getDayRank(), ivRankTwoHead, tvRankTwoName,
                                        tvRankTwoMoney, ivRankOneHead, tvRankOneName,
                                        tvRankOneMoney, ivRankThreeHead, tvRankThreeName,
                                        tvRankThreeMoney, rankTwoLayout, rankOneLayout,
                                        rankThreeLayout);

                                rankAdapter = new AnchorAttentionAdapter(getActivity(),
                                        rankData.getDayRank(), false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                anchors = dayRank;
                            }

                            // The charm board shows its month list first, for the podium, the
                            // adapter and anchors alike.
                            if (type.equals("3")) { // URL: 魅力排行
                                rankData.setDayRank(dayRank);
                                rankData.setWeekRank(weekRank);
                                rankData.setMonthRank(monthRank);
                                rankData.setSuperRank(superRank);

                                rankTopThreeLayout.setVisibility(View.VISIBLE);

                                rankAdapter = new AnchorAttentionAdapter(getActivity(),
                                        monthRank, false, rankType);
                                rankListView.setAdapter(rankAdapter);
                                anchors = monthRank;

                                fillTopThree(monthRank, ivRankTwoHead, tvRankTwoName,
                                        tvRankTwoMoney, ivRankOneHead, tvRankOneName,
                                        tvRankOneMoney, ivRankThreeHead, tvRankThreeName,
                                        tvRankThreeMoney, rankTwoLayout, rankOneLayout,
                                        rankThreeLayout);

                                // Setting tab 2 makes showCurrentRank below render the month list
                                // as well.
                                selectedTab = 2;   // 月榜
                            }
                            // Renders rankData's list for selectedTab. For board types 0 to 2 the
                            // tab is left as it was, starting at 0 (day).
                            showCurrentRank();   // 完善更新, 用于每次刷新显示

                        } else {
                            CommonUtils.showCustomToast(json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg3, Throwable arg4) {
                // A failed request hides loading, shows a timeout toast and shows the empty view,
                // so a tap on it retries.
                loadingLayout.setVisibility(View.GONE);
                CommonUtils.showCustomToast("网络连接超时");
                setEmptyVisible(true);
            }
        });

    }
    // 将json转换得到对象
    public Anchor parseAnchor(JSONObject json) {
        try {
            Anchor anchor = new Anchor();
            anchor.setNickName(json.optString("nickname"));//昵称
            // "rid" is read twice, and the later setRoomId call a few lines down overrides this
            // one.
            anchor.setRoomId(json.has("rid") ? json.getString("rid") : "0");//房间号
            anchor.setCredit(json.has("creditlevel") ? json.optString("creditlevel") : "0");//主播等级
            anchor.setUserNum(json.has("accountid") ? json.optString("accountid") : "0");//账号
            anchor.setAvatar120(json.optString("headimage120"));//头像
            anchor.setWeath(json.optString("wealthlevel"));//等级
            anchor.setTotal(json.optString("value"));
            anchor.setRoomId(json.optString("rid"));//房间id
            anchor.setIsPlay(json.optString("status"));        // 是否正在直播
            anchor.setDetail(json.optString("describle"));
            anchor.setUid(json.optString("uid"));
            // "isFollowed" sets the flag first, and a true "isfollow" then overrides it. With both
            // missing or false the anchor counts as not followed.
            anchor.setFollowed(json.optBoolean("isFollowed"));//设置是否关注
            if (json.optBoolean("isfollow")) {
                anchor.setFollowed(json.optBoolean("isfollow"));
            }
            anchor.setPublicnotice(json.optString("publicnotice"));
            anchor.setTotalprice(json.optString("totalprice"));//贡献值
            anchor.setValue(json.optString("value"));//胜场

            anchor.setAccountid(json.optString("accountid"));//账号
            anchor.setBadgeTitle(json.optString("badgeTitle"));//称号
            return anchor;
        } catch (JSONException err) {
            // On JSONException the method returns null, and the callers' loops add that null to
            // the list.
            err.printStackTrace();
        }
        return null;
    }
    // 添加头像和其昵称
    private void fillTopThree(ArrayList<Anchor> list, CircularImageView ivRankTwoHead, TextView tvRankTwoName, TextView tvRankTwoMoney,
                              CircularImageView ivRankOneHead,  TextView  tvRankOneName, TextView tvRankOneMoney,
                              CircularImageView ivRankThreeHead,TextView tvRankThreeName, TextView tvRankThreeMoney,
                              LinearLayout rankTwoLayout, LinearLayout rankOneLayout, LinearLayout rankThreeLayout) {
        //排名至少有一个人
        if (list != null && list.size() > 0) {
            //第一名名次显示
            rankOneLayout.setVisibility(View.VISIBLE);
            //设置第一名头像
            ZalvoTiaApplication.displayImage(ivRankOneHead, list.get(0).getAvatar120());
            //设置第一名用户名
            tvRankOneName.setText(list.get(0).getNickName());
            //判断当前榜单类型
            if (rankType == 0) {
                // Fills first place when the list has at least one anchor. The star board shows
                // the room id and the rich board shows userNum; other types leave the text as it
                // was.
                tvRankOneMoney.setText(list.get(0).getRoomId());
            } else if (rankType == 1) {
                tvRankOneMoney.setText(list.get(0).getUserNum());
            }
        }
        //排名至少有两个人
        if (list != null && list.size() > 1) {
            // Second place is filled only when the list holds two or more anchors; this method
            // never hides a place layout.
            rankTwoLayout.setVisibility(View.VISIBLE);
            //设置第二名头像
            ZalvoTiaApplication.displayImage(ivRankTwoHead, list.get(1).getAvatar120());
            //设置第二名用户名
            tvRankTwoName.setText(list.get(1).getNickName());
            //判断当前榜单类型
            if (rankType == 0) {
                tvRankTwoMoney.setText(list.get(1).getRoomId());
            } else if (rankType == 1) {
                tvRankTwoMoney.setText(list.get(1).getUserNum());
            }
        }
        //排名人数三个人
        if (list != null && list.size() > 2) {
            // Third place is filled only when the list holds three or more anchors.
            rankThreeLayout.setVisibility(View.VISIBLE);
            //设置第三名头像
            ZalvoTiaApplication.displayImage(ivRankThreeHead, list.get(2).getAvatar120());
            //设置第三名用户名
            tvRankThreeName.setText(list.get(2).getNickName());
            //判断当前榜单类型
            if (rankType == 0) {
                tvRankThreeMoney.setText(list.get(2).getRoomId());
            } else if (rankType == 1) {
                tvRankThreeMoney.setText(list.get(2).getUserNum());
            }
        }
    }
    /**
     * Sends a GET with followuid as an int, identify (1 follow, 2 unfollow, from changeFollow) and
     * the user's token. position is the one-based podium place whose buttons the response updates.
     */
    private void subscribeFollow(final int followuid, final int identify, final String token, final int position) {
        NSHttpClient client = NSHttpClient.create();
        // With URL encoding off, the parameters are put into the URL as they are.
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", followuid);     // Type: Int
        params.put("identify", identify);
        params.put("token", token);

        client.getRequest("https://api.showroom.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // BaseJsonHttpResponseHandler calls parseResponse off the main thread and passes
                // the result to onSuccess or onFailure.
                return parseBaseResult(rawJsonData, isFailure);
            }

            // A JSON syntax error is rethrown, so the handler reports it through handleFailure.
            protected BaseResultInfo parseBaseResult(String JsonStr, boolean flag) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(JsonStr, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    throw e;
                }
                return result;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // Code 200 updates the buttons and the anchor's followed flag. Another code shows
                // a toast, and a null response does nothing.
                if (response != null && response.getCode() == 200) {
                    //position 该用户的位置
                    switch (position) {
                        case valueOne: // 第一个位置
                            //判断是否是取消还是关注
                            if (identify == 1) {
                                // Following hides the follow button and sets followed to true, so
                                // a later showRank shows the unfollow button for this place.
                                subscribeBtn1.setVisibility(View.GONE);
                                if (anchors.get(position - 1).getIsPlay().equals(valueOne)) {
                                    cancelAttentionBtn1.setVisibility(View.GONE);
                                }
                                anchors.get(position - 1).setFollowed(true);
                            } else {
                                // subscribeFollow runs only off the rich board, so this check
                                // always passes.
                                if (rankType != 1) {
                                    subscribeBtn1.setVisibility(View.VISIBLE);
                                    anchors.get(position - 1).setFollowed(false);
                                }
                            }
                            break;
                        case valueTwo:
                            if (identify == 1) {
                                subscribeBtn2.setVisibility(View.GONE);
                                if (anchors.get(position - 1).getIsPlay().equals(valueTwo)) {
                                    cancelAttentionBtn2.setVisibility(View.GONE);
                                }
                                anchors.get(position - 1).setFollowed(true);
                            } else {
                                subscribeBtn2.setVisibility(View.VISIBLE);
                                anchors.get(position - 1).setFollowed(false);
                            }
                            break;
                        case valueThree:
                            if (identify == 1) {
                                subscribeBtn3.setVisibility(View.GONE);
                                if (anchors.get(position - 1).getIsPlay().equals(valueThree)) {
                                    cancelAttentionBtn3.setVisibility(View.GONE);
                                }
                                anchors.get(position - 1).setFollowed(true);
                            } else {
                                subscribeBtn3.setVisibility(View.VISIBLE);
                                anchors.get(position - 1).setFollowed(false);
                            }
                            break;
                    }
                } else if (response != null) {
                    String message = response.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = "网络连接失败！ 错误码 = " + response.getCode();
                    }
                    ToastUtil.showToast(getActivity(), message + "，请先检查该主播的关注状态！");
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, BaseResultInfo errorResponse) {
                // Every failure shows the same retry toast, whatever the status code or error.
                ToastUtil.showToast(getActivity(), "网络连接超时，请重试");
            }
        });
    }

    /**
     * 关注/取消关注
     */
    private void followUser(boolean isfollow, final String userid, final int position) {
        // Used for the rich board only. followuid is sent as the uid string, and isfollow chooses
        // between the follow and the cancel URL.
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", userid);
        String url = isfollow ? "https://api.showroom.example/dynamic/videoshort/followUser"
                : "https://api.showroom.example/dynamic/videoshort/cancleFollowUser";
        client.getRequest(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBaseResult(rawJsonData, isFailure);
            }

            // A parse error here shows a toast through the application context.
            protected BaseResultInfo parseBaseResult(String JsonStr, boolean flag) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo result = null;
                try {
                    result = gson.fromJson(JsonStr, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // The syntax error is not rethrown and null is returned, so handleSuccess
                    // receives null and changes nothing.
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "数据解析异常，请重试");
                }
                return result;
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // A successful follow sets the followed flag, and also hides the unfollow button of
                // a live anchor.
                if (response != null && response.getCode() == 200) {
                    switch (position) {
                        case valueOne:
                            if (isfollow) {
                                subscribeBtn1.setVisibility(View.GONE);

                                // Here isPlay "1" marks a live anchor, whose unfollow button is
                                // then hidden as well.
                                if (anchors.get(position - 1).getIsPlay().equals("1")) {
                                    cancelAttentionBtn1.setVisibility(View.GONE);
                                }
                                anchors.get(position - 1).setFollowed(true);
                            } else {
                                subscribeBtn1.setVisibility(View.VISIBLE);
                                anchors.get(position - 1).setFollowed(false);
                            }
                            break;
                        case valueTwo:
                            if (isfollow) {
                                subscribeBtn2.setVisibility(View.GONE);
                                if (anchors.get(position - 1).getIsPlay().equals("1")) {
                                    cancelAttentionBtn2.setVisibility(View.GONE);
                                }
                                anchors.get(position - 1).setFollowed(true);
                            } else {
                                subscribeBtn2.setVisibility(View.VISIBLE);
                                anchors.get(position - 1).setFollowed(false);
                            }
                            break;
                        case valueThree:
                            if (isfollow) {
                                subscribeBtn3.setVisibility(View.GONE);
                                if (anchors.get(position - 1).getIsPlay().equals("1")) {
                                    cancelAttentionBtn3.setVisibility(View.GONE);
                                }
                                anchors.get(position - 1).setFollowed(true);
                            } else {
                                subscribeBtn3.setVisibility(View.VISIBLE);
                                anchors.get(position - 1).setFollowed(false);
                            }
                            break;
                    }
                }
                // Any response with a non-empty message is shown as a short toast, whether the
                // code was 200 or not.
                if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.showShortToast(ZalvoTiaApplication.appContext, response.getMessage());
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, BaseResultInfo errorResponse) {
            }
        });
    }
    // 点击直播间的房间
    private void jumpLiveRoom(int position){
        // Receives the zero-based podium index from a head tap and logs it. On the rich board,
        // head taps do nothing.
        DebugLog.error("jumpLiveRoom---" + position);
        if (rankType == 1) {
            return;
        }

        // Reads the anchor at that index from the shown list.
        openAnchor(anchors.get(position));
    }
    private void openAnchor(Anchor anchor) {
        // An anchor whose isPlay is "0" opens the personal page with roomType 1 and its uid. Any
        // other value opens the live room, with status 1 only for "1".
        if (rankType == 1 || anchor.getIsPlay().equals("0")) {
            Intent intent = new Intent(getActivity(), TranslucentSubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
            Bundle bundle = new Bundle();
            bundle.putInt("roomType", 1);
            String uid = anchor.getUid();
            bundle.putString("uid", uid);
            intent.putExtras(bundle);
            startActivity(intent);

        } else {
            AnchorInfo roomAnchor = new AnchorInfo();
            roomAnchor.setRid(anchor.getRoomId());
            roomAnchor.setStatus(anchor.getIsPlay().equals("1") ? 1 : 0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mb_anchor", roomAnchor);
            CommonUtils.openLiveRoom(getActivity(), bundle);
        }
    }
    // 根据榜单类型设置显示
    private void updateTabVisibility() {
        // Star and rich boards hide every stat text. PK shows contribution and wins and hides all
        // follow controls and live indicators, and charm shows only the charm texts. Any other
        // type changes nothing.
        switch (rankType) {
            case 0:
                tvCharm2.setVisibility(View.GONE);
                tvCharm1.setVisibility(View.GONE);
                tvCharm3.setVisibility(View.GONE);
                tvContribution2.setVisibility(View.GONE);
                tvContribution1.setVisibility(View.GONE);
                tvContribution3.setVisibility(View.GONE);
                tvWin2.setVisibility(View.GONE);
                tvWin1.setVisibility(View.GONE);
                tvWin3.setVisibility(View.GONE);
                break;
            case 1:
                tvCharm2.setVisibility(View.GONE);
                tvCharm1.setVisibility(View.GONE);
                tvCharm3.setVisibility(View.GONE);
                tvContribution2.setVisibility(View.GONE);
                tvContribution1.setVisibility(View.GONE);
                tvContribution3.setVisibility(View.GONE);
                tvWin2.setVisibility(View.GONE);
                tvWin1.setVisibility(View.GONE);
                tvWin3.setVisibility(View.GONE);
                break;
            case 2:
                tvCharm2.setVisibility(View.GONE);
                tvCharm1.setVisibility(View.GONE);
                tvCharm3.setVisibility(View.GONE);

                tvContribution2.setVisibility(View.VISIBLE);
                tvContribution1.setVisibility(View.VISIBLE);
                tvContribution3.setVisibility(View.VISIBLE);

                tvWin2.setVisibility(View.VISIBLE);
                tvWin1.setVisibility(View.VISIBLE);
                tvWin3.setVisibility(View.VISIBLE);
                // PK 不要关注
                subscribeBtn1.setVisibility(View.GONE);
                subscribeBtn2.setVisibility(View.GONE);
                subscribeBtn3.setVisibility(View.GONE);
                cancelAttentionBtn1.setVisibility(View.GONE);
                cancelAttentionBtn2.setVisibility(View.GONE);
                cancelAttentionBtn3.setVisibility(View.GONE);
                ivAttention1.setVisibility(View.GONE);
                ivAttention2.setVisibility(View.GONE);
                ivAttention3.setVisibility(View.GONE);
                break;
            case 3:
                tvCharm2.setVisibility(View.VISIBLE);
                tvCharm1.setVisibility(View.VISIBLE);
                tvCharm3.setVisibility(View.VISIBLE);

                tvContribution2.setVisibility(View.GONE);
                tvContribution1.setVisibility(View.GONE);
                tvContribution3.setVisibility(View.GONE);

                tvWin2.setVisibility(View.GONE);
                tvWin1.setVisibility(View.GONE);
                tvWin3.setVisibility(View.GONE);
                break;
        }
    }
}
