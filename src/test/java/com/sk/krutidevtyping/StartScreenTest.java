/*
 * Drives the launcher activity and the tutorial screen under Robolectric against the harness's
 * back end. The tests check what the main screen lists, who sees the admin create and delete
 * controls, how a tutorial page and the back key behave, and what happens when the ad never fills
 * or the network is off. Categories are created through the harness before launch. Each lambda
 * given to waitFor is a condition the test waits on, so later checks run only after the app's
 * background calls have reached the screen.
 */
package com.sk.krutidevtyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sk.krutidevtyping.gk.home.CategoryActivity;
import com.sk.krutidevtyping.typing.tutorial.TutorialActivity;
import com.sk.krutidevtyping.typing.utils.AdsShow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartScreenTest extends AppHarness {

    @Test
    public void startShowsTutorialsAndCategories() throws Exception {
        // Both categories exist before launch, so the screen can list them without any refresh.
        createCategory("History");
        createCategory("Science");

        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        // The rows come from a network call, so the test waits on the row count instead of reading
        // the list right after launch.
        waitFor(() -> rows(categories) == 2);

        // Row 1 is the second category created, because readcat.php answers in creation order.
        assertEquals("Science", ((TextView) row(categories, 1).findViewById(R.id.home_list_txt)).getText().toString());
        // The image name comes from the back end's own record. A request count above zero for
        // uploads/ plus that name shows that the row really fetched its picture.
        String image = api().readCat().execute().body().get(1).getCatImgUrl();
        waitFor(() -> backEnd.requests("uploads/" + image) > 0);
        assertEquals(8, ((ListView) main.findViewById(R.id.main_tutorial_list)).getAdapter().getCount());
        assertNotNull(AdsShow.samFBInterstitialAd);
        assertEquals(View.GONE, main.findViewById(R.id.main_create_cat_btn).getVisibility());
        assertEquals(View.GONE, row(categories, 0).findViewById(R.id.home_img_del).getVisibility());
    }

    @Test
    public void chosenTutorialLoadsItsPageAndBackWalksItsHistory() {
        MainActivity main = launch(MainActivity.class);
        ((ListView) main.findViewById(R.id.main_tutorial_list)).performItemClick(null, 6, 6);

        // Tapping item 6 starts TutorialActivity, and the harness hands over that started
        // activity.
        TutorialActivity tutorial = follow(main, TutorialActivity.class);
        WebView webView = tutorial.findViewById(R.id.tutorial_webview);
        String page = "file:///android_asset/baba/baba/hindi-typing-tutor/typing-master-home-row_1.html";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // These two pushed entries give back something to walk: first the tutorial page, then
        // another page on top of it.
        shadowOf(webView).pushEntryToHistory(page);
        shadowOf(webView).pushEntryToHistory("file:///android_asset/wordhindi/index.html");
        // The first back steps to the earlier page inside the WebView. With one entry left, the
        // second back finishes the activity instead.
        pressBack(webView);
        assertEquals(page, webView.getUrl());
        pressBack(webView);
        assertEquals(true, tutorial.isFinishing());
    }

    @Test
    public void tutorialRemindsEveryThreeMinutesAndOpensStoreLinksInTheStore() {
        Intent intent = new Intent().putExtra("language", "english");
        TutorialActivity tutorial = org.robolectric.Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        // 181 seconds of main-looper time is just past three minutes, so the reminder dialog has
        // been shown by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3 minute spent.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        WebView webView = tutorial.findViewById(R.id.tutorial_webview);
        // a link tapped in the page: the WebView still shows the tutorial as the store page starts
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://play.google.com/store/apps/details?id=com.example.app", null);
        // The https Play Store address is started as the equivalent market: link with the same id.
        assertEquals("market://details?id=com.example.app", shadowOf(tutorial).getNextStartedActivity().getDataString());
    }

    @Test
    public void mainAdminCreatesCategoryThatThenLists() throws Exception {
        // Only the MAIN_ADMIN account is expected to see the create button.
        FirebaseAuth.getInstance().signIn(MAIN_ADMIN);
        MainActivity main = launch(MainActivity.class);
        Button createButton = main.findViewById(R.id.main_create_cat_btn);
        assertEquals(View.VISIBLE, createButton.getVisibility());
        createButton.performClick();
        // Idling the main looper lets the click's UI work finish before the form is filled in.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) main.findViewById(R.id.edt_create_cat)).setText("Polity");
        main.findViewById(R.id.img_btn_create_cat).performClick();
        // createcat.php rejects a request with no file ("file is missing"), so an image must be
        // picked before submitting.
        pickImage(main);
        main.findViewById(R.id.btn_create_new).performClick();
        // The toast shows the back end's own success message for a created category.
        waitFor(() -> "Category created".equals(ShadowToast.getTextOfLatestToast()));
        // The title field is emptied after a successful create.
        assertEquals("", ((EditText) main.findViewById(R.id.edt_create_cat)).getText().toString());

        // Back leaves the create form; the list behind it is then expected to hold the new
        // category.
        main.getOnBackPressedDispatcher().onBackPressed();
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        waitFor(() -> rows(categories) == 1);
        assertEquals("Polity", ((TextView) row(categories, 0).findViewById(R.id.home_list_txt)).getText().toString());
        // The stored category carries the picked image's saved file name.
        assertNotNull(api().readCat().execute().body().get(0).getCatImgUrl());
    }

    @Test
    public void adminDeletesCategory() throws Exception {
        createCategory("History");
        createCategory("Science");
        // ADMIN is a different account from MAIN_ADMIN, yet it still gets the per-row delete
        // icons.
        FirebaseAuth.getInstance().signIn(ADMIN);
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        waitFor(() -> rows(categories) == 2);

        View delete = row(categories, 0).findViewById(R.id.home_img_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting row 0 removes History on the back end, which leaves Science as the only
        // category.
        delete.performClick();
        waitFor(() -> rows(categories) == 1);
        assertEquals("Science", api().readCat().execute().body().get(0).getCatTitle());
    }

    @Test
    public void categoryOpensAtOnceBehindTheAdThatNeverFills() throws Exception {
        createCategory("History");
        CategoryActivity category = openCategory(0);

        assertEquals("History", category.getSupportActionBar().getTitle().toString());
        assertNull(AdsShow.catIntent);
        assertEquals(1, ((android.widget.LinearLayout) category.findViewById(R.id.adMobCatView)).getChildCount());
    }

    @Test
    public void offlineCategoryTapSaysSoAndOpensNothing() throws Exception {
        createCategory("History");
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        waitFor(() -> rows(categories) == 1);

        // The connection is cut only after the rows have loaded, so only the tap meets the offline
        // state.
        offline();
        row(categories, 0).performClick();
        assertEquals("No Internet Connection",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The dialog is the only response to the tap; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
