/*
 * Factory that returns a new, unstarted LivePlayerImpl for the given path and options on each
 * call.
 */
package net.miderex.xc.protogenesis.playkit.sdk;

import android.content.Context;

import net.miderex.xc.protogenesis.playkit.sdk.model.VideoOptions;

public class PlayerManager {
    public static LivePlayer buildLivePlayer(Context context, String videoPath, VideoOptions options) {
        return new LivePlayerImpl(context, videoPath, options);
    }
}
