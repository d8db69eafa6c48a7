/*
 * Checks two kinds of static helper. Utils.getQueryMap splits the query of a link into decoded
 * name and value pairs. Utils.DisplayMetrics names the density bucket of the current screen, and
 * ToolUtils.checkDrawable picks which drawable folder of an unpacked icon pack to use. The
 * TemporaryFolder rule gives checkDrawable a fresh icons directory in every test.
 */
package ch.calteria.lawnchair.personal.util;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Rules the wallpaper and icon-pack screens rest on: query maps and the density folder. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void queryMapDecodesTheParametersOfAUrl() {
        Map<String, String> expected = new HashMap<>();
        expected.put("id", "com.example.wallpapers");
        expected.put("q", "dark blue");
        // %20 is decoded to a space. A link with no query gives an empty map, not null.
        assertEquals(expected, Utils.getQueryMap("http://h/store/app?id=com.example.wallpapers&q=dark%20blue"));
        assertEquals(Collections.emptyMap(), Utils.getQueryMap("http://h/store/app"));
    }

    @Test
    public void densityNamesTheIconFolderOfAPack() {
        // A density between buckets goes up to the next named one: tvdpi gives hdpi and 400dpi
        // gives xxhdpi.
        String[][] cases = {{"ldpi", "ldpi"}, {"mdpi", "mdpi"}, {"tvdpi", "hdpi"}, {"hdpi", "hdpi"},
                {"xhdpi", "xhdpi"}, {"400dpi", "xxhdpi"}, {"xxhdpi", "xxhdpi"}, {"xxxhdpi", "xxxhdpi"}};
        for (String[] c : cases) {
            // setQualifiers changes the configuration that the next line reads, so each case sees
            // its own density. c[0] doubles as the assertion message.
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[0], c[1], Utils.DisplayMetrics(RuntimeEnvironment.getApplication()));
        }

        Context context = RuntimeEnvironment.getApplication();
        File icons = new File(temp.getRoot(), "icons");
        // The loop left the screen at xxxhdpi. With no folder, and with only drawable-hdpi, the
        // answer is drawable-xhdpi; once drawable-mdpi exists, that folder is chosen.
        assertEquals("drawable-xhdpi", ToolUtils.checkDrawable(context, icons));
        new File(icons, "drawable-hdpi").mkdirs();
        assertEquals("drawable-xhdpi", ToolUtils.checkDrawable(context, icons));
        new File(icons, "drawable-mdpi").mkdirs();
        assertEquals("drawable-mdpi", ToolUtils.checkDrawable(context, icons));
    }
}
