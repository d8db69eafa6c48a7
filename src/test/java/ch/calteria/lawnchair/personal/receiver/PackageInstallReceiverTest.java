/*
 * Checks that PackageInstallReceiver starts InstallActivity only for an added package whose APK
 * carries assets/appfilter.xml. install() registers each package with Robolectric's package
 * manager and backs it with resources read from a real zip file, so the receiver can open that
 * package's assets. added() then hands the receiver an ACTION_PACKAGE_ADDED intent whose data is
 * "package:<name>".
 */
package ch.calteria.lawnchair.personal.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import ch.calteria.lawnchair.personal.activity.InstallActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** PackageInstallReceiver: a newly added icon pack (assets/appfilter.xml) is offered in InstallActivity. */
@RunWith(RobolectricTestRunner.class)
public class PackageInstallReceiverTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void anAddedIconPackIsOfferedAndOtherPackagesAreNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.plain", null);
        install("com.example.iconpack", "<resources/>");

        // Called directly: Robolectric registers manifest receivers by action only, without the
        // package scheme, so a broadcast with package data would not reach it.
        added("com.example.plain");
        // The plain package has an APK but no appfilter, so nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        added("com.example.iconpack");
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), offer.getComponent().getClassName());
        // The offer names the package in its "package" extra.
        assertEquals("com.example.iconpack", offer.getStringExtra("package"));
    }

    private static void added(String packageName) {
        new PackageInstallReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Installs a package whose apk holds assets/appfilter.xml when appfilter is not null. */
    private void install(String packageName, String appfilter) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        File apk = temp.newFile(packageName + ".apk");
        // With appfilter null the zip is written with no entries, which is still a readable
        // archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            if (appfilter != null) {
                zip.putNextEntry(new ZipEntry("assets/appfilter.xml"));
                // UTF-8, so non-ASCII text in the XML survives.
                zip.write(appfilter.getBytes("UTF-8"));
            }
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Robolectric's package manager answers a resource lookup for this package with these
        // resources.
        ShadowPackageManager.resources.put(packageName, new Resources(assets, null, null));
    }
}
