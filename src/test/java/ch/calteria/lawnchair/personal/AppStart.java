/*
 * Launches one of the app's activities under Robolectric, with native graphics on a 360x640 dp
 * xhdpi screen, after StandIns.start has pointed the app's addresses at the local server. The
 * "activity" property picks the class and the "seconds" property sets how long the main looper is
 * driven. The loop advances the looper in 100 ms steps. Afterwards printTexts walks the decor view
 * to list the visible texts, and the same view is drawn into a PNG under target/.
 */
package ch.calteria.lawnchair.personal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (a run, not a test): launches an activity of the app under Robolectric against
 * the server stand-in, lets the main looper run, prints the texts on screen and writes a
 * screenshot. mvn -q test -Dtest=AppStart [-Dactivity=ThemeActivity] [-Dseconds=4]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + StandIns.start().url());
        // Storage permissions are granted up front, so screens that write theme packs or
        // wallpapers do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Animation frames then wait for the clock, which only the loop below moves.
        ShadowChoreographer.setPaused(true);
        String name = System.getProperty("activity", "SplashActivity");
        // A name without a dot, such as ThemeActivity, is resolved in the app's activity package;
        // a dotted name is taken as a full class name. An unknown name throws
        // ClassNotFoundException and ends the run.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name.contains(".") ? name : "ch.calteria.lawnchair.personal.activity." + name);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Ten steps per second of the property: with seconds=4 the bound is 40.0 and 40 steps run;
        // with seconds=0.25 the bound is 2.5 and steps 0, 1 and 2 run.
        for (int step = 0; step < 10 * Double.parseDouble(System.getProperty("seconds", "1")); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets background threads, such as network calls to the server, finish
            // between steps of the looper clock.
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + " shows:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the project root
        // under mvn; a later run of the same activity overwrites the file.
        File file = new File("target/" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first walk: an invisible or gone view is skipped together with all its children, and
     * every TextView with non-empty text is printed, Buttons included, since Button extends
     * TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
