/*
 * Immutable state-change event carrying one cause code, such as the network-lost value.
 */
package net.miderex.xc.protogenesis.playkit.sdk.model;

/** 播放器状态变化 */
public class StateInfo {
    /** 网络断开 */
    public static final int CAUSE_NETWORK_LOST = -10103;

    private final int mCauseCode;

    public StateInfo(int causeCode) {
        mCauseCode = causeCode;
    }

    public int getCauseCode() {
        return mCauseCode;
    }
}
