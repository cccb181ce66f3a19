/*
 * Watches phone-call broadcasts and tells the live room about incoming calls over MessageBus.
 * Outgoing-call broadcasts are only logged. For any other action, the receiver reads the current
 * call state and uses the static MbLiveRoomFragment.sLandscape flag, which only RINGING sets, so
 * OFFHOOK and IDLE are posted only after a ring was seen.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.fragment.MbLiveRoomFragment;

public class PhoneStatReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStatReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            DebugLog.infoWithTag(TAG, "call OUT:" + phoneNumber);
        } else {
            // The intent's extras are not read here; the state comes from TelephonyManager at the
            // moment the broadcast arrives.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int call_state = tm.getCallState();
            switch (call_state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // The flag is cleared before "action_phone_cacel" is posted, so a second IDLE
                    // broadcast posts nothing.
                    if (MbLiveRoomFragment.sLandscape) {
                        MbLiveRoomFragment.sLandscape = false;
                        DebugLog.infoWithTag(TAG, "incoming IDLE");
                        MessageBus.getInstance().post("action_phone_cacel", Broadcaster.DEFAULT_TYPE, null);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // OFFHOOK posts "action_phone_comein" again after a ring and leaves the flag
                    // set until IDLE; an outgoing call going off-hook with the flag clear posts
                    // nothing.
                    if (MbLiveRoomFragment.sLandscape) {
                        DebugLog.infoWithTag(TAG, "incoming ACCEPT :");
                        MessageBus.getInstance().post("action_phone_comein", Broadcaster.DEFAULT_TYPE, null);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // RINGING posts unconditionally, so repeated ringing broadcasts post
                    // repeatedly.
                    MbLiveRoomFragment.sLandscape = true;
                    DebugLog.infoWithTag(TAG, "RINGING :");
                    MessageBus.getInstance().post("action_phone_comein", Broadcaster.DEFAULT_TYPE, null);
                    break;
            }
        }
    }
}
