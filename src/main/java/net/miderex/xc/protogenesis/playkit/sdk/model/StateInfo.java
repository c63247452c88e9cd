package net.miderex.xc.protogenesis.playkit.sdk.model;

/** 播放器状态变化, causeCode -10103 表示网络断开 */
public class StateInfo {
    private final int mCauseCode;

    public StateInfo(int causeCode) {
        mCauseCode = causeCode;
    }

    public int getCauseCode() {
        return mCauseCode;
    }
}
