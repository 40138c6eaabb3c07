package com.zenbefen.android.factory.player;

/**
 * What the player reports to its screen: its buttons (share, full screen, back, comment) and a
 * new video address.
 */
public interface VideoPlayListener {
    void loadVideoUrl(String url);

    void share();

    void fullScreen();

    void back();

    void finish();

    void comment();
}
