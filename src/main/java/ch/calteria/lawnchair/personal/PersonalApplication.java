/*
 * Runs once per process before any activity starts, and hands the application context to the ad
 * SDK's static helpers so that their calls without a context work from then on.
 */
package ch.calteria.lawnchair.personal;

import android.app.Application;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;

/**
 * Gives the helpers that are called without a context (Prefs.get(), DeviceInfoUtils.get(),
 * NetworkUtils.isNetworkOnline()) the application context before any screen starts.
 */
public class PersonalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Prefs.get(), which returns null until init has run.
        Prefs.init(this);
        DeviceInfoUtils.init(this);
        NetworkUtils.init(this);
    }
}
