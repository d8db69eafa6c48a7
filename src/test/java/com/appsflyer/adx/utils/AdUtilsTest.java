/*
 * Checks two ad SDK helpers. JSONUtils.sort returns a copy of a JSONArray, sorted by the given
 * comparator, and leaves the input unchanged. EncryptionUtils.encrypt gives lowercase hex that
 * decrypt turns back into the original UTF-8 bytes, and decrypt throws on hex that encrypt did not
 * produce.
 */
package com.appsflyer.adx.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Rules of the ad SDK helpers: the ad list sort and the request encryption. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    @Test
    public void sortReturnsANewArraySortedByTheComparator() throws Exception {
        JSONArray ads = new JSONArray("[{\"p\":1},{\"p\":3},{\"p\":2}]");
        JSONArray sorted = JSONUtils.sort(ads, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                // b minus a orders by p from largest to smallest, so 1, 3, 2 becomes 3, 2, 1.
                return ((JSONObject) b).optInt("p") - ((JSONObject) a).optInt("p");
            }
        });
        assertEquals("[{\"p\":3},{\"p\":2},{\"p\":1}]", sorted.toString());
        assertEquals("[{\"p\":1},{\"p\":3},{\"p\":2}]", ads.toString());
        // An empty array is accepted even with a null comparator.
        assertEquals(0, JSONUtils.sort(new JSONArray(), null).length());
    }

    @Test
    public void encryptsToHexThatDecryptsBackAndRejectsOtherText() throws Exception {
        EncryptionUtils crypto = new EncryptionUtils();
        String plain = "{\"placement\":\"350\",\"name\":\"Grüße\"}";
        String hex = crypto.encrypt(plain);
        // Removing everything but lowercase hex digits leaves the string unchanged only if it held
        // nothing else.
        assertEquals(hex, hex.toLowerCase().replaceAll("[^0-9a-f]", ""));
        assertEquals(plain, new String(crypto.decrypt(hex), StandardCharsets.UTF_8));
        // Hex of odd length, 32 hex digits that encrypt did not produce, and non-hex text must
        // each throw. The non-ASCII name in plain checks that UTF-8 survives the round trip.
        for (String wrong : new String[] {"abc", "00112233445566778899aabbccddeeff", "plain text"}) {
            try {
                crypto.decrypt(wrong);
                fail("decrypted " + wrong);
            } catch (Exception expected) {
            }
        }
    }
}
