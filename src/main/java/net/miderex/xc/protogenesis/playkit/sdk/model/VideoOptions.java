/*
 * Mutable playback settings that LivePlayerImpl reads at start and again when the screen is
 * stopped.
 */
package net.miderex.xc.protogenesis.playkit.sdk.model;

/** 播放参数 */
public class VideoOptions {
    public boolean hardwareDecode;
    /** 退到后台时继续播放 */
    public boolean isPlayLongTimeBackground;
    public VideoBufferStrategy bufferStrategy;
}
