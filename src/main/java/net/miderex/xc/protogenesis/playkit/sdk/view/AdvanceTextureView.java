/*
 * TextureView that listens to its own SurfaceTexture, wraps each available texture in a Surface
 * and reports it to one callback. A callback attached after the surface exists is told about it
 * immediately, so attach order does not matter. When the texture is destroyed, the callback hears
 * null before the Surface is released. Returning true then lets the SurfaceTexture itself be
 * freed.
 */
package net.miderex.xc.protogenesis.playkit.sdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/** 播放器的渲染 View: Surface 可用时交给播放器 */
public class AdvanceTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface SurfaceCallback {
        /** surface 为 null 表示已销毁 */
        void onSurfaceChanged(Surface surface);
    }

    private Surface mSurface;
    private SurfaceCallback mCallback;

    public AdvanceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        mCallback = callback;
        if (callback != null && mSurface != null) {
            callback.onSurfaceChanged(mSurface);
        }
    }

    public void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mCallback != null) {
            mCallback.onSurfaceChanged(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mCallback != null) {
            mCallback.onSurfaceChanged(null);
        }
        // Released only after the callback has been told null, so a listener can detach its engine
        // from this Surface first.
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
