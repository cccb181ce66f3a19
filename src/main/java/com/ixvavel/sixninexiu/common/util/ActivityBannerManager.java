/*
 * Drives the live-room banner of activities. setActivities fills a list the class owns, gives the
 * pager a new ActivityBannerAdapter and keeps the "n/total" label in step with page selection. It
 * also schedules a background task that advances the page. That task only increments currentPage
 * and posts a message; the Handler then moves the pager, so the task itself never touches a view.
 * updateActivity patches entries of the same list in place and hands the list back to the adapter,
 * so it relies on setActivities having run first. showCampDialog offers a two-way choice that
 * submitCamp posts, and release stops the scheduler and drops queued messages.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.adapter.ActivityBannerAdapter;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.LiveRoomFragment;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * 直播间Activity轮播图管理器
 * 负责管理多个Activity的轮播展示
 */
public class ActivityBannerManager {
    
    private Context context;
    private LiveRoomFragment parentFragment;
    /**
     * Room whose rid decides whether banners appear; when it is null, updateActivity returns
     * early, but setActivities still shows the banner.
     */
    private RoomInfo roomInfo;
    
    private CustomViewPager viewPager;
    private ActivityBannerAdapter adapter;
    private TextView planText;
    /**
     * Root view that holds the pager and the label; its visibility is the banner's visibility.
     */
    private View adView;
    
    /**
     * The manager's own list: setActivities clears and refills it, updateActivity edits its
     * entries in place, and the page listeners read its size for the label.
     */
    private List<ActivityInformation> activities = new ArrayList<>();
    /**
     * Raw pager index, written by the page listeners on selection and by PageAdvanceTask on the
     * scheduler thread; the label maps it onto the list with a modulo.
     */
    private int currentPage = 0;
    /**
     * Set once setActivities has shown the banner; until then setAdVisible changes nothing, so the
     * banner stays hidden for room 99003 or before any list arrives.
     */
    private boolean adVisible = false;
    
