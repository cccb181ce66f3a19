/*
 * Hosts three notice tabs (follow, praise, comment) in a ViewPager with a MagicIndicator tab
 * strip. When the activity is created, it reads up to 100 messages of the system conversation
 * "500000" from RongIM. It sets the praise and comment flags from their acttype, and only then
 * builds the views, so the red-dot badges follow those flags. The unread status of that
 * conversation is cleared at the same time, and the flags depend only on which messages exist. If
 * reading the history fails, the fragment shows a toast and finishes the activity. On destroy it
 * reads the history again and deletes every message whose acttype is not "3".
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.DynamicAttentionNoticeFragment;
import com.ixvavel.sixninexiu.bean.DynamicCommentNoticeFragment;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.im.message.DynamicNoticMessage;
import com.ixvavel.sixninexiu.lib.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.lib.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.ixvavel.sixninexiu.lib.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

//互动通知主界面
public class DynamicNoticeFragment extends BaseFragment {

    /**
     * Filled in initViews in the order follow, praise, comment; this order must match the
     * fragments list and the badge indices 1 and 2 used in getTitleView.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TextView titleView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Set by the history callback before initViews runs, and read only while the tab titles are
     * built.
     */
    private boolean hasPraiseUnread = false;
    private boolean hasCommentUnread = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view is captured now because initViews runs later, inside the asynchronous
        // history callback.
        View v = getView();
        List<Message> dynamicMessages = new ArrayList<>();
        // Requests at most 100 messages of the system conversation "500000", the same conversation
        // that is cleared below and purged in onDestroy.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "500000", -1,100, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleHistory((List<Message>)result);
            }

            public void handleHistory(List<Message> list) {
                if (list != null && list.size() > 0) {
                    for (int i = 0;i < list.size();i++) {
                        // Every message in this conversation must carry DynamicNoticMessage
                        // content, or this cast throws.
                        DynamicNoticMessage dynamicMessage = (DynamicNoticMessage)list.get(i).getContent();
                        // Acttype "2" marks a praise and "1" a comment. The loop reads every
                        // message, so a comment older than a praise still sets the comment badge.
                        if (dynamicMessage.getActtype().equals("2")) {
                            hasPraiseUnread = true;
                        } else if (dynamicMessage.getActtype().equals("1")) {
                            hasCommentUnread = true;
                        }
                    }
                }
                // The views are not built if the activity is gone, since getTitleView and
                // getIndicator read colours through getActivity().
                if (getActivity() == null) return;
                // The tab strip and pager are created only here, so nothing is on screen until the
                // history has arrived.
                initViews(v);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The application context is used because the activity may already be gone when
                // the error arrives.
                ToastUtil.showShortToast(ZalvoTiaApplication.appContext, "获取消息失败!请重试!");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Sent right after the history request without waiting for it; the badges do not depend on
        // read status, so the order in which the two finish does not matter.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, "500000", new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCleared((Boolean)result);
            }

            public void handleCleared(Boolean b) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        titleView.setText("互动通知");
        titles.add("关注");
        titles.add("赞");
        titles.add("评论");
        magicIndicator = (MagicIndicator)rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is a badge wrapper around a colour-changing title, so a red dot can be
                // attached to or removed from the wrapper.
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab switches the page and removes its badge, so the dot
                        // disappears once the user opens that tab.
                        viewPager.setCurrentItem(index);
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // Index 1 is the praise tab and index 2 the comment tab, so both can be badged at
                // once; the follow tab at index 0 never gets a badge.
                if (hasPraiseUnread && index == 1) {
                    ImageView unreadBadgeView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(unreadBadgeView);
                } else if (hasCommentUnread && index == 2){
                    ImageView unreadBadgeView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(unreadBadgeView);
                }

                // Places the dot 3dp left of the title's horizontal centre and 2dp below its
                // content bottom.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CENTER_X, -UIUtil.dip2px(context, 3.0)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_BOTTOM, UIUtil.dip2px(context, 2.0)));
                badgePagerTitleView.setAutoCancelBadge(true);


                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY is passed together with an explicit 50dp line width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY is paired with this 50dp width, so the underline keeps that width
                // under each title.
                indicator.setLineWidth(UIUtil.dip2px(context, 50.0));
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // With dividers shown only between titles, this drawable's 10dp intrinsic width gives two
        // 10dp gaps among the three titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 10.0);
            }
        });
        // The helper moves the indicator when a page is selected, using a 300 ms overshoot
        // animation; the listener below forwards page changes to it.
        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
            }
        });
        // Built in the same order as titles, so page position and tab index refer to the same
        // section.
        Fragment attentionFragment = new DynamicAttentionNoticeFragment();
        Fragment praiseFragment = new PraiseMeFragment();
        Fragment commentFragment = new DynamicCommentNoticeFragment();
        fragments.add(attentionFragment);
        fragments.add(praiseFragment);
        fragments.add(commentFragment);
        // Uses the child fragment manager because the pages live inside this fragment; getItem
        // returns the instances made above rather than new ones.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all of them alive from any position, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_dynamic_notice_layout, null);
    }

    @Override
    public void onDestroy() {
        // Filled inside the asynchronous callback below, after onDestroy has already returned.
        List<Integer> ids = new ArrayList<>();

        // The second history read and the deletion finish after the fragment is destroyed; their
        // callbacks touch no views.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, "500000", -1,100, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                deleteNoticeMessages((List<Message>)result);
            }

            public void deleteNoticeMessages(List<Message> list) {
                if (list != null && list.size() > 0) {
                    int i = 0;
                    for (;i < list.size();i++) {
                        Message message = list.get(i);
                        // Messages with acttype "3" are kept and all others are deleted; e.g.
                        // acttypes ["1", "3", "2"] collect the ids of the first and third
                        // messages.
                        if (!((DynamicNoticMessage)message.getContent()).getActtype().equals("3")) {
                            ids.add(message.getMessageId());
                        }
                    }
                    // deleteMessages takes an int array, so the boxed ids are copied over; if
                    // every message has acttype "3", an empty array is passed.
                    int[] integers = new int[ids.size()];
                    for (i = 0;i < ids.size();i++) {
                        integers[i] = ids.get(i);
                    }
                    RongIM.getInstance().deleteMessages(integers, new RongIMClient.ResultCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            handleDeleted((Boolean)result);
                        }

                        public void handleDeleted(Boolean b) {
                            Log.e("RRRRRR", "成功!");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e("RRRRRR", "失败!" + errorCode);
                        }
                    });
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // The base onDestroy runs right after the request is sent, without waiting for the
        // deletion.
        super.onDestroy();
    }
}
