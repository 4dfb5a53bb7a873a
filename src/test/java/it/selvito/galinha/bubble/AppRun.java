/*
 * A runnable app session rather than an assertion test. It starts the local ad server, presses the
 * launcher button for the chosen mode and runs the main looper for the chosen seconds. It then
 * prints the view tree, lists started intents and saves the screen as a PNG under `target`.
 */
package it.selvito.galinha.bubble;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import adserver.AdServer;

/**
 * Not a test (surefire skips it unless asked): starts the app as the launcher does, with the
 * ad-server stand-in running, presses the button of the mode in -Dmode (letters or numbers), runs
 * the main looper for -Dseconds (5), prints what the screen shows and saves it as
 * target/app-MODE.png. Run: mvn -B test -Dtest=AppRun -Dmode=letters
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "it.selvito.galinha.bubble", qualifiers = "w800dp-h480dp")
public class AppRun {
    @Test
    public void run() throws Exception {
        AdServer server = AppTestSupport.start();
        // `-Dmode` picks the launcher button by its text and defaults to `letters`. The same value
        // names the output file.
        String mode = System.getProperty("mode", "letters");
        Bubbleactvity activity = AppTestSupport.launch(mode).get();
        // `-Dseconds` defaults to 5, giving 5000 ms of looper time.
        AppTestSupport.idle(1000 * Long.getLong("seconds", 5));
        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        // Drains every intent the app started, printing each one.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent);
        }
        // The bitmap matches the decor view's size, so the image is the whole window as laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/app-" + mode + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints one line per view, indented by depth, with its id name, its visibility when not
     * visible, its text for text views, and its position and size. Children of GONE groups are
     * skipped.
     */
    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException generated) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + visibility + text
                + " at " + (int) view.getX() + "," + (int) view.getY() + " " + view.getWidth() + "x" + view.getHeight());
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() != View.GONE && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
