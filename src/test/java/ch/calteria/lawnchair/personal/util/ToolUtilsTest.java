/*
 * Runs ToolUtils against real folders under Constant.pathThemePack. getFolderPack turns a title
 * into a folder name, CreateConfig writes config.xml into that folder and readCionfigXml reads it
 * back. UnZip unpacks an archive off the test thread and reports through UnzipListenner, and
 * loadIntent copies intent extras into a ThemeModel. The fields helper flattens a model into one
 * fixed order, so a whole model is compared in one array assertion.
 */
package ch.calteria.lawnchair.personal.util;

import android.content.Intent;

import ch.calteria.lawnchair.personal.model.ThemeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static ch.calteria.lawnchair.personal.Testing.*;
import static org.junit.Assert.*;

/** The theme-pack rules: folder names, config.xml, unzipping and theme intents. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {
    private final ToolUtils tools = new ToolUtils(RuntimeEnvironment.getApplication());

    @Before
    @After
    public void clean() {
        clearPacks();
    }

    private static String[] fields(ThemeModel m) {
        return new String[] {m.getTitle(), m.getContent(), m.getDownload(), m.getPrice(), m.getSize(), m.getRate(),
                m.getColor(), m.getPreview(), m.getPackagename(), m.getPath(), m.getLink(), m.getBackgroundhead()};
    }

    @Test
    public void folderNameDropsCaseSpacesHyphensAndUnderscores() {
        // Lowercasing gives my theme-pack_2, and dropping the space, hyphen and underscore leaves
        // mythemepack2. Null gives an empty name, not an exception.
        assertEquals("mythemepack2", tools.getFolderPack("My Theme-Pack_2"));
        assertEquals("", tools.getFolderPack(null));
    }

    @Test
    public void configIsReadBackAsWrittenAndNotRewritten() {
        // CreateConfig writes into the folder getFolderPack makes of the title, nightsky, so that
        // folder is made first. True from mkdirs also shows no earlier test left it behind.
        assertTrue(new File(Constant.pathThemePack + "nightsky").mkdirs());
        String[] written = {"Night Sky", "Dark & <bright> icons", "1K+", "Free", "5MB", "4.5", "#1A237E"};
        assertTrue(tools.CreateConfig(written[0], written[1], written[2], written[3], written[4], written[5], written[6]));
        // A second call for the same title still reports true, yet the read-back expects the first
        // values. The ampersand and angle brackets in the content come back unchanged through the
        // XML.
        assertTrue(tools.CreateConfig("Night Sky", "other", "2", "3", "4", "5", "#FFFFFF"));
        assertArrayEquals(written, Arrays.copyOf(fields(tools.readCionfigXml(Constant.pathThemePack + "nightsky/config.xml")), 7));
    }

    @Test
    public void unzipKeepsEntriesInsideThePackFolder() throws Exception {
        String zip = Constant.pathThemePack + Constant.filetype;
        assertTrue(new File(Constant.pathThemePack).mkdirs());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The second entry would land beside the pack folder. The third would land in
            // ziptest2, whose path starts with the same characters as ziptest, so only a check on
            // whole folder names keeps it out.
            for (String name : new String[] {"xml/appfilter.xml", "../evil.txt", "../ziptest2/evil.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        AtomicReference<String> outcome = new AtomicReference<>();
        ToolUtils.UnzipListenner listener = new ToolUtils.UnzipListenner() {
            public void OnSucess() { outcome.set("done"); }
            public void OnProcess() { }
            public void OnFileNotFound() { outcome.set("missing"); }
        };
        // Zip Test becomes the folder ziptest by the getFolderPack rule. The listener is called
        // from the unzip work, so the test polls outcome instead of reading it at once.
        tools.UnZip(zip, "Zip Test", listener);
        waitFor("unzip", () -> outcome.get() != null);
        assertEquals("done", outcome.get());
        assertTrue(new File(Constant.pathThemePack + "ziptest/xml/appfilter.xml").exists());
        assertFalse(new File(Constant.pathThemePack + "evil.txt").exists());
        assertFalse(new File(Constant.pathThemePack + "ziptest2/evil.txt").exists());
        tools.UnZip(zip, "Zip Test", listener); // the unpacked archive was deleted
        // No wait is needed here: with the archive gone, OnFileNotFound has already run by the
        // time UnZip returns, replacing the earlier done.
        assertEquals("missing", outcome.get());

        // An archive cut short fails to unpack and is reported so.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("icons/a.png"));
            out.write(new byte[4096]);
        }
        RandomAccessFile cut = new RandomAccessFile(zip, "rw");
        // Sixty bytes cut into the 4096-byte entry and drop the central directory at the end of
        // the zip, so reading it fails, and that failure is also reported through OnFileNotFound.
        cut.setLength(60);
        cut.close();
        outcome.set(null);
        tools.UnZip(zip, "Zip Test", listener);
        waitFor("unzip", () -> outcome.get() != null);
        assertEquals("missing", outcome.get());
    }

    @Test
    public void loadIntentTakesEveryExtraAndLeavesMissingOnesNull() {
        // Each extra holds its own key, so the key list, in the order fields reads, is the
        // expected model. An intent with no extras gives twelve nulls.
        String[] keys = {"title", "content", "download", "price", "size", "rate", "color", "preview", "package_name",
                "path", "link", "backgroundhead"};
        Intent intent = new Intent();
        for (String key : keys) {
            intent.putExtra(key, key);
        }
        assertArrayEquals(keys, fields(tools.loadIntent(intent)));
        assertArrayEquals(new String[keys.length], fields(tools.loadIntent(new Intent())));
    }
}
