/*
 * Stand-in for NetEase's native live player engine, which no registry here serves and whose native
 * decoder can't run here. It opens the data source and checks its first bytes for a known stream
 * container, and counts the time played; it decodes and renders nothing.
 */
package com.netease.neliveplayer.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NELivePlayer {
    public static final int NELP_ERROR_PARSE = -10001;   // 不是可识别的流
    public static final int NELP_ERROR_NETWORK = -10002; // 数据源打不开

    public static class NEVideoRawData { // 视频原始数据
    }

    public static class NEAudioRawData { // 音频原始数据
    }

    /** 引擎事件, 在主线程回调 */
    public interface EventListener {
        void onPrepared(NELivePlayer engine);

        void onError(NELivePlayer engine, int what, int extra);

        void onHttpResponseInfo(NELivePlayer engine, int code, String header);
    }

    private final String mPath;
    private final boolean mHardware;
    private final EventListener mListener;
    private boolean mReleased;
    private boolean mPrepared;
    private long mPlayed;         // 之前各段的播放时长
    private long mStartedAt = -1; // 本段开始的时刻, -1 表示未在播放

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** bufferStrategy: 0 直播低延时; 不解码, 缓冲策略不起作用 */
    public NELivePlayer(String path, boolean hardware, int bufferStrategy, EventListener listener) {
        mPath = path;
        mHardware = hardware;
        mListener = listener;
    }

    /** 不渲染画面, 以下两项不起作用 */
    public void setSurface(Surface surface) {
    }

    public void setVideoScalingMode(int mode) {
    }

    /** 在工作线程打开数据源, 识别流格式 */
    public void prepareAsync() {
        new Thread(this::open, "NELivePlayer").start();
    }

    private InputStream connect() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mPath).openConnection();
        int code = connection.getResponseCode();
        String header = connection.getHeaderFields().toString();
        post(() -> mListener.onHttpResponseInfo(this, code, header));
        return connection.getInputStream();
    }

    private void open() {
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = mPath.startsWith("http") ? connect() : new FileInputStream(mPath)) {
            for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) {
                n += r;
            }
        } catch (IOException e) {
            post(() -> mListener.onError(this, NELP_ERROR_NETWORK, 0));
            return;
        }
        String s = new String(head, 0, n, StandardCharsets.ISO_8859_1);
        // FLV, HLS 列表, MPEG-TS (同步字节 0x47 即 'G'), MP4 (第 4 字节起 "ftyp")
        if (s.startsWith("FLV") || s.startsWith("#EXTM3U") || s.startsWith("G") || s.startsWith("ftyp", 4)) {
            post(() -> {
                mPrepared = true;
                mListener.onPrepared(this);
            });
        } else {
            post(() -> mListener.onError(this, NELP_ERROR_PARSE, 0));
        }
    }

    /** 在主线程回调, 释放后不再回调 */
    private void post(Runnable event) {
        mHandler.post(() -> {
            if (!mReleased) {
                event.run();
            }
        });
    }

    public void start() {
        if (mPrepared && mStartedAt < 0) {
            mStartedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (mStartedAt >= 0) {
            mPlayed += SystemClock.uptimeMillis() - mStartedAt;
            mStartedAt = -1;
        }
    }

    public void release() {
        pause();
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public long getCurrentPosition() {
        return mPlayed + (mStartedAt < 0 ? 0 : SystemClock.uptimeMillis() - mStartedAt);
    }

    public String getVideoDecoderMode() {
        return mHardware ? "MediaCodec" : "FFmpeg";
    }

    /** 不解码画面, 返回空白截图 */
    public Bitmap getSnapshot() {
        return Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
    }
}
