package com.sk.krutidevtyping;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Not a test: the README's start command. Starts the launcher activity under Robolectric against
 * the back-end replacement, prints the texts on its screen and saves it as
 * target/start-screen.png. -Dcategories=A,B first creates those categories through the app's
 * API, as the admin's create screen does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        // An empty property splits to one empty title, which the trim check skips; "A, ,B" creates
        // only A and B.
        for (String title : System.getProperty("categories", "").split(",")) {
            if (!title.trim().isEmpty()) {
                createCategory(title.trim());
            }
        }
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.main_cat_recyc);
        // The expected row count comes from the API, so it also covers the categories created just
        // above.
        int count = api().readCat().execute().body().size();
        waitFor(() -> rows(categories) == count);

        View screen = main.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 360x640 so it fills the bitmap of the
        // same size below; change both sizes together.
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 640);
        // Picasso hands its images to the rows in batches on a delay of the looper's clock, then
        // fades them in over as long again
        waitFor(() -> {
            boolean shown = true;
            for (int i = 0; i < categories.getChildCount(); i++) {
                shown &= ((ImageView) categories.getChildAt(i).findViewById(R.id.home_list_img)).getDrawable() != null;
            }
            // Each poll moves the looper's clock 200 ms so the delayed hand-over and the fade can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The images are checked before the clock moves, so a true result still gets one more
            // 200 ms step for the fade.
            return shown;
        });
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
