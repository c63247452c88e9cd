/*
 * Process-wide singleton that passes call-state integers to registered observers;
 * PhoneCallStateReceiver feeds it through the package-private onCallStateChanged.
 */
package net.miderex.xc.protogenesis.live.watch.receiver;

import java.util.ArrayList;
import java.util.List;

/** 来电状态, 通知 TelephonyManager.CALL_STATE_* 给观察者 */
public class PhoneCallStateObserver {
    private static final PhoneCallStateObserver sInstance = new PhoneCallStateObserver();
    private final List<Observer<Integer>> mObservers = new ArrayList<>();

    public static PhoneCallStateObserver getInstance() {
        return sInstance;
    }

    public void observeLocalPhoneObserver(Observer<Integer> observer, boolean register) {
        // Removing first keeps each observer listed at most once; passing false only unregisters.
        mObservers.remove(observer);
        if (register) {
            mObservers.add(observer);
        }
    }

    void onCallStateChanged(int state) {
        // Iterating a copy lets an observer unregister during its own callback.
        for (Observer<Integer> observer : new ArrayList<>(mObservers)) {
            observer.onEvent(state);
        }
    }
}
