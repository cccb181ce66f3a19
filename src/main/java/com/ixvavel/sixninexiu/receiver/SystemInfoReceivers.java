/*
 * Relays three broadcasts onto MessageBus: a connectivity change, a voice-off action and a
 * coin-update action. Each is re-posted under an action name, and any other action is ignored.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.net.NetRequestHelper;
import com.ixvavel.sixninexiu.common.util.RtmpIpUtil;

public class SystemInfoReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // On a connectivity change, the current net type is stored in the static
        // ZalvoTiaApplication.netType before the post, so a listener of "action_switch_network"
        // reading it sees the new type. RtmpIpUtil refreshes its data only after the post.
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            //通知 网络切换
            ZalvoTiaApplication.netType = NetRequestHelper.getCurrentNetType(context);
            // Every branch calls MessageBus.init() before getInstance().
            MessageBus.init();
            MessageBus.getInstance().post("action_switch_network", Broadcaster.DEFAULT_TYPE, null);
            RtmpIpUtil.initWangSuIp();
            RtmpIpUtil.initQiniuIp();
            Log.i("sys", "SystemInfoReceivers  onReceive");
        }else if (intent.getAction().equals("zalvotia_voice_off")) {
            //通知 静音清空
            MessageBus.init();
            MessageBus.getInstance().post("zalvotia_voice_off", Broadcaster.DEFAULT_TYPE, null);
        }else if (intent.getAction().equals("zalvotia_coin_updata")) {
            //通知 阳光币刷新界面
            MessageBus.init();
            MessageBus.getInstance().post("zalvotia_coin_updata", Broadcaster.DEFAULT_TYPE, null);
        }

    }
}
