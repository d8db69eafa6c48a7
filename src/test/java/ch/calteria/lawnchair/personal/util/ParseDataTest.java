/*
 * Checks that Utils.parseData turns a JSON object string into ShortcutData, filling package_name,
 * placement_id and url from the keys of the same names and leaving any absent key null.
 */
package ch.calteria.lawnchair.personal.util;

import ch.calteria.lawnchair.personal.model.ShortcutData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Utils.parseData: the "data" extra of the ad shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class ParseDataTest {
    @Test
    public void readsTheThreeKeysAndLeavesMissingOrUnreadableOnesNull() {
        ShortcutData full = Utils.parseData("{\"package_name\":\"a.b\",\"placement_id\":\"351\",\"url\":\"http://x/y\"}");
        assertEquals("a.b", full.getPackage_name());
        assertEquals("351", full.getPlacement_id());
        assertEquals("http://x/y", full.getUrl());

        ShortcutData some = Utils.parseData("{\"package_name\":\"a.b\"}");
        assertEquals("a.b", some.getPackage_name());
        assertNull(some.getPlacement_id());
        assertNull(some.getUrl());

        // Text that is not JSON, a JSON array instead of an object, and null each still give a
        // ShortcutData object, not null or an exception, with all three fields null.
        for (String bad : new String[] {"not json", "[1]", null}) {
            ShortcutData none = Utils.parseData(bad);
            assertNull(none.getPackage_name());
            assertNull(none.getPlacement_id());
            assertNull(none.getUrl());
        }
    }
}
