/*
 * Runs a first-launch flow: a fading splash, then a start card, then a choice between a custom
 * theme and the default one. With custom chosen, Next requests theme details from the network,
 * downloads the pack, unzips it and loads its appfilter XML into a database in the background. It
 * then applies the pack's wallpaper, icon pack and color, reloads the launcher and finishes. State
 * moves between these steps through fields: requestCallback fills url, title and the other strings
 * that download() and LoadSuccess() read later, and themePath is set before InsertDatabase reads
 * it. Failures re-enable Next so the user can retry, and each path that finishes the activity also
 * stores first_run as false.
 */
package ch.calteria.lawnchair.personal.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.calteria.lawnchair.Launcher;
import ch.calteria.lawnchair.Utilities;
import ch.calteria.lawnchair.personal.helper.DatabaseAppfilter;
import ch.calteria.lawnchair.personal.model.ConfigSetting;
import ch.calteria.lawnchair.personal.util.AppSetting;
import ch.calteria.lawnchair.personal.util.Constant;
import ch.calteria.lawnchair.personal.util.DownloadManager;
import ch.calteria.lawnchair.personal.util.IconPackTheme;
import ch.calteria.lawnchair.personal.util.ToolUtils;

import com.amqtech.permissions.helper.a.a_2;
import com.amqtech.permissions.helper.a.c_2;
import com.appsflyer.adx.InterstitialAd;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.RequestCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.marvelstudio.blackpanther.R;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.b.b_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    ToolUtils toolUtils;
    /**
     * Shown while the pack is being unzipped; it is dismissed by LoadSuccess or by the
     * file-not-found callback.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created while the activity is being built on the main thread, so every postDelayed runnable
     * below runs on the UI thread.
     */
    Handler handler = new Handler();

    private ImageView imgSplash;
    private FrameLayout bg_background;
    private FrameLayout imgblur;
    private ShapeRipple shapripper;
    private LinearLayout layout_splash;
    private FrameLayout btnStart;
    private TextView btnViewPrivacy;
    private LinearLayout layout_start;
    private LinearLayout layout_custom_themes;
    private Button btnNext;
    private LinearLayout themes_custom;
    private FrameLayout themes_default;
    private ImageView imgCurrentBackground,app1;
    private ImageView app2;
    private ImageView app3;
    private ImageView app4;
    private ImageView app5;
    /**
     * True sends Next down the download path and false skips it. It starts true, and it is set to
     * true again when the themes card appears.
     */
    private boolean custom_stye = true;
    /**
     * These stay null until requestCallback.onCompleted parses the server reply; download() and
     * the unzip callbacks read them afterwards.
     */
    private String download, price, rate, size, title, url, color;
    private String app_id;
    ConfigSetting configSetting;

    /**
     * NetworkUtils calls this from the thread started in downloadFile, so every piece of UI work
     * inside it is posted through runOnUiThread.
     */
    private RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onCompleted(String host) {

            JSONObject jsonObject;
            try {
                // All seven keys are required, because getString throws JSONException when a key
                // is missing. A reply without, for example, "color" goes to the catch branch and
                // nothing is downloaded.
                jsonObject = new JSONObject(host);
                url = jsonObject.getString("link");
                title = jsonObject.getString("title");
                size = jsonObject.getString("size");
                price = jsonObject.getString("price");
                download = jsonObject.getString("download");
                rate = jsonObject.getString("rate");
                color = jsonObject.getString("color");
                // download() touches views and the progress dialog, so it has to run on the main
                // thread.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        download();
                    }
                });
            } catch (JSONException e) {
                // This runs on the request thread, so the toast is shown from the main thread.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SplashActivity.this, "Can't Download Theme", Toast.LENGTH_SHORT).show();
                    }
                });
                // The Launcher opens without the theme being applied. first_run is left unchanged
                // and this activity is not finished here.
                startActivity(new Intent(getApplicationContext(), Launcher.class));
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed() {
            System.out.println("#Sync Error");
            // The user is told, and Next can be pressed again.
            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.failconnect), Toast.LENGTH_SHORT).show();
                    btnNext.setEnabled(true);
                }
            });
        }
    };
    /**
     * Written by InsertDatabase on its background thread, holding the raw appfilter XML text.
     */
    String dataXml = null;
    /**
     * Set by the first unzip success so that the appfilter insert runs at most once for each
     * instance of this activity.
     */
    boolean inset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mProgressDialog = new ProgressDialog(this);
        toolUtils = new ToolUtils(this);
        databaseAppfilter = new DatabaseAppfilter(getApplicationContext());

        initView();
        System.out.println("#" + Prefs.get().getBoolean("first_run", true));
        // Fills up to five preview slots with icons of installed system apps.
        ArrayList<Drawable> lst = Appinstalled();

        // Each slot has its own try, so a short list fills only the front slots. With three icons,
        // app1 to app3 are set, get(3) throws IndexOutOfBoundsException, the exception is
        // swallowed, and app4 and app5 keep their layout images.
        if (lst.size() > 0) {
            try {
                if (lst.get(0) != null) {
                    app1.setImageDrawable(lst.get(0));
                }
            } catch (Exception e) {
            }
            try {
                if (lst.get(1) != null) {
                    app2.setImageDrawable(lst.get(1));
                }
            } catch (Exception e) {
            }
            try {
                if (lst.get(2) != null) {
                    app3.setImageDrawable(lst.get(2));
                }
            } catch (Exception e) {
            }
            try {
                if (lst.get(3) != null) {
                    app4.setImageDrawable(lst.get(3));
                }
            } catch (Exception e) {
            }
            try {
                if (lst.get(4) != null) {
                    app5.setImageDrawable(lst.get(4));
                }
            } catch (Exception e) {
            }
        }

        shapripper = findViewById(R.id.shapripper);
        shapripper.setRippleShape(new b_2());

        // The fade lasts 2000 ms, the same as the delay below, so the start card appears just as
        // the fade ends.
        YoYo.with(Techniques.FadeIn).duration(2000).playOn(imgSplash);


        // After 2 s the splash is hidden and the blurred backdrop and start card fade and slide
        // in.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_splash.setVisibility(View.INVISIBLE);

                imgblur.setVisibility(View.VISIBLE);
                layout_start.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.SlideInUp).duration(700).playOn(layout_start);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(layout_start);
                YoYo.with(Techniques.FadeIn).duration(1000).playOn(imgblur);
            }
        }, 2000);

        // Chained delays: the start card zooms out over 700 ms and is swapped for the themes card
        // after 700 ms. 800 ms after that, 1500 ms from the click, the custom option is
        // highlighted and custom_stye is forced back to true.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.ZoomOut).duration(700).playOn(layout_start);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_start.setVisibility(View.GONE);
                        layout_custom_themes.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.ZoomIn).duration(700).playOn(layout_custom_themes);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                custom_stye = true;
                                themes_custom.setBackgroundResource(R.drawable.bg_select_themes);
                                YoYo.with(Techniques.Bounce).duration(500).playOn(themes_custom);


                            }
                        }, 800);

                    }
                }, 700);
            }
        });
        // Written on every onCreate: all-apps opacity is set to 0 and the white Google icon
        // preference is turned on.
        Utilities.getPrefs(this)
                .setFloatPref("pref_allAppsOpacitySB", 0f, true);
        Utilities.getPrefs(this)
                .setBooleanPref("pref_enableWhiteGoogleIcon", true, true);
    }

    /**
     * Returns icons only for launchable system apps whose package name contains "contacts", "mms",
     * "camera", "browser" or "vending"; user-installed apps are never included. Order follows
     * getInstalledApplications. An app whose icon lookup throws NameNotFoundException is skipped,
     * and an empty list leaves every preview slot untouched.
     */
    public ArrayList<Drawable> Appinstalled() {
        ArrayList<Drawable> lst = new ArrayList<>();
        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            // Apps without a launcher entry are dropped before the system-flag test.
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) == null) continue;
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // System application
                if (packageInfo.packageName.contains("contacts") || packageInfo.packageName.contains("mms")
                        || packageInfo.packageName.contains("camera") || packageInfo.packageName.contains("browser")) {
                    try {
                        lst.add(this.getPackageManager().getApplicationIcon(packageInfo.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (packageInfo.packageName.contains("vending")) {
                    try {
                        lst.add(this.getPackageManager().getApplicationIcon(packageInfo.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return lst;
    }

    private void initView() {
        // Sent with the detail request in downloadFile to identify this app.
        app_id = this.getResources().getString(R.string.app_id);
        TextView app_name = findViewById(R.id.app_name);
        app_name.setText(this.getResources().getString(R.string.app_name));

        shapripper = findViewById(R.id.shapripper);
        //Animation
        imgSplash = findViewById(R.id.imgSplash);
        Drawable drawableSplash = getResources().getDrawable(R.mipmap.ic_launcher);
        imgSplash.setImageDrawable(drawableSplash);
        layout_splash = findViewById(R.id.layout_splash);
        btnStart = findViewById(R.id.btnStart);
        btnViewPrivacy = findViewById(R.id.btnViewPrivacy);
        layout_start = findViewById(R.id.layout_start);
        bg_background = findViewById(R.id.bg_background);
        btnViewPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://"));
                startActivity(i);
            }
        });

        layout_custom_themes = findViewById(R.id.layout_custom_themes);
        imgCurrentBackground = findViewById(R.id.imgCurrentBackground);

        // The preview shows the device's current wallpaper, read once here when the view is built.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();


        imgCurrentBackground.setImageDrawable(wallpaperDrawable);
        app1 = findViewById(R.id.app1);
        app2 = findViewById(R.id.app2);
        app3 = findViewById(R.id.app3);
        app4 = findViewById(R.id.app4);
        app5 = findViewById(R.id.app5);

        themes_custom = findViewById(R.id.themes_custom);
        themes_default = findViewById(R.id.themes_default);

        // Selecting custom highlights that card, clears the default card's background and sets the
        // flag that Next reads.
        themes_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themes_custom.setBackgroundResource(R.drawable.bg_select_themes);
                YoYo.with(Techniques.Bounce).duration(500).playOn(themes_custom);
                themes_default.setBackgroundDrawable(null);
                custom_stye = true;

            }
        });

        // With this chosen, Next only stores first_run as false and finishes, with no network
        // request.
        themes_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                custom_stye = false;
                themes_default.setBackgroundResource(R.drawable.bg_select_themes);
                YoYo.with(Techniques.Bounce).duration(500).playOn(themes_default);
                themes_custom.setBackgroundDrawable(null);
            }
        });

        imgblur = findViewById(R.id.imgblur);

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled on each press so that repeated taps cannot start parallel requests.
                // onFailed, the download's OnFail and OnFileNotFound enable it again.
                // onPermissionDenied does nothing, so after a refusal Next stays disabled.
                btnNext.setEnabled(false);
                if (custom_stye) {
                    // The storage permission is checked only on API 23 and above. Below that,
                    // createDataBase is not called here and the download starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int write = getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (write == PackageManager.PERMISSION_GRANTED) {
                            try {
                                // A failure to create the database is only logged, and the
                                // download still goes ahead.
                                databaseAppfilter.createDataBase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            downloadFile();
                        } else {
                            new c_2(SplashActivity.this)
                                    .withAppName(getResources().getString(R.string.app_name))
                                    .withPermission(new a_2(com.amqtech.permissions.helper.a.b_2.WRITE_EXTERNAL_STORAGE))
                                    .withPermissionFlowCallback(new c_2.a_2() {
                                        @Override
                                        public void onPermissionGranted(a_2 permissionApp) {
                                            // After the grant, the flag is recorded and the
                                            // Constant.dbPath folder is created before the
                                            // database, then the download starts as in the granted
                                            // branch.
                                            Prefs.get().setBoolean("isWriteStorage", true);
                                            new ToolUtils(SplashActivity.this).CreateFolder(Constant.dbPath);
                                            try {
                                                databaseAppfilter.createDataBase();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            downloadFile();
                                        }

                                        @Override
                                        public void onPermissionDenied(a_2 permissionApp) {
                                        }

                                    }).launch();
                        }
                    } else {
                        downloadFile();
                    }
                } else {
                    Prefs.get().setBoolean("first_run", false);
                    finish();
                }
            }
        });
    }

    /**
     * The request is sent from a fresh thread and its result arrives in requestCallback. The app
     * id is appended to the detail URL, so an app_id of "42" adds "&app_id=42".
     */
    public void downloadFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.postEncryptedContent(Constant.urlDetail + "&app_id=" + app_id, null, requestCallback);
            }
        }).start();
    }

    private void download() {
        // Anything that is not a .themepack link counts as "no theme". An empty link or one ending
        // in ".zip" marks first run as done and opens the Launcher without downloading.
        if (url.isEmpty() || !url.endsWith(".themepack")) {
            Prefs.get().setBoolean("first_run", false);
            startActivity(new Intent(getApplicationContext(), Launcher.class));
            finish();
        } else {
            new DownloadManager(this, url, new DownloadManager.DownloadListnner() {
                @Override
                public void OnSuceess() {
                    // This keeps only the file name after the last slash: "a/b/dark.themepack"
                    // gives "dark.themepack", which is then looked up under
                    // Constant.pathThemePack.
                    String strZip = url.substring((url.lastIndexOf('/')) + 1);
                    //Loading theme....
                    SplashActivity.this.mProgressDialog.setMessage(getResources().getString(R.string.w8tite));
                    // The dialog cannot be cancelled, so it stays up until LoadSuccess or
                    // OnFileNotFound dismisses it.
                    SplashActivity.this.mProgressDialog.setCancelable(false);
                    SplashActivity.this.mProgressDialog.show();
                    toolUtils.UnZip(Constant.pathThemePack + "/" + strZip, toolUtils.getFolderPack(title), new ToolUtils.UnzipListenner() {
                        @Override
                        public void OnProcess() {

                            System.out.println("Processing...");
                        }

                        @Override
                        public void OnSucess() {
                            toolUtils.CreateConfig(title, "Default", download, price, size, rate, color);
                            // This must be assigned before InsertDatabase is executed, because its
                            // doInBackground reads this field and not a parameter.
                            themePath = Constant.pathThemePack + toolUtils.getFolderPack(title);
                            // The insert runs at most once for each activity, even if this
                            // callback fires again, and only when the pack contains
                            // xml/appfilter.xml.
                            if (!inset) {
                                inset = true;
                                if ((new File(themePath + "/xml/appfilter.xml")).exists()) {
                                    try {
                                        new InsertDatabase().execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String mTitle = Constant.pathThemePack + toolUtils.getFolderPack(title);

                            // Both outcomes end in LoadSuccess, but only a successful wallpaper
                            // also stores the theme color.
                            toolUtils.setWall(mTitle, new ToolUtils.WallpaperCallback() {
                                @Override
                                public void onSuccess() {
                                    LoadSuccess();
                                    // This runs after LoadSuccess has already called finish().
                                    // finish() does not stop the current method, so the color
                                    // config is still saved.
                                    configSetting = new ConfigSetting();
                                    configSetting.setColor(color);
                                    new AppSetting(getApplication()).initConfigSetting(configSetting);
                                }

                                @Override
                                public void onFail() {
                                    LoadSuccess();
                                }
                            });


                        }

                        @Override
                        public void OnFileNotFound() {
                            System.out.println("File not found");
                            // Unzipping found no pack file, so the dialog closes and Next can be
                            // pressed again.
                            mProgressDialog.dismiss();
                            btnNext.setEnabled(true);
                        }
                    });
                }

                @Override
                public void OnFail() {
                    Toast.makeText(SplashActivity.this, "Can't Download Theme", Toast.LENGTH_SHORT).show();
                    btnNext.setEnabled(true);
                }
            });

        }

    }


    String themePath;

    /**
     * Applies the icon pack named after the theme, reloads the launcher, marks first run as done,
     * shows a full-screen ad and closes this activity, in that order.
     */
    public void LoadSuccess() {
        mProgressDialog.dismiss();
        new IconPackTheme(this).setTheme(toolUtils.getFolderPack(title));
        new AppSetting(getApplication()).reloadLauncher();
        Prefs.get().setBoolean("first_run", false);
        new InterstitialAd(SplashActivity.this, getResources().getString(R.string.placement_full)).showAd();
        finish();
    }

    /**
     * Created in onCreate and shared by the Next handlers, which create the database, and by
     * InsertDatabase, which opens it, inserts and closes it.
     */
    DatabaseAppfilter databaseAppfilter;

    /**
     * Loads the pack's appfilter XML into databaseAppfilter off the main thread. It reads the
     * outer themePath field and writes the outer dataXml field.
     */
    class InsertDatabase extends AsyncTask<Void, Integer, String> {
        String TAG = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // A missing or unreadable file throws here and skips the insert, but the finally
                // block still closes the database.
                dataXml = ToolUtils.getStringFromFile(themePath + "/xml/appfilter.xml");
                databaseAppfilter.openDataBase();
                databaseAppfilter.insertAppconfig(dataXml);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The database is closed on every path; errors from reading or inserting are only
                // logged.
                databaseAppfilter.close();
            }
            // The result is always null, so onPostExecute logs the text "null".
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d(TAG + " onProgressUpdate", "You are in progress update ... " + values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG + " onPostExecute", "" + result);
        }
    }
}
