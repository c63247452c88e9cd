package net.miderex.xc.protogenesis.playkit.sdk;

import android.graphics.Bitmap;

import net.miderex.xc.protogenesis.playkit.sdk.model.VideoScaleMode;
import net.miderex.xc.protogenesis.playkit.sdk.view.AdvanceTextureView;

/** 直播播放器 */
public interface LivePlayer {
    /** stop 之后可再次 start */
    void start();

    void stop();

    /** 毫秒 */
    long getCurrentPosition();

    /**
     * May return null, for example before start or after stop.
     */
    Bitmap getSnapshot();

    /** renderView 为 null 时解除 */
    void setupRenderView(AdvanceTextureView renderView, VideoScaleMode scaleMode);

    /**
     * Registering the same observer twice keeps one entry. register false removes it.
     */
    void registerPlayerObserver(LivePlayerObserver observer, boolean register);

    /** 界面回到前台, resumeRender 为 true 时恢复渲染 */
    void onActivityResume(boolean resumeRender);

    /** 界面进入后台, pauseRender 为 true 时暂停渲染 */
    void onActivityStop(boolean pauseRender);
}
