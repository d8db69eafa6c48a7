/*
 * Shared static settings: asset and database file names, the external-storage theme folder, and
 * server endpoints built from domain. They are plain mutable static fields read by other classes,
 * such as DatabaseAppfilter and DownloadManager.
 */
package ch.calteria.lawnchair.personal.util;

import android.os.Environment;

public class Constant {

	public static String TYPE_WEBVIEW = "webview";
	public static String TYPE_BANNER = "banner";

	public static String configfile = "config.xml";
	public static String dbPath = "data//launcher33/sql/";
	public static String sqlname = "launcher3.db";
	/**
	 * domain is decoded once at class initialisation, and the url fields below are concatenated
	 * from it at that moment. Reassigning domain later does not change them.
	 */
	public static String domain = ConvertUrl.decode("173eda0b11fed6da722e60278d181f8d5ab58faa0000515800d61d2da448a13a");
	/**
	 * Ends with a slash because DownloadManager appends the file name directly to this path.
	 */
	public static String pathThemePack = Environment.getExternalStorageDirectory() + "/launcher33/";
	public static String urlTheme = domain + "/launcher/theme.php?api_key=YOUR_API_KEY";
	public static String urlDetail = domain + "/launcher/detail.php?api_key=YOUR_API_KEY";
	public static String urlDesktop = domain + "/launcher/desktop.php?api_key=YOUR_API_KEY";
	public static String urlwall = domain + "/launcher/wallpaper.php";
	public static String filetype = "theme.themepack";

}
