/*
 * Shows a theme's details and previews, then lets the user get it and apply it as the launcher's
 * icon pack. onCreate builds the theme model from the intent, and controlView fills in the text,
 * rating and images, from local files when the model has a path and from remote values otherwise.
 * The single button takes one of three routes. An installed theme package is applied directly. A
 * theme not yet on disk goes to the store or is downloaded and unzipped. A pack already on disk is
 * applied from its folder. The isDownload flag, recomputed from disk, picks between getting and
 * applying.
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import ch.calteria.lawnchair.personal.helper.DatabaseAppfilter;
import ch.calteria.lawnchair.personal.model.ConfigSetting;
import ch.calteria.lawnchair.personal.model.ThemeModel;
import ch.calteria.lawnchair.personal.util.AppSetting;
import ch.calteria.lawnchair.personal.util.Constant;
import ch.calteria.lawnchair.personal.util.DownloadManager;
import ch.calteria.lawnchair.personal.util.IconPackTheme;
import ch.calteria.lawnchair.personal.util.ToolUtils;
import ch.calteria.lawnchair.personal.util.Utils;

import com.appsflyer.adx.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.marvelstudio.blackpanther.R;

import java.io.File;

public class PreviewIconPackActivity extends AppCompatActivity {
    private ImageView imgBackground;
    private Button btnDownload;
    private ImageView btnback;
    private RecyclerView grData;
    private TextView tvTitle;
    private RatingBar appinstall_stars;
    private TextView tvPrice;
    private TextView tvSize;
    private ImageView imgHeader;
    private TextView tvDownload;
    /**
     * The theme shown here. A null from loadIntent makes onCreate show a toast and finish before
     * controlView runs.
     */
    ThemeModel datatheme;
    ToolUtils toolutil;
    /**
     * True once the pack is found locally, after the store has been opened, or once a download
     * was unpacked. onResume sets it again from what is on disk. It decides whether the next
     * button press downloads or applies.
     */
    boolean isDownload;
    private FrameLayout btnShare;
    private FrameLayout btnBookmark;
    /**
     * Unpacking dialog. It is created in the download success callback and dismissed by either
     * unzip outcome.
     */
    ProgressDialog pd;
    /**
     * Colour setting for the chosen theme, saved through AppSetting when a theme is applied.
     */
    ConfigSetting configSetting;
    DatabaseAppfilter databaseAppfilter;
    /**
     * Appfilter XML text, read by InsertDatabase on its background thread.
     */
    String dataXml;
    /**
     * Folder of the pack being applied. It is set before InsertDatabase starts, and that task
     * reads appfilter.xml under it.
     */
    String themePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_icon_pack);
        databaseAppfilter = new DatabaseAppfilter(getApplicationContext());
        Intent intent = getIntent();
        toolutil = new ToolUtils(this);
        // The views are looked up before loadIntent, so controlView can fill them.
        initView();
        datatheme = toolutil.loadIntent(intent);
        if (datatheme != null) {
            controlView();
        } else {
            Toast.makeText(this, "Load data fail", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        imgBackground = findViewById(R.id.imgHeader);
        btnDownload = findViewById(R.id.btnDownload);
        btnback = findViewById(R.id.btnback);
        grData = findViewById(R.id.grData);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        appinstall_stars = findViewById(R.id.appinstall_stars);
        tvPrice = findViewById(R.id.tvPrice);
        tvSize = findViewById(R.id.tvSize);
        imgHeader = findViewById(R.id.imgHeader);
        tvDownload = findViewById(R.id.tvDownload);
        btnShare = findViewById(R.id.btnShare);
        btnBookmark = findViewById(R.id.btnBookmark);

    }

    private void controlView() {
        loadTextView(tvTitle, datatheme.getTitle());
        loadTextView(tvPrice, getResources().getString(R.string.price) + datatheme.getPrice());
        loadTextView(tvSize, getResources().getString(R.string.size) + datatheme.getSize());
        loadTextView(tvDownload, getResources().getString(R.string.download) + datatheme.getDownload());
        // An empty rate leaves the stars unchanged. A non-numeric rate throws on parsing, the
        // error is swallowed, and the stars also stay unchanged.
        if (datatheme.getRate() != null && datatheme.getRate().length() > 0) {
            try {
                appinstall_stars.setRating(Float.parseFloat(datatheme.getRate()));
            } catch (Exception e) {

            }
        }

        // A model with a local path shows files from disk. The header loads preview/0.jpg, and the
        // preview grid is filled only if that file exists.
        if (datatheme.getPath() != null) {
            File file = new File(datatheme.getPath() + "/preview/0.jpg");
            if (file.exists()) {
                toolutil.LoadPreviewOffline(grData, datatheme.getPath());
            }
            Glide.with(getApplicationContext()).load(file).into(imgBackground);
        } else {
            // Without a path, the header and the preview grid come from the model's remote values.
            Glide.with(getApplicationContext()).load(datatheme.getBackgroundhead()).into(imgBackground);
            toolutil.LoadPreview(grData, datatheme.getPreview());
        }
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "This is beautiful theme, you will need: https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        // A package name longer than one character marks a store theme, so the button offers
        // installing from the store.
        if (datatheme.getPackagename() != null && datatheme.getPackagename().length() > 1) {
            System.out.println("#packge ============= " + datatheme.getPackagename());
            btnDownload.setText(R.string.install_on_play);

        }
        // Sets the first value of isDownload from disk before the click handler can read it.
        checkDownload();
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Nếu đã cài đặt theme
                if (datatheme.getPackagename() != null && isPackageInstalled(datatheme.getPackagename())) {
                    // The installed package itself becomes the icon pack. The theme's colour is
                    // saved and the launcher is reloaded, with no download or wallpaper step.
                    isDownload = true;
                    configSetting = new ConfigSetting();
                    configSetting.setColor(datatheme.getColor());
                    new IconPackTheme(PreviewIconPackActivity.this).setTheme(datatheme.getPackagename());
                    new AppSetting(getApplication()).initConfigSetting(configSetting);
                    new AppSetting(getApplicationContext()).reloadLauncher();
                    finish();
                } else {
                    if (!isDownload) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Title", datatheme.getTitle());
                        bundle.putInt("android", Build.VERSION.SDK_INT);
                        System.out.println(datatheme.getPackagename());
                        // The store is used when there is a package name or a store link.
                        // isDownload is set so the next press takes the apply branch, until
                        // onResume finds no pack on disk.
                        if ((datatheme.getPackagename() != null && datatheme.getPackagename().length() > 1)
                                || (datatheme.getLink() != null && datatheme.getLink().contains("play.google.com"))) {
                            isDownload = true;
                            // A theme without a link goes to its package's store page.
                            String link = datatheme.getLink() != null ? datatheme.getLink()
                                    : "https://play.google.com/store/apps/details?id=" + datatheme.getPackagename();
                            // Takes the store app's launch intent, then points it at its
                            // URL-handler component with the theme link as data. Without the
                            // store app the link opens in the browser.
                            Intent pIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                            if (pIntent == null) {
                                Utils.openDefaultBrowser(PreviewIconPackActivity.this, link);
                                return;
                            }
                            pIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                            pIntent.setData(Uri.parse(link));
                            startActivity(pIntent);
                        } else {
                            if (datatheme.getLink() != null) {
                                // DownloadManager gets the theme link and reports success or
                                // failure. On success, the file at Constant.pathThemePack plus
                                // Constant.filetype is unzipped with the theme title.
                                new DownloadManager(PreviewIconPackActivity.this, datatheme.getLink(), new DownloadManager.DownloadListnner() {
                                    @Override
                                    public void OnSuceess() {
                                        pd = new ProgressDialog(PreviewIconPackActivity.this);
                                        pd.setMessage(getResources().getString(R.string.unpack));
                                        pd.show();
                                        toolutil.UnZip(Constant.pathThemePack + Constant.filetype, datatheme.getTitle(), new ToolUtils.UnzipListenner() {
                                            @Override
                                            public void OnSucess() {
                                                // Marks the pack as on disk so the next press
                                                // applies it. CreateConfig gets the theme's title,
                                                // content, download count, price, size, rate and
                                                // colour, and the button switches to its apply look.
                                                isDownload = true;
                                                toolutil.CreateConfig(datatheme.getTitle(), datatheme.getContent(), datatheme.getDownload(), datatheme.getPrice(),
                                                        datatheme.getSize(), datatheme.getRate(), datatheme.getColor());
                                                configSetting = new ConfigSetting();
                                                configSetting.setColor(datatheme.getColor());
                                                buttonDownload();
                                                pd.dismiss();
                                            }

                                            @Override
                                            public void OnFileNotFound() {
                                                // If the unzip fails, the dialog is dismissed and
                                                // the button stays in download state. isDownload
                                                // stays false, so the next press downloads again.
                                                Toast.makeText(PreviewIconPackActivity.this, "Can't download file, please try again!", Toast.LENGTH_SHORT).show();
                                                pd.dismiss();
                                            }

                                            @Override
                                            public void OnProcess() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void OnFail() {
                                        // A failed download leaves isDownload false and the button
                                        // unchanged, so pressing again retries.
                                        Toast.makeText(PreviewIconPackActivity.this, "Can't download file, please try again!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // With no package name, no store link and no download link,
                                // nothing can be fetched, so only the connection-failure message
                                // is shown.
                                Toast.makeText(PreviewIconPackActivity.this, getResources().getString(R.string.failconnect), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Applies a local pack. The dialog cannot be cancelled, and a 10000 ms (10
                        // s) handler shows a failure message and closes the screen, unless one of
                        // the three outcomes below removes it first.
                        configSetting = new ConfigSetting();
                        configSetting.setColor(datatheme.getColor());
                        final ProgressDialog progressDialog = new ProgressDialog(PreviewIconPackActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.applythem_process));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        btnDownload.setText("Please Wait...");
                        final Handler timeout = new Handler();
                        timeout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PreviewIconPackActivity.this, "Can't apply theme!", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                finish();
                            }
                        }, 10000);
                        // The title's pack folder is set as the icon pack theme. The same folder
                        // under pathThemePack is used for the appfilter and the wallpaper below.
                        new IconPackTheme(PreviewIconPackActivity.this).setTheme(toolutil.getFolderPack(datatheme.getTitle()));
                        // pathWall and themePath hold the same value: pathThemePack plus the
                        // folder for the title.
                        final String pathWall = Constant.pathThemePack + toolutil.getFolderPack(datatheme.getTitle());
                        themePath = Constant.pathThemePack + toolutil.getFolderPack(datatheme.getTitle());
                        File fileThem = new File(themePath + "/xml/appfilter.xml");
                        // When the appfilter XML exists, it is inserted into the database on a
                        // background task that runs on its own while the steps below continue.
                        if (fileThem.exists()) {
                            try {
                                new InsertDatabase().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        File wallFile = new File(pathWall);
                        if (wallFile.exists()) {
                            // setWall gets the folder path. Both outcomes cancel the timeout, save
                            // the colour setting, reload the launcher and finish, so a failed
                            // wallpaper still applies everything else.
                            toolutil.setWall(pathWall, new ToolUtils.WallpaperCallback() {
                                @Override
                                public void onSuccess() {
                                    timeout.removeCallbacksAndMessages(null);
                                    if (configSetting != null) {
                                        new AppSetting(getApplication()).initConfigSetting(configSetting);
                                    }
                                    progressDialog.dismiss();
                                    new AppSetting(getApplicationContext()).reloadLauncher();
                                    finish();
                                }

                                @Override
                                public void onFail() {
                                    timeout.removeCallbacksAndMessages(null);
                                    LogUtils.log("#Can't set wallpapers");
                                    if (configSetting != null) {
                                        new AppSetting(getApplication()).initConfigSetting(configSetting);
                                    }
                                    progressDialog.dismiss();
                                    new AppSetting(getApplicationContext()).reloadLauncher();
                                    finish();
                                }
                            });
                        } else {
                            // Without the folder, the wallpaper step is skipped and the settings
                            // are applied at once.
                            System.out.println("#Wallpaper not found: " + pathWall);
                            timeout.removeCallbacksAndMessages(null);
                            if (configSetting != null) {
                                new AppSetting(getApplication()).initConfigSetting(configSetting);
                            }
                            progressDialog.dismiss();
                            new AppSetting(getApplicationContext()).reloadLauncher();
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads from disk whether the title's pack is already present, and if so switches the button
     * to its apply look.
     */
    private void checkDownload() {
        isDownload = toolutil.CheckDownload(datatheme.getTitle());
        if (isDownload) {
            buttonDownload();

        }
    }

    /**
     * Changes the button's text and border to the apply style. It does not change isDownload.
     */
    private void buttonDownload() {
        btnDownload.setText(getResources().getString(R.string.apply_theme));
        btnDownload.setBackgroundResource(R.drawable.border_apply);
    }

    /**
     * Only the title can reach here as null. The other calls pass a label joined with the value.
     */
    private void loadTextView(TextView text, String content) {
        if (content != null) {
            text.setText(content);
        }
    }


    /**
     * Asks the package manager for the package's info. NameNotFoundException means the package is
     * not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs again after returning from the store, so a theme installed there gets relabelled at
     * once, and one left uninstalled is not applied from a pack that was never downloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isDownload = toolutil.CheckDownload(datatheme.getTitle());
        if (datatheme.getPackagename() != null && isPackageInstalled(datatheme.getPackagename())) {
            // An installed theme package gets the apply label in blue. A pack that is only on disk
            // keeps the look checkDownload gave it.
            btnDownload.setText("Apply Theme");
            btnDownload.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Loads the pack's appfilter.xml into the database off the main thread. It reads the
     * activity's themePath and writes dataXml, so themePath must be set before execute is called.
     */
    class InsertDatabase extends AsyncTask<Void, Integer, String> {
        String TAG = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                dataXml = ToolUtils.getStringFromFile(themePath + "/xml/appfilter.xml");
                databaseAppfilter.openDataBase();
                databaseAppfilter.insertAppconfig(dataXml);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success or failure, so the database is closed even when the read or
                // the insert throws. The error is only printed.
                databaseAppfilter.close();
            }
            // The result is always null, and onPostExecute only logs it.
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
