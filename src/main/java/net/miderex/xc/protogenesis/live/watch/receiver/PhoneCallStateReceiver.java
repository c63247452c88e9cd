/*
 * Turns the string state extra of a phone-state broadcast into the matching TelephonyManager
 * call-state integer and forwards it to the shared PhoneCallStateObserver.
 */
package net.miderex.xc.protogenesis.live.watch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/** 接收 PHONE_STATE 广播, 交给 PhoneCallStateObserver */
public class PhoneCallStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        int callState = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            return;
        }
        PhoneCallStateObserver.getInstance().onCallStateChanged(callState);
    }
}
