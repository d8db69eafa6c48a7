/*
 * Reacts to package broadcasts. When a newly added package ships an appfilter.xml asset, it starts
 * InstallActivity with that package name and the action "success". Any failure, such as an unknown
 * package or a missing asset, is swallowed, so nothing is started. Removals are only logged.
 */
package ch.calteria.lawnchair.personal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import ch.calteria.lawnchair.personal.activity.InstallActivity;

public class PackageInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

			// getDataString gives a "package:"-prefixed URI string, so the scheme is stripped to
			// leave the bare package name.
			String package_proc = packageName.replace("package:", "");
            try{
				System.out.println("Icon: "+package_proc);
                AssetManager assetManager = context.getPackageManager().getResourcesForApplication(package_proc).getAssets();
                // only icon packs ship an appfilter.xml; otherwise this throws and nothing is started
                assetManager.open("appfilter.xml").close();
				Intent  installIntent = new Intent(context, InstallActivity.class);
				installIntent.putExtra("action", "success");
				installIntent.putExtra("package", package_proc);
				// NEW_TASK is needed because the activity is started from a receiver context
				// rather than an Activity.
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(installIntent);
			}catch (Exception e)
            {

            }
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

			Log.i("Uninstalled:", packageName + "package name of the program");
		}

	}


}