    // 自动轮播相关
    private Handler handler = new Handler() {
        // Only message code 1 is handled: it scrolls, with animation, to whatever currentPage
        // holds when the message is delivered.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                viewPager.setCurrentItem(currentPage, true);
            }
        }
    };
    
    /**
     * Single-thread scheduler created in the constructor; once release shuts it down,
     * setActivities no longer schedules rotation.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Handle of the current repeating task, kept so the next setActivities call can cancel it
     * before scheduling another.
     */
    private ScheduledFuture<?> pageAdvanceTask;
    
    // 自动翻页任务
    private class PageAdvanceTask implements Runnable {
        /**
         * Runs on the scheduler thread. It wraps currentPage to 0 at Integer.MAX_VALUE instead of
         * overflowing to a negative index, then posts message 1 for the handler.
         */
        @Override
        public void run() {
            // 确保page = Integer.MAX_VALUE不会溢出
            if (currentPage < Integer.MAX_VALUE) {
                currentPage++;
            } else {
                currentPage = 0;
            }
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    }
    
    /**
     * Views are looked up at once from adView, so adView must be non-null and contain ad_pager and
     * ad_plan.
     */
    public ActivityBannerManager(Context context, LiveRoomFragment fragment, 
                                RoomInfo roomInfo, View adView) {
        this.context = context;
        this.parentFragment = fragment;
        this.roomInfo = roomInfo;
        this.adView = adView;
        initViews(adView);
        
        // 初始化定时任务调度器
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }
    
    /**
     * 更新活动信息 - 根据活动ID替换对应的图标和阶段
     */
    public void updateActivity(ActivityInformation activityInfo) {
        if (roomInfo == null || activityInfo == null) {
            return;
        }
        
        // 特殊处理99003房间
        if (roomInfo.getRid() == 99003) {
            // Room 99003 never shows the banner (setActivities hides it), so there is nothing to
            // update.
            return;
        }
        
        DebugLog.infoWithTag("ActivityManagerUtils", "更换活动阶段的图标 "
            + "活动id = " + activityInfo.getId()
            + "    活动阶段 = " + activityInfo.getCurGeneration());
        
        // 根据活动ID匹配对应的活动，替换图标和阶段
        for (ActivityInformation activity : activities) {
            // Matches by id and updates only the first match; an unknown id changes nothing, but
            // the adapter is still refreshed below.
            if (activity.getId() == activityInfo.getId()) {
                activity.setPosterbg(activityInfo.getPosterbg());
                activity.setCurGeneration(activityInfo.getCurGeneration());
                break;
            }
        }
        

        // 刷新适配器
        adapter.setActivities(activities);
    
    }
    
    /**
     * 初始化轮播图视图
     */
    private void initViews(View adView) {
        viewPager = (CustomViewPager) adView.findViewById(R.id.ad_pager);
        planText = (TextView) adView.findViewById(R.id.ad_plan);
        viewPager.setmPager(viewPager);
    }
    
    /**
     * 设置活动列表
     */
    public void setActivities(List<ActivityInformation> activityInfos) {
        // 特殊处理99003房间
        if (roomInfo != null && roomInfo.getRid() == 99003) {
            // 99003房间不显示活动轮播图
            adView.setVisibility(View.GONE);
            return;
        }
        
        // The banner is shown and adVisible is latched before the size is checked, so an empty
        // list still leaves the view visible.
        adView.setVisibility(View.VISIBLE);
        adVisible = true;
        activities.clear();
        // Only the manager's copy is refilled here; the adapter below is built from the caller's
        // list, and later edits reach it through updateActivity.
        activities.addAll(activityInfos);
        
        // 创建适配器
        adapter = new ActivityBannerAdapter(activityInfos, context, roomInfo,parentFragment);
        viewPager.setAdapter(adapter);
        
        // 更新计划文本显示 (1/2, 2/2 等)
        if (activityInfos.size() > 1) {
            planText.setVisibility(View.VISIBLE);
        } else {
            planText.setVisibility(View.INVISIBLE);
        }
        // Starts at the first page: with 3 items the label reads "1/3".
        planText.setText("1/" + activityInfos.size());
        
        // 页面切换监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // 更新计划文本
                if (activities.size() > 0) {
                    // The modulo folds the ever-growing raw index onto the list; with 3 items,
                    // position 7 gives 7 % 3 + 1 = 2, so the label reads "2/3".
                    planText.setText((position % activities.size() + 1) + "/" + activities.size());
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // 更新计划文本
                if (activities.size() > 0) {
                    planText.setText((position % activities.size() + 1) + "/" + activities.size());
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        
        // 启动自动轮播 (仅当有多个项目时)
        if (pageAdvanceTask != null) {
            // cancel(false) lets an advance that is already running finish but stops later runs.
            pageAdvanceTask.cancel(false);
        }
        // Rotation needs at least two items and a scheduler that is still live; with one item the
        // earlier task is just cancelled.
        if (activities.size() > 1 && scheduler != null && !scheduler.isShutdown()) {
            // The first advance comes after 2 seconds and then repeats every 5 seconds. The task of
            // an earlier call is cancelled above, so only one task rotates the banner.
            pageAdvanceTask = scheduler.scheduleAtFixedRate(new PageAdvanceTask(), 2, 5, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
    
    /**
     * 显示阵营选择弹窗
     */
    public void showCampDialog() {
        final Dialog dialog = new Dialog(context, R.style.fullDialog);
        dialog.setContentView(R.layout.dialog_check_team);
        LinearLayout llSweet = (LinearLayout) dialog.findViewById(R.id.layout_sweet);
        LinearLayout llSalt = (LinearLayout) dialog.findViewById(R.id.layout_salt);
        final CheckBox sweetCheckBox = (CheckBox) dialog.findViewById(R.id.cb_sweet);
        final CheckBox saltCheckBox = (CheckBox) dialog.findViewById(R.id.cb_salt);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
        Button btnOut = (Button) dialog.findViewById(R.id.btn_close);
        TextView tvActivity = (TextView) dialog.findViewById(R.id.tv_activity);
        
        // 设置下划线
        tvActivity.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
        // 活动详情点击
        tvActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens without a logged-in user, because the page address carries that
                // user's token.
                if (ZalvoTiaApplication.currentUser != null) {
                    String url = "https://www.showlive.example/activity/activity_duanwu/mobile?token=" 
                        + ZalvoTiaApplication.currentUser.getToken();
                    Intent intent = new Intent(context, AdvertiseActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "端午活动详情");
                    context.startActivity(intent);
                }
            }
        });
        
        // 甜党阵营点击
        llSweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping either row checks its box and clears the other, so at most one side is
                // checked.
                saltCheckBox.setChecked(false);
                sweetCheckBox.setChecked(true);
            }
        });
        
        // 咸党阵营点击
        llSalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saltCheckBox.setChecked(true);
                sweetCheckBox.setChecked(false);
            }
        });
        
        // 确认提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit is ignored until a side is chosen, and the dialog stays open.
                if (!saltCheckBox.isChecked() && !sweetCheckBox.isChecked()) {
                    return;
                }
                boolean isSweet = sweetCheckBox.isChecked();
                submitCamp(isSweet);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        
        // 关闭弹窗
        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        
        dialog.show();
    }
    
    /**
     * 提交阵营选择
     */
    private void submitCamp(boolean is_sweet) {
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // The camp parameter is 1 for sweet and 2 for salt, taken from the checked box.
        params.put("camp", is_sweet ? 1 : 2);
        client.postRequest("https://api.showlive.example/activity/activity_duanwu/selectCamp", 
            params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, 
                                     String rawJsonResponse, EnterRoomResultInfo response) {
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, 
                                     Throwable throwable, String rawJsonData, EnterRoomResultInfo errorResponse) {
                }
                
                @Override
                protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // 这里返回null表示不需要解析响应数据
                    return null;
                }
            });
    }
    
    /**
     * 设置轮播图的显示/隐藏
     */
    public void setAdVisible(boolean isShow) {
        // Both branches act only after setActivities has set adVisible; before that, showing and
        // hiding do nothing.
        if (isShow) {
            if (adVisible) {
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            if (adVisible) {
                adView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 更新底部外边距
     */
    public void updateBottomMargin() {
        if (adView != null) {
            // The cast requires adView's parent to be a LinearLayout; the 78 dp margin is
            // converted to pixels with the application context.
            LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) adView.getLayoutParams();
            bannerLp.bottomMargin = DisplayUtil.dpToPxChecked(ZalvoTiaApplication.appContext, 78.0F);
            adView.setLayoutParams(bannerLp);
        }
    }
    
    /**
     * 停止自动轮播和释放资源
     */
    public void release() {
        if (scheduler != null && !scheduler.isShutdown()) {
            // shutdownNow also stops the repeating page task; the isShutdown check in
            // setActivities then keeps rotation from restarting.
            scheduler.shutdownNow();
        }
        if (handler != null) {
            // A null token removes every pending message and callback, so a queued scroll is not
            // delivered after release.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
