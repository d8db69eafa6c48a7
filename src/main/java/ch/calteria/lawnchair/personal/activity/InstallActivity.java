/*
 * Offers to apply the icon pack named by the "package" extra in an alert banner, whose action view
 * holds the apply and dismiss buttons. If there are no extras or no package, the activity finishes
 * at once. Applying strips a "package:" prefix, sets that package as the icon pack theme, shows a
 * toast, hides the alert and opens the launcher. Dismissing, swiping away or timing out the alert
 * finishes the screen.
 */
package ch.calteria.lawnchair.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ch.calteria.lawnchair.Launcher;
import ch.calteria.lawnchair.personal.util.IconPackTheme;

import com.marvelstudio.blackpanther.R;
import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;

public class InstallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because it becomes the alert's action view. No content view is
        // set, so the buttons are looked up on this view, not on the activity.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_button, null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String packageName = extras.getString("package");
            if (packageName != null) {
                // The alert lasts 50000 ms (50 s) unless it is swiped away or hidden by a button.
                // Any hide runs the listener, which finishes the activity.
                Alerter.create(this)
                        .enableSwipeToDismiss()
                        .setBtnAction(v)
                        .setBackgroundColorInt(getResources().getColor(R.color.dark_gray))
                        .setDuration(50000L)
                        .setTitle(getResources().getString(R.string.install_title))
                        .setText(getResources().getString(R.string.install_message))
                        .setOnHideListener(new OnHideAlertListener() {
                            @Override
                            public void onHide() {
                                finish();
                            }
                        })
                        .show();
                Button btnAplly = v.findViewById(R.id.btnAplly);
                Button btnDismiss = v.findViewById(R.id.btnDismiss);
                btnAplly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A value such as "package:com.example.pack" becomes "com.example.pack". A
                        // value without the prefix passes through unchanged.
                        String themePackage = packageName.replace("package:", "");
                        new IconPackTheme(InstallActivity.this).setTheme(themePackage);
                        Toast.makeText(InstallActivity.this, "Successfully applied the theme package", Toast.LENGTH_SHORT).show();
                        Alerter.hide();
                        startActivity(new Intent(InstallActivity.this, Launcher.class));
                        finish();
                    }
                });
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Alerter.hide();
                        finish();
                    }
                });
            } else {
                // Without a package there is nothing to offer either.
                finish();
            }
        } else {
            // With no extras at all there is no package to offer, so the screen closes.
            finish();
        }

    }
}
