package com.appsflyer.adx;

import android.app.Activity;

/**
 * Base activity of the screens that show ads.
 */
public class BaseAdActivity extends Activity {
}
