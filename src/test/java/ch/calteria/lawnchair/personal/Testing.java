/*
 * Static helpers the activity tests share. waitFor drives the main looper until a condition holds.
 * delete and clearPacks remove pack folders between tests, and appfilterRows reads the imported
 * icon rows. shows searches a view tree for a visible text. serve and serveAfter start throwaway
 * HTTP servers, and install fakes a launchable app in Robolectric's package manager.
 */
package ch.calteria.lawnchair.personal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.calteria.lawnchair.personal.util.Constant;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the tests: waiting, files and pack folders, appfilter rows, texts on screen, installed apps. */
public final class Testing {
    /** Runs the main looper, its clock moving with real time, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. The condition is checked before each round, so
        // one that already holds returns without idling the looper at all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails with a message
        // naming what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor("the condition", condition);
    }

    /** Deletes Constant.pathThemePack with everything in it. */
    public static void clearPacks() {
        delete(new File(Constant.pathThemePack));
    }

    /** Deletes a file or a folder with everything in it. */
    public static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there. The boolean result of delete is ignored, so a file that cannot be removed stays
        // without error.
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
            // -1 rather than 0, so that a wait can tell a database not yet created from an empty
            // table.
            return -1;
        }
        // Opened read-only and closed in finally, also when the count throws, for example because
        // the appfilter table is missing.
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
        // The loop stops at the first child subtree that reports a match.
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        // Visibility is checked on the way back up, so a matching text inside an invisible
        // ancestor makes every level above it return false.
        return found && view.getVisibility() == View.VISIBLE;
    }

    /** A local HTTP server on 127.0.0.1 that answers every request with the handler. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port, which the caller reads from the returned
        // server; backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context receives every path, so one handler answers all requests.
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Like serve, but each answer waits until the gate opens. */
    public static HttpServer serveAfter(CountDownLatch gate, HttpHandler handler) throws IOException {
        return serve(ex -> {
            try {
                // The wait blocks the server's handler thread, not the test thread, so the test
                // can count the latch down while a request hangs.
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            handler.handle(ex);
        });
    }

    /** Fakes an installed app with a launcher activity. */
    public static void install(String pkg) {
        // The class name is built from the package; once the MAIN/LAUNCHER filter is added, the
        // package manager resolves a launch intent for pkg to it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }
}
