/*
 * Hosts the box screen: a marquee of prize log lines, a diamond balance label, and a container
 * that swaps between a diamond box child and the fragment-exchange child. On creation, initView
 * wires the views and children and shows the diamond child first. loadBoxList then fetches the box
 * list and hands its parts to the balance label, the marquee and both children. Children are
 * attached through the activity's support fragment manager with their class names as tags, which
 * is how initView finds and reuses them after a recreation. Both children receive this fragment
 * through their setter methods.
 */
package com.ixvavel.sixninexiu.fragment.pk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.LotteryBoxBean;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.fragment.BaseFragment;
import com.ixvavel.sixninexiu.view.marqueetextview.MarqueeFactory;
import com.ixvavel.sixninexiu.view.marqueetextview.MarqueeView;
import com.ixvavel.sixninexiu.view.marqueetextview.TextMarqueeFactory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class LotteryBoxFragment2 extends BaseFragment implements View.OnClickListener{

    /**
     * These three lists accumulate what the box-list reply contains. After each successful load
     * they are passed whole to the marquee and to the children.
     */
    private List<LotteryBoxBean.DataBean.DiamondListBean> diamonds = new ArrayList<>();

    private List<LotteryBoxBean.DataBean.FragmentListBean> fragmentItems = new ArrayList<>();

    private List <String> prizeLogs = new ArrayList <> ();


    private MarqueeFactory<TextView, String> marqueeFactory;

    /**
     * The child now shown in the container, or null before any child is attached. switchFragment
     * hides it when another child is shown.
     */
    private Fragment currentFragment;

    private LotteryBoxFragment diamondFragment;

    private FragmentExchangeFragment exchangeFragment;

    private ImageView exchangeButton, payButton;

    private TextView titleText, diamondNumText;
    private RelativeLayout backLayout;
    private FrameLayout container;

    /**
     * Last balance taken from the box-list reply or from setDiamondNum; it stays 0 until one of
     * them sets it.
     */
    private long diamondNum=0;


    private MarqueeView marqueeView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadBoxList();
    }


    private void loadBoxList() {
        NSHttpClient nsHttpClient = NSHttpClient.create();
        nsHttpClient.getRequest("https://api.showhall.example/activity/activity_pk_s4/getBoxList", null, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, Object o) {
                handleBoxSuccess(i, headers, s, (LotteryBoxBean) o);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object o) {
                handleBoxFailure(i, headers, throwable, s, (LotteryBoxBean) o);
            }

            @Override
            protected LotteryBoxBean parseResponse(String s, boolean b) throws Throwable {
                return parseLotteryBox(s, b);
            }

            private void  handleBoxSuccess(int i, Header[] headers, String s, LotteryBoxBean lotteryBoxBean){
                // Only code 200 is acted on. Any other code, or a null parse result, is dropped
                // with no toast.
                if (lotteryBoxBean != null && lotteryBoxBean.getCode() == 200) {
                    diamondNum = lotteryBoxBean.getData().getDiamondNum();
                    diamondNumText.setText(diamondNum+"");
                    // Each list is appended only when the reply contains it, so a missing list
                    // leaves earlier contents in place.
                    if(lotteryBoxBean.getData().getDiamondList()!=null) {
                        diamonds.addAll(lotteryBoxBean.getData().getDiamondList());
                    }
                    if(lotteryBoxBean.getData().getFragmentList()!=null) {
                        fragmentItems.addAll(lotteryBoxBean.getData().getFragmentList());
                    }
                    if(lotteryBoxBean.getData().getPrizeLog()!=null){
                        prizeLogs.addAll(lotteryBoxBean.getData().getPrizeLog());
                    }
                    // Flipping starts before the prize logs are set on the factory. The children
                    // then receive the accumulated lists, not just this reply's part.
                    marqueeView.startFlipping();
                    marqueeFactory.setData(prizeLogs);
                    exchangeFragment.addFragments(fragmentItems);
                    diamondFragment.appendBoxes(diamonds);
                }
            }

            private void handleBoxFailure(int i, Header[] headers, Throwable throwable, String s, LotteryBoxBean
                    lotteryBoxBean) {
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "网络连接失败!请重试!");
            }

            protected LotteryBoxBean parseLotteryBox(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                LotteryBoxBean lotteryBoxBean = null;
                try {
                    lotteryBoxBean = gson.fromJson(rawJsonData, LotteryBoxBean.class);
                } catch (JsonSyntaxException e) {
                    // Parse errors are logged and passed on so that handleBoxFailure reports them.
                    e.printStackTrace();
                    throw e;
                }
                return lotteryBoxBean;
            }
        });
    }



    private void initView() {
        marqueeView = (MarqueeView) view.findViewById(R.id.marquee_textview);
        marqueeFactory = new TextMarqueeFactory(getActivity());
        marqueeView.setMarqueeFactory(marqueeFactory);
        titleText = (TextView) view.findViewById(R.id.tv_title_contet);
        titleText.setText("排位奖励");
        backLayout = (RelativeLayout) view.findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);
        marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnMarqueeItemClickListener<TextView, String>() {
            @Override
            public void onItemClick(MarqueeFactory.MarqueeItem<TextView, String> item) {
                // Taps for which DisplayUtil.isFastClick600 returns true are dropped; other taps
                // show the item's text in a toast.
                if (DisplayUtil.isFastClick600()) {
                    return;
                }
                Toast.makeText(getActivity(), item.data, Toast.LENGTH_SHORT).show();
            }
        });
        exchangeButton = (ImageView) view.findViewById(R.id.iv_fragments_exchange);
        payButton = (ImageView) view.findViewById(R.id.iv_diamonds_pay);
        diamondNumText = (TextView) view.findViewById(R.id.tv_diamonds_num);
        exchangeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Looks up an existing child by the class-name tag that switchFragment uses when adding
        // it. A recreated screen therefore reuses the attached instance instead of adding a second
        // one.
        diamondFragment = (LotteryBoxFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(LotteryBoxFragment.class.getName());
        if (diamondFragment == null) {
            diamondFragment = LotteryBoxFragment.newInstance();
        }
        diamondFragment.setBalanceListener(this);
        exchangeFragment = (FragmentExchangeFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(FragmentExchangeFragment.class.getName());
        if (exchangeFragment == null) {
            exchangeFragment = FragmentExchangeFragment.newInstance();
        }
        exchangeFragment.setListener(this);
        // Chooses what the first switch hides: the exchange child if it is attached, else the
        // diamond child if it is attached, else null, in which case the first add hides nothing.
        currentFragment = exchangeFragment.isAdded() ? exchangeFragment
                : (diamondFragment.isAdded() ? diamondFragment : null);
        // The diamond child is always the one shown when the view is set up.
        switchFragment(diamondFragment).commit();
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_qualifyingbox_layout, null);
    }

    /**
     * Builds the transaction without committing it; every caller commits. A child that is not yet
     * attached is added to fl_show_frag under its class name, and the previous child is hidden. An
     * attached child is shown and the previous one hidden. In both cases currentFragment becomes
     * the target. Example: the first exchange tap adds the exchange child and hides the diamond
     * child, and later taps only toggle visibility.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_show_frag, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    public void onClick(View v) {
        // The back row finishes the hosting activity; the two image buttons swap which child is
        // visible.
        switch (v.getId()){
            case R.id.ll_back:
                if(getActivity()!=null){
                    getActivity().finish();
                }
                break;
            case R.id.iv_fragments_exchange:
                switchFragment(exchangeFragment).commit();
                break;
            case R.id.iv_diamonds_pay:
                switchFragment(diamondFragment).commit();
                break;
        }
    }

    @Override
    public String getFragmentTag() {
        return "PK排位赛宝箱";
    }

    /**
     * A call made before initView has found the label is ignored entirely, including the stored
     * value, so getDiamondNum keeps returning the earlier number.
     */
    public void setDiamondNum(long newNum){
        if(diamondNumText!=null){
            diamondNum = newNum;
            diamondNumText.setText(diamondNum+"");

        }
    }

    public long getDiamondNum(){
        return diamondNum;
    }

    @Override
    public void onDestroy() {
        // Stops the flipping that a successful box-list load started.
        if(marqueeView!=null){
            marqueeView.stopFlipping();
        }
        super.onDestroy();

    }
}
