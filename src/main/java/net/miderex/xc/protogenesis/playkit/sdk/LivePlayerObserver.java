/*
 * Receives player lifecycle, buffering, rendering, state, HTTP and raw-frame events.
 * LivePlayerImpl invokes onPreparing, onPrepared, onError, onStateChanged and onHttpResponseInfo.
 */
package net.miderex.xc.protogenesis.playkit.sdk;

import com.netease.neliveplayer.sdk.NELivePlayer;

import net.miderex.xc.protogenesis.playkit.sdk.model.MediaInfo;
import net.miderex.xc.protogenesis.playkit.sdk.model.StateInfo;

/** 播放器事件, 在主线程回调 */
public interface LivePlayerObserver {
    void onPreparing();

    void onPrepared(MediaInfo mediaInfo);

    /**
     * Receives the engine's what and extra values unchanged.
     */
    void onError(int errorType, int errorCode);

    void onBufferingStart();

    void onBuffering(int progress);

    void onBufferingEnd();

    void onFirstVideoRendered();

    void onFirstAudioRendered();

    void onHardwareDecoderOpen();

    void onStateChanged(StateInfo stateInfo);

    void onHttpResponseInfo(int code, String header);

    void onVideoFrameFilter(NELivePlayer.NEVideoRawData videoRawData);

    void onAudioFrameFilter(NELivePlayer.NEAudioRawData audioRawData);
}
