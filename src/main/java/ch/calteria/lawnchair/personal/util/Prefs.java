/*
 * Gives this package its own Prefs type, taking all behaviour from the inherited base.
 */
package ch.calteria.lawnchair.personal.util;

import android.content.Context;

public class Prefs extends com.appsflyer.adx.utils.Prefs {
    public Prefs(Context context) {
        super(context);
    }
}
