/*
 * Checks two shared helpers. BitmapUtils.toGrayscale returns a new bitmap the size of its source,
 * drawn through a ColorMatrixColorFilter. LoadingDialog.show opens a titled dialog that cannot be
 * cancelled.
 */
package com.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared helpers: the grey, faded bitmap copy and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class GrayscaleAndLoadingDialogTest {
    @Test
    public void toGrayscaleDrawsTheBitmapThroughAColourMatrixOntoANewCopy() {
        Bitmap colour = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // A solid red source makes the recorded erase colour, 0xffff0000, easy to match in the
        // shadow's description.
        colour.eraseColor(Color.RED);
        Bitmap grey = BitmapUtils.toGrayscale(colour);
        assertEquals(4, grey.getWidth());
        assertEquals(2, grey.getHeight());
        // The copy has an alpha channel even though the source is fully opaque.
        assertTrue(grey.hasAlpha());
        // Legacy graphics record what is drawn instead of filtering the pixels.
        assertEquals("Bitmap (4 x 2)\nBitmap (4, 2) erased with 0xffff0000 with ColorMatrixColorFilter",
                shadowOf(grey).getDescription());
    }

    @Test
    public void loadingDialogShowsItsTitleAndCannotBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The null third argument is accepted, and the dialog is showing as soon as show returns,
        // on an activity that setup has taken to the resumed state.
        LoadingDialog dialog = LoadingDialog.show(activity, "Loading...", null);
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
