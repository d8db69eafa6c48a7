/*
 * Keeps one StandInServer per JVM in a static field. On every call it rewrites the app's static
 * address fields to that server's URL. Because of the rewrite, a test that redirects a field, such
 * as RandomActivity.source or Constant.urlDetail, stops affecting the tests after it once their
 * setUp calls start again.
 */
package ch.calteria.lawnchair.personal;

import ch.calteria.lawnchair.personal.activity.RandomActivity;
import ch.calteria.lawnchair.personal.util.Constant;

import com.appsflyer.adx.utils.UtilsX;
import com.renvitix.store.config.StoreConfig;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import server.StandInServer;

/**
 * Starts the server stand-in in stubs/ once and points the app's address settings at it. Also
 * creates Picasso's content provider, as Android does at app start and Robolectric does not.
 */
public final class StandIns {
    private static StandInServer server;

    /**
     * Synchronized, so that two callers racing on the first call still start only one server.
     */
    public static synchronized StandInServer start() {
        if (server == null) {
            server = StandInServer.start();
        }
        // Run on every call, not only the first, because each Robolectric test gets a fresh
        // application without the provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        String url = server.url();
        Constant.domain = url;
        Constant.urlTheme = url + "/launcher/theme.php?api_key=YOUR_API_KEY";
        Constant.urlDetail = url + "/launcher/detail.php?api_key=YOUR_API_KEY";
        Constant.urlwall = url + "/launcher/wallpaper.php";
        StoreConfig.baseUrl = url + "/store/apps.php?api_key=YOUR_API_KEY";
        UtilsX.API_URL = url + "/ad/api.php";
        RandomActivity.source = url + "/random/";
        return server;
    }
}
