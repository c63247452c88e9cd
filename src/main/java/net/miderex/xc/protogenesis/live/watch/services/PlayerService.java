/*
 * Started service with no binding that keeps a static LivePlayer reference; static helpers start
 * and stop it from any Context.
 */
package net.miderex.xc.protogenesis.live.watch.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import net.miderex.xc.protogenesis.playkit.sdk.LivePlayer;

/** 后台播放服务: 界面不可见时持有继续播放的播放器 */
public class PlayerService extends Service {
    /**
     * Static, so the reference is independent of any service instance; setMediaPlayer(null) clears
     * it.
     */
    private static LivePlayer sMediaPlayer;

    public static void intentToStart(Context context) {
        context.startService(new Intent(context, PlayerService.class));
    }

    public static void intentToStop(Context context) {
        context.stopService(new Intent(context, PlayerService.class));
    }

    public static void setMediaPlayer(LivePlayer player) {
        sMediaPlayer = player;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
