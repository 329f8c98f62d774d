/*
 * Robolectric tests of the admin forms, driven through clicks on real screens against a back end
 * whose request counts per path are checked. Each post test makes a fresh category, signs in its
 * admin and opens the category screen and one add form. It then either checks the stored post
 * through the API, or checks that a rejected or offline send reaches no create path. Server
 * replies are awaited through the latest toast, since sends finish asynchronously.
 */
package com.sk.krutidevtyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sk.krutidevtyping.gk.home.CategoryActivity;
import com.sk.krutidevtyping.gk.model.Posts;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AdminFormsTest extends AppHarness {
    private String catId;

    /** The category admin's category screen with the add form behind the button open. */
    private CategoryActivity openForm(int addButton) throws Exception {
        // A new category per test, so page 1 of its posts holds only what this test sent, and
        // get(0) is that post.
        catId = createCategory("History");
        FirebaseAuth.getInstance().signIn(CATEGORY_ADMIN);
        CategoryActivity category = openCategory(0);
        // Confirms the admin row is shown to this user before one of its buttons is clicked.
        assertEquals(View.VISIBLE, category.findViewById(R.id.cat_admin_btn_lin).getVisibility());
        category.findViewById(addButton).performClick();
        // Runs the pending fragment transaction so the form's fields exist before the tests look
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        return category;
    }

    private static void type(CategoryActivity category, int field, String text) {
        ((EditText) category.findViewById(field)).setText(text);
    }

    private List<Posts> posts() throws Exception {
        return api().getPosts(catId, 1).execute().body();
    }

    /** Fills the title, description and image of the post form behind the button and sends it. */
    private CategoryActivity sendWithImage(int addButton, String title, String desc) throws Exception {
        CategoryActivity category = openForm(addButton);
        type(category, R.id.edt_post_send_title, title);
        type(category, R.id.edt_post_send_desc, desc);
        category.findViewById(R.id.img_btn_post_send).performClick();
        pickImage(category);
        category.findViewById(R.id.btn_post_send).performClick();
        // Sending finishes asynchronously, so the test waits for the success toast before reading
        // posts.
        waitFor(() -> "Post created".equals(ShadowToast.getTextOfLatestToast()));
        return category;
    }

    @Test
    public void adminAddsPostWithImage() throws Exception {
        CategoryActivity category = sendWithImage(R.id.add_post_btn, "Indus valley", "Harappa and Mohenjo-daro");
        // A successful send clears the form's title field.
        assertEquals("", ((EditText) category.findViewById(R.id.edt_post_send_title)).getText().toString());
        Posts post = posts().get(0);
        assertEquals("1", post.getType());
        assertEquals("Harappa and Mohenjo-daro", post.getPostDesc());
        assertNotNull(post.getPostImg());
    }

    @Test
    public void adminAddsWebPost() throws Exception {
        // The web form takes the address in its description field, and it comes back as the post's
        // description with type "3".
        sendWithImage(R.id.add_web_btn, "Constitution", "https://example.org/constitution");
        Posts post = posts().get(0);
        assertEquals("3", post.getType());
        assertEquals("https://example.org/constitution", post.getPostDesc());
    }

    /** The video form, filled in as the admin would. */
    private CategoryActivity filledVideoForm() throws Exception {
        CategoryActivity category = openForm(R.id.add_videos_btn);
        type(category, R.id.edt_video_send_title, "Freedom struggle");
        // A video post takes a YouTube video id, not a full address, and is sent here without any
        // image pick.
        type(category, R.id.edt_video_send_url, "abc123XYZ");
        return category;
    }

    @Test
    public void adminAddsVideo() throws Exception {
        CategoryActivity category = filledVideoForm();
        category.findViewById(R.id.btn_send_video_btn).performClick();

        waitFor(() -> "Post created".equals(ShadowToast.getTextOfLatestToast()));
        Posts post = posts().get(0);
        assertEquals("4", post.getType());
        assertEquals("abc123XYZ", post.getPostDesc());
    }

    @Test
    public void formsShowTheirChecksAndSendNothing() throws Exception {
        CategoryActivity category = openForm(R.id.add_post_btn);
        category.findViewById(R.id.btn_post_send).performClick();
        // The checks run in order (title, then description, then image), and each click stops at
        // the first failing one.
        assertEquals("Enter title", ((TextView) category.findViewById(R.id.edt_post_send_title)).getError().toString());
        type(category, R.id.edt_post_send_title, "Indus valley");
        category.findViewById(R.id.btn_post_send).performClick();
        assertEquals("Enter description", ((TextView) category.findViewById(R.id.edt_post_send_desc)).getError().toString());
        type(category, R.id.edt_post_send_desc, "Harappa");
        category.findViewById(R.id.btn_post_send).performClick();
        assertEquals("Select an image", ShadowToast.getTextOfLatestToast());
        // a second pick whose file can't be found does not send the first one
        category.findViewById(R.id.img_btn_post_send).performClick();
        pickImage(category);
        category.findViewById(R.id.img_btn_post_send).performClick();
        pickImage(category, null);
        // Clears the earlier "Select an image" toast so the assertion below can only pass on a
        // toast from this click.
        ShadowToast.reset();
        category.findViewById(R.id.btn_post_send).performClick();
        assertEquals("Select an image", ShadowToast.getTextOfLatestToast());

        // Closes the post form so the video form opens on its own.
        category.getSupportFragmentManager().popBackStackImmediate();
        category.findViewById(R.id.add_videos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(category, R.id.edt_video_send_title, "Freedom struggle");
        category.findViewById(R.id.btn_send_video_btn).performClick();
        assertEquals("Enter YouTube video id here", ((TextView) category.findViewById(R.id.edt_video_send_url)).getError().toString());

        // Lets queued work finish, so a request sent late would still be counted.
        settle();
        assertEquals(0, backEnd.requests("createpost.php"));
    }

    @Test
    public void createCategoryChecksTitleAndImage() {
        FirebaseAuth.getInstance().signIn(MAIN_ADMIN);
        // Signed in as the main admin, so MainActivity shows the create button.
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.main_create_cat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_create_new).performClick();
        assertEquals("Enter title", ((TextView) main.findViewById(R.id.edt_create_cat)).getError().toString());
        ((EditText) main.findViewById(R.id.edt_create_cat)).setText("Polity");
        main.findViewById(R.id.btn_create_new).performClick();
        assertEquals("Select an image", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.img_btn_create_cat).performClick();
        // A pick with no file leaves the form without an image, so the next send is refused again.
        pickImage(main, null);
        ShadowToast.reset();
        main.findViewById(R.id.btn_create_new).performClick();
        assertEquals("Select an image", ShadowToast.getTextOfLatestToast());

        settle();
        assertEquals(0, backEnd.requests("createcat.php"));
    }

    @Test
    public void refusedPostShowsWhyAndKeepsTheForm() throws Exception {
        CategoryActivity category = filledVideoForm();
        // Deleting the category behind the open form makes the server refuse the post.
        api().deleteCategory(catId).execute();
        category.findViewById(R.id.btn_send_video_btn).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's own refusal message, and the form keeps what was typed.
        assertEquals("No category with id " + catId, ShadowToast.getTextOfLatestToast());
        assertEquals("Freedom struggle", ((EditText) category.findViewById(R.id.edt_video_send_title)).getText().toString());
    }

    @Test
    public void offlineSendSaysSoAndSendsNothing() throws Exception {
        CategoryActivity category = filledVideoForm();
        // Goes offline only after the form is filled, so the send's own network check is what
        // stops it.
        offline();
        category.findViewById(R.id.btn_send_video_btn).performClick();

        // The offline check's dialog, not a toast, tells the user.
        assertEquals("No Internet Connection",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        settle();
        assertEquals(0, backEnd.requests("createpost.php"));
    }
}
