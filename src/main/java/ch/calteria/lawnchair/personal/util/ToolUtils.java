/*
 * Manages theme packs on storage under Constant.pathThemePack: it creates folder layouts and
 * config.xml, extracts a downloaded archive, reads a config back into a ThemeModel, fills preview
 * lists and sets the wallpaper. UnZip and setWall hand the slow work to AsyncTasks and report
 * through UnzipListenner and WallpaperCallback. The listener, output folder and callback live in
 * instance fields, so a second call on the same instance replaces them for any task still running.
 * A successful extraction ends by making the unpacked pack current through IconPackTheme.setTheme,
 * and checkDrawable is shared with IconPackTheme to pick the folder that icons load from.
 */
package ch.calteria.lawnchair.personal.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Xml;

import ch.calteria.lawnchair.personal.adapter.PreviewAdapter;
import ch.calteria.lawnchair.personal.model.ThemeModel;

import com.appsflyer.adx.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ToolUtils {
    private static XmlPullParser xpp = Xml.newPullParser();
    /**
     * Set by setWall and read by WallpaperSet when it finishes.
     */
    WallpaperCallback callback;
    private Context context;
    private String path;
    String zipdefault;
    /**
     * Full folder of the pack being unzipped, for example pathThemePack + "dark/"; handed to
     * setTheme after a successful extraction.
     */
    private String output_theme;
    private UnzipListenner unzipListenner;

    public ToolUtils(Context context) {
        this.context = context;
    }

    // Khoi tao folder default
    public void initFolder(String namePack) {
        // Creates the icons, preview and wallpaper subfolders with their parents, ignoring each
        // result, and writes an empty .nomedia at the root shared by all packs; FileWriter
        // truncates an existing one to empty.
        CreateFolder(Constant.pathThemePack + namePack + "/icons/");
        CreateFolder(Constant.pathThemePack + namePack + "/preview/");
        CreateFolder(Constant.pathThemePack + namePack + "/wallpaper/");
        String nomedia = Constant.pathThemePack + ".nomedia";
        FileWriter fstream;
        try {
            fstream = new FileWriter(nomedia);
            fstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the folder already exists or mkdirs created it, and false only when
     * creation fails.
     */
    public boolean CreateFolder(String name) {
        boolean result = false;
        File file = new File(name);
        if (!file.exists()) {
            if (file.mkdirs())
                result = true;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Folder names are the title lowercased with spaces, hyphens and underscores removed, so
     * "My-Cool_Theme 2" becomes "mycooltheme2"; CreateConfig, CheckDownload and UnZip use the same
     * rule inline, and a null title gives "".
     */
    public String getFolderPack(String title) {
        String folder = "";
        try {
            folder = title.toLowerCase().replaceAll("( |-|_)", "");
        } catch (Exception e) {

        }
        return folder;
    }

    /**
     * An existing config is kept and reported as success without rewriting. The tags written match
     * the cases read by readCionfigXml, with backgroundhead stored as <color>. Title and content
     * are escaped, so "&" or "<" in them keeps the XML readable.
     */
    public boolean CreateConfig(String title, String content, String packageName, String price, String size, String rate, String backgroundhead) {
        Boolean result = false;
        // Same folder rule as getFolderPack, so "Dark Pro" maps to pathThemePack + "darkpro/" +
        // Constant.configfile.
        String name = title.toLowerCase().replaceAll("( |-|_)", "");
        String pathCofig = Constant.pathThemePack + name + "/" + Constant.configfile;
        File file = new File(pathCofig);
        if (file.exists()) {
            System.out.println("Config already...");
            return true;
        }
        String themeContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<resources>\n\t<title>" + TextUtils.htmlEncode(title) + "</title>";
        themeContent += "\n\t<description>" + TextUtils.htmlEncode(String.valueOf(content)) + "</description>";
        themeContent += "\n\t<download>" + packageName + "</download>";
        themeContent += "\n\t<price>" + price + "</price>";
        themeContent += "\n\t<size>" + size + "</size>";
        themeContent += "\n\t<rate>" + rate + "</rate>";
        themeContent += "\n\t<color>" + backgroundhead + "</color>";
        themeContent += "\n</resources>";
        LogUtils.log("#" + themeContent);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(themeContent.getBytes());
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only reached after a write error, so the result is false.
        return result;
    }

    /**
     * Reads the whole file as text; a missing file throws FileNotFoundException to the caller.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        // Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Returns true only when the pack's config.xml exists; otherwise it creates the pack folder as
     * a side effect and returns false either way, and also false on any exception.
     */
    public boolean CheckDownload(String title) {
        try {
            String folt = title.toLowerCase().replaceAll("( |-|_)", "");
            if (new File(Constant.pathThemePack + "/" + folt + "/config.xml").exists()) {
                return true;
            }
            if (!CreateFolder(Constant.pathThemePack + "/" + folt))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For a path such as "dir/dark.zip", the last segment "dark.zip" is removed, leaving "dir/",
     * and that directory plus the folder name go to the background task.
     */
    public void UnZip(String path, String title, UnzipListenner callback) {
        this.unzipListenner = callback;
        String folt = title.toLowerCase().replaceAll("( |-|_)", "");
        output_theme = Constant.pathThemePack + folt + "/";
        this.path = path;
        File file = new File(this.path);
        // A missing file is reported right away on the caller's thread, before any task starts.
        if (file.exists()) {
            String a[] = this.path.split("/");
            String po = a[a.length - 1];
            String f = this.path.replace(po, "");
            zipdefault = file.getName();
            new UnzipTask().execute(f, folt);
        } else {
            callback.OnFileNotFound();
        }
    }

    /**
     * Runs on the UnzipTask thread: prepares the pack folders, opens the archive at path +
     * Constant.filetype, writes each entry under the pack folder, then deletes the archive and
     * returns true. It returns false when the archive is absent or an IOException stops extraction
     * part way.
     */
    private boolean unpackZip(String path, String folt) {
        File fl;
        this.initFolder(folt);
        boolean result = false;
        File file = new File(path + Constant.filetype);
        if (file.exists()) {
            InputStream is = null;
            ZipInputStream zis = null;
            try {
                String filename;
                is = new FileInputStream(file);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();

                    // Need to create directories if not exists, or
                    // it will generate an Exception...
                    if (ze.isDirectory()) {
                        System.out.println("#Folder" + path + folt + "/" + filename);
                        fl = new File(path + folt + "/" + filename);
                        // Canonical paths catch entries such as "../x" that would resolve outside
                        // the base, and those entries are skipped.
                        if (!isInsideFolder(new File(path + folt), fl)) {
                            continue;
                        }
                        fl.mkdirs();
                        continue;
                    }

                    // File entries get the same check against the pack folder and are skipped by
                    // closing the entry.
                    if (!isInsideFolder(new File(Constant.pathThemePack + folt),
                            new File(Constant.pathThemePack + folt + "/" + filename))) {
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fout;
                    try {
                        // Opening fails when the entry's parent folder does not exist yet.
                        fout = new FileOutputStream(Constant.pathThemePack + folt + "/" + filename);
                    } catch (Exception e1) {
                        // Strips the last segment to get the parent, so
                        // "icons/drawable-xhdpi/a.png" creates icons/drawable-xhdpi/ before a
                        // second attempt; if that also fails, the IOException ends extraction.
                        String a[] = filename.split("/");
                        String po = a[a.length - 1];
                        fl = new File(Constant.pathThemePack + folt + "/" + filename.replace(po, ""));
                        fl.mkdirs();
                        fout = new FileOutputStream(Constant.pathThemePack + folt + "/" + filename);
                    }

                    // Copies the entry in chunks of at most 1024 bytes until the stream reports
                    // -1.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();
                }

                zis.close();
                result = true;
                // The archive is deleted only after every entry was handled.
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * parse xml
     */
    public ThemeModel readCionfigXml(String file) {
        // On any read or parse error the model is returned with only the fields read so far.
        ThemeModel model = new ThemeModel();
        XmlPullParser parser = Xml.newPullParser();
        try {
            String config = getStringFromFile(file);
            parser.setInput(new StringReader(config));
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // readText consumes each listed element's end tag, so the loop passes over whitespace
            // and child elements and stops at the closing resources tag; for an element not listed
            // below, its own end tag ends the loop and fields after it stay unset.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                switch (name) {
                    case "title":
                        model.setTitle(readText(parser));
                        break;
                    case "package_name":
                        model.setPackagename(readText(parser));
                        break;
                    case "description":
                        String text = readText(parser);
                        model.setContent(text);
                        break;
                    case "download":
                        model.setDownload(readText(parser));
                        break;
                    case "price":
                        model.setPrice(readText(parser));
                        break;
                    case "size":
                        model.setSize(readText(parser));
                        break;
                    case "rate":
                        model.setRate(readText(parser));
                        break;
                    case "color":
                        model.setColor(readText(parser));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * The trailing separator stops a sibling with a shared prefix from matching: with base
     * "themes/dark", "themes/darkold/x" is rejected while "themes/dark/x" is accepted.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Every line, including the last, gets "\n" appended, so line endings come back as "\n" only.
     */
    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns the element's text and leaves the parser on its end tag; an element with no text
     * returns "" with the parser already on that end tag.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Builds a theme model from the intent extras.
     */
    public ThemeModel loadIntent(Intent iten) {
        // Only the extras that are present override the ThemeModel defaults; absent ones leave the
        // field untouched.
        ThemeModel model = new ThemeModel();
        String preview = iten.getStringExtra("preview");
        if (preview != null) {
            model.setPreview(preview);
        }
        String download = iten.getStringExtra("package_name");
        if (download != null) {
            model.setPackagename(download);
        }
        String path = iten.getStringExtra("path");
        if (path != null) {
            model.setPath(path);
        }
        String link = iten.getStringExtra("link");
        if (link != null) {
            model.setLink(link);
        }
        String backgroundhead = iten.getStringExtra("backgroundhead");
        if (backgroundhead != null) {
            model.setBackgroundhead(backgroundhead);
        }
        String title = iten.getStringExtra("title");
        if (title != null) {
            model.setTitle(title);
        }
        String price = iten.getStringExtra("price");
        if (price != null) {
            model.setPrice(price);
        }
        String size = iten.getStringExtra("size");
        if (size != null) {
            model.setSize(size);
        }
        String packageName = iten.getStringExtra("package_name");
        if (packageName != null) {
            model.setPackagename(packageName);
        }
        String color = iten.getStringExtra("color");
        System.out.println("#color " + color);
        if (color != null) {
            model.setColor(color);
        }
        String content = iten.getStringExtra("content");
        if (content != null) {
            model.setContent(content);
        }
        String down = iten.getStringExtra("download");
        if (down != null) {
            model.setDownload(down);
        }
        String rate = iten.getStringExtra("rate");
        if (rate != null) {
            model.setRate(rate);
        }
        return model;
    }

    /**
     * preview is a JSON array of strings, such as ["a.jpg","b.jpg"], giving two items; invalid
     * JSON stops the copy, and the adapter is still bound with whatever items were read.
     */
    public void LoadPreview(RecyclerView recyclerView, String preview) {
        ArrayList<String> arr = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preview);
            for (int i = 0; i < array.length(); i++) {
                arr.add(array.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreviewAdapter adapter = new PreviewAdapter(context, arr);
        // Three spans laid out horizontally, with each item taking all three, so the items form a
        // single horizontally scrolling row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists every file in the pack's preview folder in listFiles order, which is not sorted, and
     * leaves the list empty when the folder is absent.
     */
    public void LoadPreviewOffline(RecyclerView recyclerView, String path) {
        ArrayList<String> arr = new ArrayList<>();
        File file = new File(path + "/preview");
        if (file.exists()) {
            File[] a = file.listFiles();
            for (int i = 0; i < a.length; i++) {
                arr.add(a[i].getPath());
            }
        }
        PreviewAdapter adapter = new PreviewAdapter(context, arr, true);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Prefers default_wallpaper.jpg and falls back to default_lock_wallpaper.jpg; when neither
     * exists onFail runs at once on the caller's thread.
     */
    public void setWall(String path, WallpaperCallback callback) {
        this.callback = callback;
        System.out.println("#Set wallpaper................................................");
        String url = path + "/wallpaper/default_wallpaper.jpg";
        System.out.println("#path wallpaper " + url);
        File a = new File(url);
        if (a.exists()) {
            new WallpaperSet().execute(a.getPath());
        } else {
            String newURL = path + "/wallpaper/default_lock_wallpaper.jpg";
            File b = new File(newURL);
            if (b.exists()) {
                new WallpaperSet().execute(b.getPath());
            } else {
                System.out.println("#File wallpaper not found !");
                callback.onFail();
            }
        }
    }

    /**
     * OnSucess and setTheme run only if extraction succeeded; otherwise OnFileNotFound runs.
     * OnProcess is called on the background thread.
     */
    private class UnzipTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... params) {
            unzipListenner.OnProcess();
            // params[0] is the archive's directory and params[1] the pack folder name; the boolean
            // is boxed and checked in onPostExecute.
            return unpackZip(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!Boolean.TRUE.equals(result)) {
                unzipListenner.OnFileNotFound();
                return;
            }
            unzipListenner.OnSucess();

            // setTheme runs after OnSucess, so the listener runs while the previous pack is still
            // stored.
            new IconPackTheme(context).setTheme(output_theme);
        }
    }

    /**
     * OnFileNotFound can arrive synchronously from UnZip or later from the task, and OnProcess
     * arrives on a background thread.
     */
    public interface UnzipListenner {
        void OnSucess();

        void OnProcess();

        void OnFileNotFound();
    }

    /**
     * Exactly one callback runs, on the main thread: onSuccess once the wallpaper is set, else
     * onFail.
     */
    private class WallpaperSet extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... url) {

            File fileWallPaper = new File(url[0]);
            // The file is checked again because it may have been removed after setWall checked it.
            if (!fileWallPaper.exists()) {
                LogUtils.log("#Can't set wallpaper, file not found: " + url[0]);
                return false;
            }

            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
            try {
                // Decoding and setting both run off the main thread, and any exception from them
                // is reported as false.
                myWallpaperManager.setBitmap(BitmapFactory.decodeFile(url[0]));
            } catch (Exception e) {
                LogUtils.log("#Can't set wallpaper");
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!Boolean.TRUE.equals(result)) {
                callback.onFail();
                return;
            }
            LogUtils.log("#Wallpaper set success!");

            callback.onSuccess();
        }
    }

    /**
     * Picks a pack's icon density folder, defaulting to drawable-xhdpi when the folder is missing,
     * unreadable or has no subfolders. Otherwise it walks listFiles order, skips drawable-hdpi,
     * and returns the name of the first other subfolder; both branches yield that folder's own
     * name. For subfolders [drawable-hdpi, drawable-xxhdpi] the result is drawable-xxhdpi.
     */
    public static String checkDrawable(Context context, File pathFolderIcon) {
        String result = "drawable-xhdpi";
        if (!pathFolderIcon.exists())
            return result;
        File[] arrFolder = pathFolderIcon.listFiles();
        if (arrFolder == null)
            return result;
        for (File file : arrFolder) {
            if (file.isDirectory()) {
                if (file.getName().equals("drawable-hdpi"))
                    continue;
                if (file.getName().equals("drawable-" + Utils.DisplayMetrics(context)))
                    return "drawable-" + Utils.DisplayMetrics(context);
                else
                    return file.getName();
            }
        }
        return result;
    }

    /**
     * onFail can come synchronously from setWall when neither image exists, or later from
     * WallpaperSet.
     */
    public interface WallpaperCallback {
        void onSuccess();

        void onFail();
    }
}
