package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the YouTube player view, a renderer that is not rebuilt here: it is its own
 * player, gets ready at once, plays nothing and shows (and keeps) the id of the video it loads.
 * enterFullScreen does what the real view's full-screen button does.
 */
public class YouTubePlayerView extends FrameLayout implements LifecycleObserver, YouTubePlayer {
    private final TextView videoTextView;
    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean fullScreen;
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoTextView = new TextView(context);
        videoTextView.setTextColor(Color.WHITE);
        videoTextView.setPadding(32, 96, 32, 96);
        addView(videoTextView);
    }

    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        // This calls back at once; the real view first waits for its web player to load.
        initListener.onInitSuccess(this);
    }

    @Override
    public void addListener(AbstractYouTubePlayerListener listener) {
        // onReady fires at once on every add; the real player fires it when it becomes ready.
        listener.onReady();
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        videoTextView.setText("\u25B6 " + videoId);
    }

    /** The id of the video playing, or null. */
    public String getVideoId() {
        return videoId;
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        if (!fullScreen) {
            fullScreen = true;
            for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
                listener.onYouTubePlayerEnterFullScreen();
            }
        }
    }

    public void exitFullScreen() {
        if (fullScreen) {
            fullScreen = false;
            for (YouTubePlayerFullScreenListener listener : new ArrayList<>(fullScreenListeners)) {
                listener.onYouTubePlayerExitFullScreen();
            }
        }
    }

    public void release() {
        videoId = null;
        videoTextView.setText("");
    }
}
