/*
 * Immutable holder for the decoder mode the engine reports once preparation finishes.
 */
package net.miderex.xc.protogenesis.playkit.sdk.model;

/** 准备完成时的媒体信息 */
public class MediaInfo {
    private final String mVideoDecoderMode;

    public MediaInfo(String videoDecoderMode) {
        mVideoDecoderMode = videoDecoderMode;
    }

    /** 视频解码器, 硬件解码时为 "MediaCodec" */
    public String getVideoDecoderMode() {
        return mVideoDecoderMode;
    }
}
