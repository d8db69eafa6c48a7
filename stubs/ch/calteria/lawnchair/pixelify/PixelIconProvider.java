package ch.calteria.lawnchair.pixelify;

import java.util.Calendar;

/**
 * Stand-in for the launcher host program: the date the calendar icon shows.
 */
public class PixelIconProvider {
    private PixelIconProvider() {
    }

    /** Today's day of the month counted from 0, so the 1st gives 0. */
    public static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
    }
}
