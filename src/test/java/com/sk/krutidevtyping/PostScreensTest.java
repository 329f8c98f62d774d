/*
 * Opens one post of each kind from a fresh category and checks what the post screen does with it.
 * The post's type decides whether the description is shown as text (type 1), loaded as a web page
 * (type 3) or played as a video id (type 4). The video test also covers full screen, the
 * category's video list and the back key, which first leaves full screen and only then closes the
 * screen.
 */
package com.sk.krutidevtyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.sk.krutidevtyping.gk.home.DescriptionActivity;

import org.junit.Test;

import java.time.Duration;

public class PostScreensTest extends AppHarness {

    @Test
    public void textPostShowsTitleAndDescription() throws Exception {
        String catId = createCategory("History");
        createPost(catId, "Indus valley", "Harappa and Mohenjo-daro", "1");
        DescriptionActivity description = openPost(openCategory(0), 0);

        assertEquals("Indus valley", ((TextView) description.findViewById(R.id.post_desc_title_txt)).getText().toString());
        assertEquals("Harappa and Mohenjo-daro", ((TextView) description.findViewById(R.id.post_desc_txt)).getText().toString());
    }

    @Test
    public void webPostLoadsItsPage() throws Exception {
        String catId = createCategory("History");
        // For a web post, the description holds the URL that the WebView loads.
        createPost(catId, "Constitution", "https://example.org/constitution", "3");
        DescriptionActivity description = openPost(openCategory(0), 0);

        WebView webView = description.findViewById(R.id.web_show_webview);
        assertEquals("https://example.org/constitution", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void videoPostPlaysListsTheCategoryVideosAndGoesFullScreen() throws Exception {
        String catId = createCategory("History");
        // The text post is created first, so it is the oldest; the video list below holds only the
        // seven videos.
        createPost(catId, "Not a video", "Text", "1");
        for (int i = 1; i <= 7; i++) {
            createPost(catId, "Video " + i, "vid" + i, "4");
        }
        // Post 0 is the newest, Video 7, so its player gets vid7.
        DescriptionActivity description = openPost(openCategory(0), 0);
        YouTubePlayerView player = description.findViewById(R.id.player_view);
        assertEquals("vid7", player.getVideoId());
        View banner = description.findViewById(R.id.adMobVideoView);
        assertEquals(1, ((ViewGroup) banner).getChildCount());

        player.enterFullScreen();
        assertFalse(description.getSupportActionBar().isShowing());
        assertEquals(View.GONE, banner.getVisibility());
        View screen = description.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // pressBack calls the key listener of the fragment's view. Idling a second lets the exit
        // from full screen finish, after which the bar and banner return and the screen stays
        // open.
        pressBack(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isFullScreen());
        assertTrue(description.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(description.isFinishing());

        RecyclerView videos = description.findViewById(R.id.video_recyclerView);
        waitFor(() -> rows(videos) >= 6);
        scrollToFailingThenAgain(videos, 5);
        waitFor(() -> rows(videos) == 7);
        // Row 1 is the second newest video, vid6. Tapping it makes its own player the frame's only
        // child.
        row(videos, 1).performClick();
        ViewGroup frame = description.findViewById(R.id.add_frameLayout);
        assertEquals(1, frame.getChildCount());
        YouTubePlayerView tapped = (YouTubePlayerView) frame.getChildAt(0);
        assertEquals("vid6", tapped.getVideoId());
        tapped.enterFullScreen();
        assertEquals(View.GONE, banner.getVisibility());
        pressBack(screen);
        assertFalse(tapped.isFullScreen());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // With nothing in full screen, back closes the screen.
        pressBack(screen);
        assertTrue(description.isFinishing());
    }
}
