/*
 * Wraps LocalBroadcastManager so broadcasts reach only receivers registered in the same process.
 * send sets the intent action and also copies the action and a type code into extras next to any
 * bundle data. Receivers built by createReceiver read those extras back and pass them to a
 * ReceiverCallback. A receiver must be registered with a filter that matches the action, and it is
 * removed by passing the same instance to unregister.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

/**
 * 广播接收与分发工具类
 */
public class Broadcaster {
    /**
     * Type used when the caller gives none, and the value receivers get when an intent has no
     * "type" extra.
     */
    public static final int DEFAULT_TYPE = 0x100005;
    /**
     * 广播管理器
     */
    private LocalBroadcastManager manager = null;


    public Broadcaster() {
        // The manager is bound to the application context, so it does not depend on any one
        // activity's lifetime.
        manager = LocalBroadcastManager.getInstance(ZalvoTiaApplication.appContext);
    }

    /**
     * 注册广播接收者
     *
     * @param receiver BroadcastReceiver
     * @param filter   IntentFilter
     */
    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        // Only register checks for a null manager; send and unregister use it directly.
        if (manager != null) {
            manager.registerReceiver(receiver, filter);
        }
    }


    /**
     * 创建广播接收者
     *
     * @param callback ReceiverCallback
     * @return BroadcastReceiver
     */
    public BroadcastReceiver createReceiver(final ReceiverCallback callback) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    // The action comes from the extra, not from intent.getAction(). Intents built
                    // by send carry the same value in both, while other intents without the extra
                    // give null.
                    String action = intent.getStringExtra("action");
                    int type = intent.getIntExtra("type", DEFAULT_TYPE);
                    callback.onReceive(action, type, intent.getExtras());
                }
            }
        };
    }


    /**
     * 用于接收广播的回调接口
     */
    public interface ReceiverCallback {
        void onReceive(String action, int type, Bundle bundle);
    }


    /**
     * 发送广播
     *
     * @param action 广播的Action
     * @param type   广播不同的处理结果
     * @param bundle 广播传递的数据
     */
    public void send(String action, int type, Bundle bundle) {
        //创建广播
        Intent intent = new Intent();
        intent.setAction(action);

        //添加序列化数据
        if (bundle != null) {
            // The bundle is added first, so the "action" and "type" extras written after it
            // replace any same-named keys in the bundle.
            intent.putExtras(bundle);
        }

        //用来标记数据意图
        intent.putExtra("action", action);
        //用来标记数据所属类型
        intent.putExtra("type", type);

        //发送广播
        manager.sendBroadcast(intent);
    }

    /**
     * 发送广播
     *
     * @param action 广播的Action
     * @param type   广播不同的处理结果
     */
    public void send(String action, int type) {
        send(action, type, null);
    }

    /**
     * 解除广播注册
     *
     * @param receiver BroadcastReceiver
     */
    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

}
