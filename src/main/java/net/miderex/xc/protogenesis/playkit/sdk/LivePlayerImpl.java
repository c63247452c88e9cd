/*
 * Wraps a NELivePlayer engine behind LivePlayer and relays engine, connectivity and surface events
 * to registered observers. start creates and prepares the engine and registers a connectivity
 * receiver; stop releases both, and the pair can repeat. The render view, surface and scale mode
 * are kept even with no engine, and applyRenderView pushes them in whenever either side changes.
 * mPaused links onActivityStop, onActivityResume and onPrepared.
 */
package net.miderex.xc.protogenesis.playkit.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.Surface;

import com.netease.neliveplayer.sdk.NELivePlayer;

import net.miderex.xc.protogenesis.playkit.sdk.model.MediaInfo;
import net.miderex.xc.protogenesis.playkit.sdk.model.StateInfo;
import net.miderex.xc.protogenesis.playkit.sdk.model.VideoOptions;
import net.miderex.xc.protogenesis.playkit.sdk.model.VideoScaleMode;
import net.miderex.xc.protogenesis.playkit.sdk.view.AdvanceTextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 用 NELivePlayer 引擎实现的 LivePlayer, 引擎事件在主线程转给观察者 */
class LivePlayerImpl implements LivePlayer, NELivePlayer.EventListener, AdvanceTextureView.SurfaceCallback {
    private final Context mContext;
    private final String mVideoPath;
    private final VideoOptions mOptions;
    private final List<LivePlayerObserver> mObservers = new CopyOnWriteArrayList<>(); // 回调中可注销
    /**
     * Non-null exactly between start and stop; each method that uses it checks it first.
     */
    private NELivePlayer mEngine;
    private AdvanceTextureView mRenderView;
    private Surface mSurface;
    private VideoScaleMode mScaleMode = VideoScaleMode.FIT;
    /**
     * Set when onActivityStop pauses the engine; cleared by onActivityResume or stop.
     */
    private boolean mPaused;

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a no-connectivity broadcast is reported, as a StateInfo with
            // CAUSE_NETWORK_LOST; other connectivity changes produce nothing.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                for (LivePlayerObserver observer : mObservers) {
                    observer.onStateChanged(new StateInfo(StateInfo.CAUSE_NETWORK_LOST));
                }
            }
        }
    };

    LivePlayerImpl(Context context, String videoPath, VideoOptions options) {
        mContext = context.getApplicationContext();
        mVideoPath = videoPath;
        mOptions = options;
    }

    @Override
    public void start() {
        // A second start while running does nothing, so the receiver is never registered twice.
        if (mEngine != null) {
            return;
        }
        // The buffer strategy goes in as its ordinal; LOW_LATENCY is the only constant, so this is
        // 0.
        mEngine = new NELivePlayer(mVideoPath, mOptions.hardwareDecode, mOptions.bufferStrategy.ordinal(), this);
        applyRenderView();
        mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        for (LivePlayerObserver observer : mObservers) {
            observer.onPreparing();
        }
        mEngine.prepareAsync();
    }

    @Override
    public void stop() {
        if (mEngine == null) {
            return;
        }
        // Safe to unregister here because the mEngine check pairs every stop with exactly one
        // successful start.
        mContext.unregisterReceiver(mNetworkReceiver);
        mEngine.release();
        mEngine = null;
        mPaused = false;
    }

    @Override
    public long getCurrentPosition() {
        return mEngine == null ? 0 : mEngine.getCurrentPosition();
    }

    @Override
    public Bitmap getSnapshot() {
        return mEngine == null ? null : mEngine.getSnapshot();
    }

    @Override
    public void setupRenderView(AdvanceTextureView renderView, VideoScaleMode scaleMode) {
        // Detaches this player from the previous view so its surface callbacks stop arriving.
        if (mRenderView != null) {
            mRenderView.setSurfaceCallback(null);
        }
        mRenderView = renderView;
        mScaleMode = scaleMode;
        // The old surface is dropped; if the new view already has a surface, setSurfaceCallback
        // reports it at once and refills mSurface.
        mSurface = null;
        if (renderView != null) {
            renderView.setSurfaceCallback(this);
        }
        applyRenderView();
    }

    @Override
    public void onSurfaceChanged(Surface surface) {
        mSurface = surface;
        applyRenderView();
    }

    private void applyRenderView() {
        if (mEngine != null) {
            mEngine.setSurface(mSurface);
            mEngine.setVideoScalingMode(mScaleMode.ordinal());
        }
    }

    @Override
    public void registerPlayerObserver(LivePlayerObserver observer, boolean register) {
        // Remove-then-add keeps each observer listed at most once; false only unregisters.
        mObservers.remove(observer);
        if (register) {
            mObservers.add(observer);
        }
    }

    @Override
    public void onActivityResume(boolean resumeRender) {
        if (mEngine != null && resumeRender) {
            mEngine.setSurface(mSurface);
        }
        if (mEngine != null && mPaused) {
            mPaused = false;
            mEngine.start();
        }
    }

    @Override
    public void onActivityStop(boolean pauseRender) {
        if (mEngine != null && pauseRender) {
            mEngine.setSurface(null);
        }
        // 不允许后台播放时暂停
        if (mEngine != null && !mOptions.isPlayLongTimeBackground) {
            // Recorded so that onActivityResume restarts the engine and onPrepared does not
            // auto-start it; when background play is allowed, the engine keeps running.
            mPaused = true;
            mEngine.pause();
        }
    }

    @Override
    public void onPrepared(NELivePlayer engine) {
        // For example, if the screen was stopped before preparation with background play off,
        // mPaused is true, so the engine stays idle until onActivityResume.
        if (!mPaused) {
            engine.start();
        }
        for (LivePlayerObserver observer : mObservers) {
            observer.onPrepared(new MediaInfo(engine.getVideoDecoderMode()));
        }
    }

    @Override
    public void onError(NELivePlayer engine, int what, int extra) {
        for (LivePlayerObserver observer : mObservers) {
            observer.onError(what, extra);
        }
    }

    @Override
    public void onHttpResponseInfo(NELivePlayer engine, int code, String header) {
        for (LivePlayerObserver observer : mObservers) {
            observer.onHttpResponseInfo(code, header);
        }
    }
}
