package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.Context;

/**
 * Makes the app's player views. The device decoder behind them is Android's own VideoView;
 * openQiuNiu (the option of a second decoder) is kept as a setting and plays through the same view.
 */
public class VideoPlayer {

    public static boolean openQiuNiu = false;

    public static VideoPlayerBase createVideoPlayer(Context context, boolean isLive) {
        VideoPlayerBase player = new VideoPlayerBase(context);
        player.isLive = isLive;
        return player;
    }

    /** type names the player's look; 11 is the live player with danmaku and gifts. */
    public static VideoPlayerBase getVideoPlayerPro(Activity activity, int type) {
        VideoPlayerBase player = new VideoPlayerBase(activity);
        player.isLive = true;
        return player;
    }
}
