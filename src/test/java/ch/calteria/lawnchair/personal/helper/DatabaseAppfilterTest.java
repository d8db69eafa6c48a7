/*
 * Checks DatabaseAppfilter.insertAppconfig against its appfilter table. rows() reads each row as
 * three columns joined by "|" and sorted by package, and the test imports twice to see the second
 * import replace the first. openDataBase must run before inserting or querying.
 */
package ch.calteria.lawnchair.personal.helper;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Importing a pack's appfilter.xml into the appfilter table of the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAppfilterTest {
    private static List<String> rows(DatabaseAppfilter db) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if a read fails.
        try (Cursor cursor = db.query("select * from appfilter order by package")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
            }
        }
        return rows;
    }

    @Test
    public void importReplacesTheRowsWithItemsAndPackWideImages() throws Exception {
        DatabaseAppfilter db = new DatabaseAppfilter(RuntimeEnvironment.getApplication());
        db.openDataBase();
        db.insertAppconfig("<resources><item component=\"ComponentInfo{com.old/com.old.Main}\" drawable=\"old\"/></resources>");
        db.insertAppconfig("<resources>\n"
                + "<iconback img1=\"back\"/><iconmask img1=\"mask\"/><iconupon img1=\"upon\"/><scale factor=\"0.8\"/>\n"
                + "<item component=\"ComponentInfo{com.android.settings/com.android.settings.Settings}\" drawable=\"settings\"/>\n"
                + "<other name=\"ignored\"/></resources>");
        // The old row is gone and the <other> tag gives no row. Pack-wide tags keep their tag name
        // first and their value third; the empty middle field, not "null", shows those rows hold
        // an empty string there.
        assertEquals(Arrays.asList("com.android.settings|com.android.settings.Settings|settings",
                "iconback||back", "iconmask||mask", "iconupon||upon", "scale||0.8"), rows(db));
        db.close();
    }
}
