package ch.calteria.lawnchair.personal.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.calteria.lawnchair.personal.model.ShortcutData;
import ch.calteria.lawnchair.personal.util.Utils;

import com.android.LoadingDialog;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.marvelstudio.blackpanther.R;

public class WebAdActivity extends Activity {
    private WebView webview;
    private Context context;
    /**
     * Set once in onCreate and read later by requestAd, which loads its URL.
     */
    ShortcutData info;
    /**
     * Shared with the WebViewClient callbacks, which dismiss it when the page finishes or fails.
     */
    LoadingDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The dialog is shown before any branching, so each branch below must either dismiss it or
        // leave it to onDestroy.
        progress = LoadingDialog.show(this, getResources().getString(R.string.process_ad_title), null);
        String data = getIntent().getStringExtra("data");
        info = Utils.parseData(data);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("App Install")
                .putContentId(info.getPackage_name()));
        if (info.getUrl() == null && info.getPackage_name() != null) {
            info.setUrl("https://play.google.com/store/apps/details?id=" + info.getPackage_name() + "&referrer=aplus_launcher");
        }
        // An installed package takes priority over any URL; it is launched when it has a launch
        // intent.
        if (DeviceInfoUtils.get().isAppInstall(info.getPackage_name())) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(info.getPackage_name());
            if (intent != null) {
                // NEW_TASK starts the app in its own task, and SINGLE_TOP reuses its top activity
                // if it is already in front.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            // The activity finishes whether or not a launch intent was found.
            finish();
        } else {
            if (info.getUrl() != null) {
                // Any URL containing "play.google.com", including the one built above, opens the
                // store by package name rather than by the URL itself; without a package name the
                // URL itself is opened.
                if (info.getUrl().contains("play.google.com")) {
                    if (info.getPackage_name() != null) {
                        Utils.openStore(WebAdActivity.this, info.getPackage_name());
                    } else {
                        Utils.openDefaultBrowser(WebAdActivity.this, info.getUrl());
                    }
                    progress.dismiss();
                    finish();
                } else {
                    // Order matters: requestAd creates webview, which setContentView then shows.
                    requestAd();
                    setContentView(webview);
                }
            } else {
                // With no installed app and no URL there is nothing to open, so the activity
                // closes at once.
                progress.dismiss();
                finish();
            }
        }
    }

    /**
     * Builds a transparent, JavaScript-enabled WebView whose client keeps all navigation out of
     * the page: the first load shows the ad, and any later URL closes it.
     */
    public void requestAd() {
        webview = new WebView(this);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog stays up until the first page finishes loading.
                progress.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload fires for failed subresources too, not just the main page, so any
                // failing resource closes the ad.
                super.onReceivedError(view, request, error);
                progress.dismiss();
                LogUtils.log("#Error request");
                finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("ad://close")) {
                    finish();
                    return true;
                }
                // Every other link is handed to whichever app handles ACTION_VIEW, so the WebView
                // never follows a link itself.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // A link that no installed app handles only closes the ad.
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
                return true;
            }
        });
        // A long press anywhere on the ad closes it.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                finish();
                return true;
            }
        });
        // If loadUrl throws, the dialog is dismissed and the activity closes, as on a page error.
        try {
            webview.loadUrl(info.getUrl());
        } catch (Exception ex) {
            ex.printStackTrace();
            progress.dismiss();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the installed-app path, which finishes without dismissing, and any exit while the
        // page is still loading.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
