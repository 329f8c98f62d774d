package com.sk.krutidevtyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.krutidevtyping.typing.tutorial.TutorialActivity;
import com.sk.krutidevtyping.typing.utils.AdsShow;

import org.junit.Test;

public class StartScreenTest extends AppHarness {

    @Test
    public void startShowsTutorialsAndCategories() throws Exception {
        createCategory("History");
        createCategory("Science");

        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        waitFor(() -> rows(categories) == 2);

        assertEquals("Science", ((TextView) row(categories, 1).findViewById(R.id.home_list_txt)).getText().toString());
        assertEquals(8, ((ListView) main.findViewById(R.id.main_tutorial_list)).getAdapter().getCount());
        assertNotNull(AdsShow.samFBInterstitialAd);
    }

    @Test
    public void chosenTutorialLoadsItsPage() {
        MainActivity main = launch(MainActivity.class);
        ListView tutorials = main.findViewById(R.id.main_tutorial_list);
        tutorials.performItemClick(null, 6, 6);

        TutorialActivity tutorial = follow(main, TutorialActivity.class);
        WebView webView = tutorial.findViewById(R.id.tutorial_webview);
        assertEquals("file:///android_asset/baba/baba/hindi-typing-tutor/typing-master-home-row_1.html",
                shadowOf(webView).getLastLoadedUrl());
    }
}
