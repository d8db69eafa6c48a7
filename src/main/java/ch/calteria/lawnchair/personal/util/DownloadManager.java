/*
 * Downloads one file into Constant.pathThemePack as soon as it is constructed. A progress dialog
 * is shown and a partial wake lock held while an AsyncTask reads the URL. The file is saved under
 * the URL's last path segment. The listener is told OnSuceess or OnFail on the UI thread when the
 * task finishes normally.
 */
package ch.calteria.lawnchair.personal.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.marvelstudio.blackpanther.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
	private String url;
	private Activity activity;
	private ProgressDialog mProgressDialog;
	private String fileName;
	String path = Constant.pathThemePack;
	DownloadListnner downloadListnner;

	public interface DownloadListnner{
		public void OnSuceess();

		public void OnFail();
	}
	public DownloadManager(Activity activity, String url,final DownloadListnner downloadListnner) {
		this.downloadListnner=downloadListnner;
		this.url = url;
		this.activity = activity;
		// Example: a URL ending in "/files/theme.themepack" is saved as "theme.themepack". A URL
		// without "/" keeps the whole string as the name.
		fileName = url.substring(url.lastIndexOf('/') + 1);
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(activity.getResources().getString(
				R.string.download_title));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so back presses and outside touches do not dismiss it. The cancel
		// listener runs only if cancel() is called on the dialog.
		mProgressDialog.setCancelable(false);

		final DownloadTask downloadTask = new DownloadTask(activity);
		downloadTask.execute(url);

		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				downloadTask.cancel(true);
				dialog.dismiss();
			}
		});
	}

	/**
	 * doInBackground returns null for a saved file and an error string for a non-200 reply or an
	 * exception.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			// The target folder is created before any file is written into it.
			new ToolUtils(context).CreateFolder(path);
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();
				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(path + fileName);
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// stop if the task was cancelled
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) ((total * 100) / fileLength));
					output.write(data, 0, count);
				}

			} catch (Exception e) {
				return e.toString();
			} finally {
				// Close errors are ignored, and the connection is disconnected on every exit path.
				try {
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}

				} catch (IOException ignored) {
				}

				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		/**
		 * Runs on the thread that called execute, before doInBackground starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// keep the CPU awake while the download runs
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
					.getName());
			mWakeLock.acquire();
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			mProgressDialog.dismiss();
			// doInBackground returns null only when the file was saved whole.
			if (result == null) {
				downloadListnner.OnSuceess();
			} else {
				downloadListnner.OnFail();
			}
		}
	}
}
