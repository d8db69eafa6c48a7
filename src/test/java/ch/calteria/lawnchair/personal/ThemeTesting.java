package ch.calteria.lawnchair.personal;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.calteria.lawnchair.personal.util.Constant;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the theme tests: waiting, the pack folder, the appfilter rows, texts on screen. */
public final class ThemeTesting {
    /** Runs the main looper (moving its clock) until the condition holds; fails after ~10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Deletes Constant.pathThemePack with everything in it. */
    public static void clearPacks() {
        delete(new File(Constant.pathThemePack));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Rows in the appfilter table of the app's launcher3.db, or -1 while it does not exist. */
    public static int appfilterRows(Context context) {
        File db = new File(context.getApplicationInfo().dataDir, Constant.sqlname);
        if (!db.exists()) {
            return -1;
        }
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return (int) DatabaseUtils.queryNumEntries(sql, "appfilter");
        } finally {
            sql.close();
        }
    }

    /** True when a visible TextView under view shows exactly this text. */
    public static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found && view.getVisibility() == View.VISIBLE;
    }
}
