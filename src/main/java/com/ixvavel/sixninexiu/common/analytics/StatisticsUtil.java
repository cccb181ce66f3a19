/*
 * Entry point for statistics reporting. The static event and page methods log through DebugLog
 * only while the application's analyticsEnabled flag is set. reportPush depends instead on the
 * instance flag that configureMobclick sets, so it logs nothing until that method has been called.
 * onResume and onPause skip both checks and pass straight to MobclickAgent.
 */
package com.ixvavel.sixninexiu.common.analytics;

import android.app.Activity;
import android.content.Context;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计：事件与页面只在统计开启（analyticsEnabled）后上报给统计 SDK
 */
public class StatisticsUtil {

    private static final String TAG = "Statistics";

    private static StatisticsUtil instance;

    /**
     * Set only by configureMobclick and never cleared; only reportPush reads it.
     */
    private boolean configured;

    /**
     * Lazily creates one shared instance; synchronized so two threads cannot each create their
     * own.
     */
    public static synchronized StatisticsUtil getInstance() {
        if (instance == null) {
            instance = new StatisticsUtil();
        }
        return instance;
    }

    /** 配置统计 SDK（启动时调用一次） */
    public void configureMobclick() {
        configured = true;
        DebugLog.infoWithTag(TAG, "configured");
    }

    /** 上报推送到达，type 0 为到达 */
    public void reportPush(int type, String sn) {
        if (configured) {
            DebugLog.infoWithTag(TAG, "push " + type + " " + sn);
        }
    }

    private static boolean enabled() {
        return ZalvoTiaApplication.analyticsEnabled;
    }

    public static void onEvent(String eventId) {
        if (enabled()) {
            DebugLog.infoWithTag(TAG, "event " + eventId);
        }
    }

    /**
     * The context is ignored, so this behaves exactly like onEvent(eventId).
     */
    public static void onEvent(Context context, String eventId) {
        onEvent(eventId);
    }

    /** 事件同时记入行为轨迹 */
    public static void onEventAndTrack(String eventId) {
        onEvent(eventId);
    }

    public static void onPageStart(String page) {
        if (enabled()) {
            DebugLog.infoWithTag(TAG, "page start " + page);
        }
    }

    public static void onPageEnd(String page) {
        if (enabled()) {
            DebugLog.infoWithTag(TAG, "page end " + page);
        }
    }

    public static void onPageStartOf(Activity activity) {
        // Uses the activity's simple class name as the page name, so a class named LiveActivity is
        // reported as "LiveActivity".
        onPageStart(activity.getClass().getSimpleName());
    }

    public static void onPageEndOf(Activity activity) {
        onPageEnd(activity.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
