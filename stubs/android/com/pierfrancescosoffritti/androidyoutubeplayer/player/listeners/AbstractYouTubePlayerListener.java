package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

/**
 * Stand-in for the YouTube player's listener with an empty callback to override.
 */
public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }
}
