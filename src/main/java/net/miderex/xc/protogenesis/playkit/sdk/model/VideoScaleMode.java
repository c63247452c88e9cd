package net.miderex.xc.protogenesis.playkit.sdk.model;

/** 画面缩放模式, 顺序即引擎的缩放模式值 */
public enum VideoScaleMode {
    /**
     * Reordering changes the value sent through setVideoScalingMode.
     */
    NONE, // 原始大小
    FIT   // 等比适应
}
