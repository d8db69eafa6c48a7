/*
 * Keeps a prebuilt SQLite file from the app's assets as the app's database and fills its appfilter
 * table from icon-pack XML. The constructor fixes DB_PATH to the app data directory, and
 * createDataBase copies the asset there when no file exists. openDataBase runs that copy if needed
 * and then opens the file read-write into myDataBase. query and insertAppconfig both use
 * myDataBase, so openDataBase must succeed before either is called. Otherwise query returns null
 * and insertAppconfig only prints the error. The single parser xpp is reset on each
 * insertAppconfig call, so calls on one instance must not overlap.
 */
package ch.calteria.lawnchair.personal.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import ch.calteria.lawnchair.personal.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.SQLException;

import org.xmlpull.v1.XmlPullParser;

public class DatabaseAppfilter extends SQLiteOpenHelper {
    String DB_PATH = null;
    private static String DB_NAME = Constant.sqlname;
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    private XmlPullParser xpp = Xml.newPullParser();

    /**
     * Version 10 is passed to the helper, so a helper-opened database with a lower stored version
     * goes through onUpgrade.
     */
    public DatabaseAppfilter(Context context) {
        super(context, DB_NAME, null, 10);
        this.myContext = context;
        DB_PATH = context.getApplicationInfo().dataDir+"/";
    }

    /**
     * Does nothing when the file already exists. So an outdated copy is replaced only through
     * onUpgrade, never here.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();

        if (!dbExist) {

            // Opening through the helper first runs onCreate or onUpgrade for version 10 before
            // the asset bytes are written to DB_PATH + DB_NAME.
            this.getReadableDatabase();

            try {

                copyDataBase();

            } catch (IOException e) {
                e.printStackTrace();
                // A part-copied file is not left to be opened as the database.
                new File(DB_PATH + DB_NAME).delete();

            }

        }
    }

    /**
     * Only tests that the file exists: a present but empty or unreadable file still counts as a
     * database.
     */
    private boolean checkDataBase() {

        boolean checkDB = false;

        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            checkDB = dbfile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkDB;
    }

    /**
     * Streams the asset named DB_NAME into DB_PATH + DB_NAME and truncates any existing file. The
     * loop ends when read returns 0 or -1.
     */
    private void copyDataBase() throws IOException {

        InputStream myInput = myContext.getAssets().open(DB_NAME);

        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[10];
        int length;

        while ((length = myInput.read(buffer)) > 0) {

            myOutput.write(buffer, 0, length);

        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Callers must catch java.sql.SQLException, the JDBC type imported here, which wraps the real
     * cause of an open failure.
     */
    public void openDataBase() throws SQLException {

        if (!checkDataBase()) {
            try {
                createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String myPath = DB_PATH + DB_NAME;

        try {

            myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e);
        }

    }

    /**
     * Closes the database opened by openDataBase as well as the helper's own connection.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * When the version rises, the asset is copied again over the file at DB_PATH. This drops any
     * appfilter rows written earlier by insertAppconfig.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (newVersion > oldVersion)

            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }

    /**
     * Runs raw SQL with no bound arguments. Any error, including a null myDataBase, yields null,
     * so callers must null-check the cursor.
     */
    public Cursor query(String sql) {
        try {
            return myDataBase.rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears appfilter and then walks every parser event, inserting one three-value row per known
     * start tag, so the table must have exactly three columns. Attributes are read by position,
     * not by name. Errors inside one tag are caught, so that tag is skipped and parsing goes on.
     * An outer parse error leaves the rows inserted so far in place.
     */
    public void insertAppconfig(String conf) {
        try {
            xpp.setInput(new StringReader(conf));
            myDataBase.execSQL("Delete from appfilter");
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {

                    try {
                        String tag = xpp.getName();
                        if (tag.equals("item")) {
                            // Example: "ComponentInfo{com.example.app/com.example.app.Main}"
                            // splits on "/" into package "com.example.app" and activity
                            // "com.example.app.Main". A value without "/" throws here and the item
                            // is skipped.
                            String componetn = xpp.getAttributeValue(0);
                            String[] c = componetn.split("/");
                            String _package = c[0].replace("ComponentInfo{",
                                    "");
                            String _activity = c[1].replace("}", "");
                            String _drawable = xpp.getAttributeValue(1);
                            myDataBase.execSQL("Insert into appfilter values(?,?,?)",
                                    new Object[]{_package, _activity, _drawable});
                        } else if (tag.equals("scale")) {
                            // Theme-wide entries store the tag name as the key, an empty middle
                            // value, and the tag's first attribute as the file.
                            String _key = "scale";
                            String _url = "";
                            String _file = xpp.getAttributeValue(0);
                            myDataBase.execSQL("Insert into appfilter values(?,?,?)",
                                    new Object[]{_key, _url, _file});
                        } else if (tag.equals("iconupon")) {
                            String _key = "iconupon";
                            String _url = "";
                            String _file = xpp.getAttributeValue(0);
                            myDataBase.execSQL("Insert into appfilter values(?,?,?)",
                                    new Object[]{_key, _url, _file});
                        } else if (tag.equals("iconmask")) {
                            String _key = "iconmask";
                            String _url = "";
                            String _file = xpp.getAttributeValue(0);
                            myDataBase.execSQL("Insert into appfilter values(?,?,?)",
                                    new Object[]{_key, _url, _file});
                        } else if (tag.equals("iconback")) {
                            String _key = "iconback";
                            String _url = "";
                            String _file = xpp.getAttributeValue(0);
                            myDataBase.execSQL("Insert into appfilter values(?,?,?)",
                                    new Object[]{_key, _url, _file});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
