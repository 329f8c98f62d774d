/*
 * Drives the category screen against the local back end: each test creates a category and its
 * posts through the API, opens the category from the start screen with openCategory, and scrolls
 * rows into view with row so the list asks for its next pages. Assertions check both the screen
 * and the back end, through backEnd.requests counts and fresh API reads, so they cover what was
 * sent as well as what is shown. The admin tests sign in before openCategory, so the screen opens
 * for that user.
 */
package com.sk.krutidevtyping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sk.krutidevtyping.gk.home.CategoryActivity;
import com.sk.krutidevtyping.gk.home.DescriptionActivity;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CategoryScreenTest extends AppHarness {

    /**
     * Reads a post row's title text; the paging and search assertions compare it.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.adm_list_txt)).getText().toString();
    }

    /** A category of that many posts, opened from the start screen, its first page shown. */
    private static RecyclerView categoryWithPosts(int count) throws Exception {
        // The back end is cleared before each test, so this is the only category and sits at
        // position 0 on the start screen.
        String catId = createCategory("History");
        for (int i = 1; i <= count; i++) {
            // Posts are created in order and the list shows them newest first: with seven posts,
            // row 0 reads Post 7 and row 6 reads Post 1.
            createPost(catId, "Post " + i, "Text " + i, "1");
        }
        RecyclerView posts = openCategory(0).findViewById(R.id.category_recyc);
        // Six rows are the first page here. With seven posts the seventh comes only after
        // scrolling, so the helper returns before any second page is asked for.
        waitFor(() -> rows(posts) >= 6);
        return posts;
    }

    @Test
    public void categoryPagesItsPostsAndSwitchesToGrid() throws Exception {
        RecyclerView posts = categoryWithPosts(7);
        // The list's context is the activity holding it, which gives the intent the category was
        // opened with.
        CategoryActivity category = (CategoryActivity) posts.getContext();
        assertEquals("Post 7", title(row(posts, 0)));
        String catId = category.getIntent().getBundleExtra(Constants.CAT_BUNDLE).getString(Constants.CAT_ID);
        // The first post's image name comes from the server. The wait passes once the app has
        // fetched that file under uploads, which shows that rows load their pictures from the back
        // end.
        String image = api().getPosts(catId, 1).execute().body().get(0).getPostImg();
        waitFor(() -> backEnd.requests("uploads/" + image) > 0);

        // Scrolling to row 5, the last row of the first page, makes the list ask for page two,
        // which brings the seventh post.
        row(posts, 5);
        waitFor(() -> rows(posts) == 7);
        assertEquals("Post 1", title(row(posts, 6)));

        // Switching to grid swaps which toggle icon shows and reloads the list, so the wait below
        // is for the reloaded first page. A grid row is a vertical LinearLayout.
        category.findViewById(R.id.img_cat_grid).performClick();
        assertEquals(View.VISIBLE, category.findViewById(R.id.img_cat_list).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.img_cat_grid).getVisibility());
        waitFor(() -> rows(posts) >= 6);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) row(posts, 0)).getOrientation());
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        RecyclerView posts = categoryWithPosts(13);
        // Thirteen posts come as pages of 6, 6 and 1, so scrolling to rows 5 and 11 fetches pages
        // two and three.
        row(posts, 5);
        waitFor(() -> rows(posts) >= 12);
        row(posts, 11);
        waitFor(() -> rows(posts) == 13);
        // Reaching the end of the short last page twice must not ask again, so exactly three
        // readposts.php requests are counted.
        row(posts, 12);
        settle();
        row(posts, 12);
        settle();
        assertEquals(13, rows(posts));
        assertEquals(3, backEnd.requests("readposts.php"));
    }

    @Test
    public void searchFindsPostsByTitlePagedAndOpensThem() throws Exception {
        String catId = createCategory("History");
        createPost(catId, "Maurya empire", "Text", "1");
        for (int i = 1; i <= 8; i++) {
            createPost(catId, "Mughal ruler " + i, "Text " + i, "1");
        }
        CategoryActivity category = openCategory(0);
        category.findViewById(R.id.edt_cat_search).performClick();
        // Idling lets the search view opened by the click appear before its text field is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        EditText search = category.findViewById(R.id.search_post_edt);
        // The query is lower case against capitalised titles, so the match ignores case; the
        // Maurya post is left out.
        search.setText("mughal");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = category.findViewById(R.id.search_post_recyc);
        waitFor(() -> rows(results) >= 6);
        // The eight results page too: six first, then the last two after scrolling to row 5.
        row(results, 5);
        waitFor(() -> rows(results) == 8);
        for (int i = 0; i < 8; i++) {
            assertEquals(true, title(row(results, i)).startsWith("Mughal ruler"));
        }

        // Results are newest first, so the first row opens the last post created, and its title
        // becomes the action bar's title.
        row(results, 0).performClick();
        DescriptionActivity description = follow(category, DescriptionActivity.class);
        assertEquals("Mughal ruler 8", description.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void adminDeletesPost() throws Exception {
        String catId = createCategory("History");
        createPost(catId, "Old", "Text", "1");
        createPost(catId, "New", "Text", "1");
        // Signed in as an admin, each row shows its delete button.
        FirebaseAuth.getInstance().signIn(ADMIN);
        CategoryActivity category = openCategory(0);
        RecyclerView posts = category.findViewById(R.id.category_recyc);
        waitFor(() -> rows(posts) == 2);

        // Row 0 is New, the newer post. Both delete views are taken before any deletion changes
        // the list.
        View delete = row(posts, 0).findViewById(R.id.adm_list_del);
        View deleteBelow = row(posts, 1).findViewById(R.id.adm_list_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> rows(posts) == 1);
        assertEquals("Old", api().getPosts(catId, 1).execute().body().get(0).getPostTitle());
        // the row below is tapped before the list is laid out again
        deleteBelow.performClick();
        // The stale view must still delete its own post, Old, rather than whatever now sits at its
        // old position, which leaves the category empty.
        waitFor(() -> rows(posts) == 0);
        assertEquals(0, api().getPosts(catId, 1).execute().body().size());
    }

    @Test
    public void serverErrorsNeitherCloseTheCategoryNorStopItsPaging() throws Exception {
        String catId = createCategory("History");
        for (int i = 1; i <= 7; i++) {
            createPost(catId, "Post " + i, "Text " + i, "1");
        }
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        waitFor(() -> rows(categories) == 1);
        // While backEnd.outage is 500, the category still opens; it gets no posts and stays open
        // with an empty list.
        backEnd.outage = 500;
        row(categories, 0).performClick();
        CategoryActivity category = follow(main, CategoryActivity.class);
        settle();
        RecyclerView posts = category.findViewById(R.id.category_recyc);
        assertEquals(0, rows(posts));

        backEnd.outage = 0;
        // Once the server answers again, tapping grid reloads the first page.
        category.findViewById(R.id.img_cat_grid).performClick();
        waitFor(() -> rows(posts) == 6);
        // Page two first fails and then arrives once the network is back, so a failed page does
        // not stop later paging.
        scrollToFailingThenAgain(posts, 5);
        waitFor(() -> rows(posts) == 7);
        assertEquals("Post 1", title(row(posts, 6)));
    }

    @Test
    public void refusedDeleteShowsWhyAndKeepsTheRow() throws Exception {
        String catId = createCategory("History");
        createPost(catId, "Gone already", "Text", "1");
        FirebaseAuth.getInstance().signIn(ADMIN);
        CategoryActivity category = openCategory(0);
        RecyclerView posts = category.findViewById(R.id.category_recyc);
        waitFor(() -> rows(posts) == 1);
        Posts post = api().getPosts(catId, 1).execute().body().get(0);
        // The post is deleted behind the screen's back, so its row is still shown while the server
        // now refuses to delete it.
        api().deletePosts(catId, post.getId(), "1").execute();

        row(posts, 0).findViewById(R.id.adm_list_del).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's reason, naming the post id and the category, and the row
        // is not removed.
        assertEquals("No post with id " + post.getId() + " in category " + catId, ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(posts));
    }
}
