package com.sk.krutidevtyping;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sk.krutidevtyping.gk.home.CategoryActivity;
import com.sk.krutidevtyping.gk.home.DescriptionActivity;
import com.sk.krutidevtyping.gk.json.ApiClient;
import com.sk.krutidevtyping.gk.json.ApiInterface;
import com.sk.krutidevtyping.gk.model.Category;
import com.sk.krutidevtyping.gk.model.Posts;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import phpbackend.PhpBackEnd;

/**
 * What every test shares: the back-end replacement on this machine with ApiClient pointed at it,
 * Retrofit answering on the main looper as on a device, nobody signed in, and helpers that wait
 * for the server's answers and follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppHarness {
    /**
     * Addresses the tests sign in with through FirebaseAuth.signIn to reach the admin-only
     * controls.
     */
    public static final String MAIN_ADMIN = "main.admin@mail.example";
    public static final String ADMIN = "admin@mail.example";
    public static final String CATEGORY_ADMIN = "category.admin@example.com";
    /** The picture that categories and posts are given: one of the app's own drawables. */
    protected static final Path IMAGE = Paths.get("src/main/res/drawable/funny_icon.png").toAbsolutePath();

    /**
     * Static, so one back end serves every test in the JVM; it is started once and cleared before
     * each test rather than restarted.
     */
    protected static PhpBackEnd backEnd;

    @Before
    public void setUpApp() throws Exception {
        // Runs once per JVM. Retrofit's platform is fixed when its class is first initialised, so
        // repeating the step in later tests would change nothing.
        if (backEnd == null) {
            backEnd = new PhpBackEnd();
            // Set before any screen makes a request, so every ApiClient call reaches this back
            // end.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, backEnd.baseUrl());
            // Retrofit takes itself for Android, and answers on the main looper, only on Dalvik
            String vmName = System.getProperty("java.vm.name");
            // Retrofit only takes itself for Android, and posts callbacks to the main looper, when
            // the VM name reads Dalvik during its class initialisation. Class.forName forces that
            // initialisation now, before any other code touches Retrofit.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform");
            } finally {
                // Restored in finally, so only Retrofit's initialisation sees the changed name,
                // even if loading throws.
                System.setProperty("java.vm.name", vmName);
            }
        }
        // Each test starts with no categories or posts, so position 0 is always the category that
        // test created.
        backEnd.clear();
        // Each test starts signed out; signing in with null is how the harness signs out.
        FirebaseAuth.getInstance().signIn(null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Registered under the authority "media", so the app's queries for a picked image's
        // content URI are answered by PickedImages.
        Robolectric.buildContentProvider(PickedImages.class).create("media");
        // Every media source reports a duration of 100 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Lets tests seed and read the back end directly, without going through any screen.
     */
    protected static ApiInterface api() {
        return ApiClient.getApiClient().create(ApiInterface.class);
    }

    /** Runs the main looper until the condition holds, as the server's answers come in. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s. The condition is checked after each idle pass, so an already true
        // condition costs one pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the Retrofit callbacks that OkHttp's threads have posted to the main looper
            // since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // Gives the back end's threads time to answer between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every request under way reach the server and its answer come back. */
    protected static void settle() {
        // A fixed 300 ms with no condition. Tests use it before asserting that something did not
        // happen, so an answer slower than this goes unseen.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, the app finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Starts the screen that the given one asked for, with the intent it sent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Removes the intent from the queue, so a second follow for the same start fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The null check comes first, so a missing intent reaches fail rather than a
        // NullPointerException.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    /** Taps the category at the position on the start screen and gives the screen it opens. */
    protected static CategoryActivity openCategory(int position) {
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        // The categories arrive from the server after launch, so the row is waited for before it
        // is tapped.
        waitFor(() -> rows(categories) > position);
        row(categories, position).performClick();
        return follow(main, CategoryActivity.class);
    }

    /** Taps the post at the position in a category and gives the screen it opens. */
    protected static DescriptionActivity openPost(CategoryActivity category, int position) {
        RecyclerView posts = category.findViewById(R.id.category_recyc);
        waitFor(() -> rows(posts) > position);
        row(posts, position).performClick();
        return follow(category, DescriptionActivity.class);
    }

    /** Presses back as a device does on the view that has the focus: down, then up. */
    protected static void pressBack(View view) {
        // Calls the view's own OnKeyListener through View's private fields. The view must have one
        // set, or this throws.
        Object listenerInfo = ReflectionHelpers.getField(view, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");
        listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected static int rows(RecyclerView recyclerView) {
        // Returns 0 until the screen attaches an adapter, so waitFor conditions can poll from the
        // start.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** Lays the screen out as a 360 by 640 phone shows it and gives the list's row at the position. */
    protected static View row(RecyclerView recyclerView, int position) {
        // The scroll only takes effect at the next layout, done just below.
        recyclerView.scrollToPosition(position);
        View screen = recyclerView.getRootView();
        // At mdpi 1 dp is 1 px, so 360 by 640 px matches the @Config qualifiers. Laying out also
        // calls the list's scroll listeners, which is how asking for a row near the end makes the
        // app load the next page.
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 640);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // Only rows within the 640 px laid out have a view holder.
        if (holder == null) {
            fail("no row at " + position + " on screen");
        }
        return holder.itemView;
    }

    /**
     * Scrolls the list to the row while the network fails, then, once it is back, up and to the
     * row again, as a user would, until the next page has come.
     */
    protected static void scrollToFailingThenAgain(RecyclerView recyclerView, int position) {
        // The count before the scroll tells when the next page has arrived.
        int before = rows(recyclerView);
        // -1 is used for the span during which the network is to fail; 0 restores normal answers.
        backEnd.outage = -1;
        row(recyclerView, position);
        // Lets the failed page request come back before the network returns.
        settle();
        backEnd.outage = 0;
        waitFor(() -> {
            // Going to the top and back to the row makes each try a new scroll for the list to
            // react to.
            row(recyclerView, 0);
            row(recyclerView, position);
            return rows(recyclerView) > before;
        });
    }

    /** Answers the image picker the app started, as Android's gallery would. */
    protected static void pickImage(Activity activity) {
        pickImage(activity, IMAGE.toString());
    }

    /** As pickImage, for a picture whose file the media store names by that path, or by none. */
    protected static void pickImage(Activity activity, String path) {
        // Removes the intent from the queue; the app must have started a pick for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_PICK.equals(picker.getAction())) {
            fail("expected the image picker, got " + picker);
        }
        // Set before the result is delivered, so the provider's query returns this path. It stays
        // set for later tests until the next pickImage.
        PickedImages.path = path;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    /** Creates a category through the app's own API, as the create screen does. */
    protected static String createCategory(String title) throws IOException {
        // The upload's reply is not checked. Success is judged by the new category being last in
        // readCat's list.
        api().uploadFile(text(title), imagePart(), text("cat.png")).execute();
        List<Category> categories = api().readCat().execute().body();
        // Throws if the server lists no categories.
        return categories.get(categories.size() - 1).getCatId();
    }

    /** Creates a post with the picture through the app's own API, as the add-post screen does. */
    protected static void createPost(String catId, String title, String desc, String type) throws IOException {
        Posts reply = api().createPost(text(catId), imagePart(), text("post.png"), text(title), text(desc), text(type))
                .execute().body();
        // A missing body and an unsuccessful reply both fail the test here.
        if (reply == null || !reply.isSuccess()) {
            fail("post not created");
        }
    }

    private static RequestBody text(String value) {
        // OkHttp sends a String body as UTF-8 and adds that charset to the type.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static MultipartBody.Part imagePart() throws IOException {
        // IMAGE is resolved against the working directory, so the tests must run from the module's
        // directory for this read to find the file. The bytes are read again on each call.
        return MultipartBody.Part.createFormData("file", IMAGE.getFileName().toString(),
                RequestBody.create(MediaType.parse("image/png"), Files.readAllBytes(IMAGE)));
    }

    /** The media store's answer for a picked image: its DATA column names the file. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row with the single DATA column, whatever the URI, projection or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only: nothing is stored, deleted or changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
