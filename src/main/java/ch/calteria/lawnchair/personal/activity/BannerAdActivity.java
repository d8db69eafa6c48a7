/*
 * Shows a medium banner ad for a shortcut's placement, or opens the shortcut's app if it is
 * already installed. onCreate parses the shortcut from the "data" extra. If its package is
 * installed, it starts that package's launch intent when there is one and finishes. It then builds
 * an AdView with styling and refresh properties and binds it to the layout's ad container through
 * setView. The ad listener drives the screen: a received or displayed ad sets isShow and reveals
 * the close button, while an error or a click finishes the activity. A delayed task closes the
 * screen after 10 seconds if no ad has arrived.
 */
package ch.calteria.lawnchair.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.calteria.lawnchair.personal.model.ShortcutData;
import ch.calteria.lawnchair.personal.util.Utils;

import com.android.LoadingDialog;
import com.appsflyer.adx.Ad;
import com.appsflyer.adx.AdView;
import com.appsflyer.adx.BaseAdActivity;
import com.appsflyer.adx.OnAdViewListener;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.marvelstudio.blackpanther.R;

import java.util.HashMap;

public class BannerAdActivity extends BaseAdActivity {
    ImageView btnCloseAd;
    LinearLayout adPlace;
    /**
     * Default placement, replaced by the shortcut's placement id whenever that is non-null.
     */
    String placementid = "350";
    /**
     * Set by the listener once an ad is received or displayed. The 10-second check reads it to
     * decide whether to close.
     */
    boolean isShow = false;
    AdView adView;

    private LoadingDialog process;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        // Loading dialog shown while the ad loads. The listener dismisses it on display or error,
        // and onDestroy dismisses it if it is still showing.
        process = LoadingDialog.show(BannerAdActivity.this, getResources().getString(R.string.process_ad_title), null);

        Intent intent = getIntent();
        ShortcutData data = Utils.parseData(intent.getStringExtra("data"));
        // If the shortcut's package is already installed, its launch intent, when it has one, is
        // started and this activity is finished.
        if (DeviceInfoUtils.get().isAppInstall(data.getPackage_name())) {
            Intent LaunchIntent = getPackageManager()
                    .getLaunchIntentForPackage(data.getPackage_name());
            if (LaunchIntent != null) {
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(LaunchIntent);
            }
            finish();
        }


        if (data.getPlacement_id() != null) {
            placementid = data.getPlacement_id();
        }

        //Set extended properties for AdView
        HashMap<String, String> extProps = new HashMap<>();
        extProps.put(AdView.AD_SIZE, "medium"); // size of the ad view
        extProps.put(AdView.AD_TITLE_COLOR, "#faa700");// title color hex code
        extProps.put(AdView.AD_DESC_COLOR, "#636363"); // description color hex code
        extProps.put(AdView.AD_BUTTON_TEXT_COLOR, "#0dbf00");// button text color hex code
        extProps.put(AdView.AD_REFRESH, "120000"); // The interval in millisec an ad should be refreshed.
        //Create AdView object
        adView = new AdView(BannerAdActivity.this, placementid, extProps);
        //Set listener
        adView.setAdListener(new OnAdViewListener() {
            @Override
            public void onReceived(Ad ad) {
                //Display ad
                isShow = true;
                btnCloseAd.setVisibility(View.VISIBLE);
                // Calls setView a second time after the call in onCreate, so the view lookups and
                // the container binding run again.
                setView();
            }

            @Override
            public void onDisplayed(Ad ad) {
                isShow = true;
                process.dismiss();
                btnCloseAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad) {
                //Ad view error
                process.dismiss();
                finish();
            }

            @Override
            public void onClick(Ad ad) {
                //Ad view clicked
                finish();
            }
        });
        // Binds the container before any ad arrives. btnCloseAd is first assigned here, through
        // initView, and the listener callbacks use it.
        setView();

        // After 10000 ms (10 s) the activity finishes, unless a callback has set isShow by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShow) {
                    finish();
                }
            }
        }, 10000);
    }

    private void setView() {
        initView();
        adView.setAdContainer(adPlace);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("placement", placementid);
    }

    /**
     * Looks up the close button and the ad container, and makes the close button finish the
     * activity.
     */
    private void initView() {
        btnCloseAd = findViewById(R.id.btnCloseAd);
        adPlace = findViewById(R.id.adPlacement);
        btnCloseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The launch path and the timeout finish the activity without dismissing the dialog, so it
        // is dismissed here while it still shows.
        if (process != null && process.isShowing()) {
            process.dismiss();
        }
    }

}
