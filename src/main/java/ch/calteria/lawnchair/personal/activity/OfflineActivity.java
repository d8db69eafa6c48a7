/*
 * Hosts OfflineThemeFragment as the whole content of the window.
 */
package ch.calteria.lawnchair.personal.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ch.calteria.lawnchair.personal.fragment.OfflineThemeFragment;

/**
 * Shows the themes already unpacked on this device.
 */
public class OfflineActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new OfflineThemeFragment()).commit();
        }
    }
}
