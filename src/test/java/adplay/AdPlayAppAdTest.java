/*
 * Tests, under Robolectric, that an ad whose action is an app download offers the downloaded APK
 * for install and, once the package appears, opens the app and tells the page
 * onInstallationComplete. Each test gets its own AdServer, started in the constructor and stopped
 * in tearDown, and drives the page's plugin calls through Host, which returns the messages the
 * page received. installed() checks the last started intent against the APK file under
 * stubs/data/adserver. install() plays the package manager's part: it adds the package with a
 * launcher activity and hands ACTION_PACKAGE_ADDED to the manifest receivers itself.
 * AdPlayEndcardTest reuses installed().
 */
package adplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import com.norlaria.gramophone.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AdServer;

/** An advertised app is downloaded, offered for install, and once installed opened, with onInstallationComplete. */
@RunWith(RobolectricTestRunner.class)
public class AdPlayAppAdTest {
    /**
     * The advertised package; the expected APK file name, the install checks and the opened
     * component are all derived from it.
     */
    static final String APP = "com.example.advertised";
    private final AdServer server;

    public AdPlayAppAdTest() throws Exception {
        // JUnit builds a new instance for each test method, so every test has a fresh server,
        // which tearDown stops.
        server = AdServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the install intent the app started: the downloaded APK, as the server has it */
    static String installed(Host host) throws Exception {
        // The install intent is taken as the most recently started one, so this must run right
        // after the step that starts the download, before anything else starts an activity.
        Intent install = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The content URI must resolve through the app's ContentResolver to exactly the bytes of
        // the stub file, so the download arrived whole.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/data/adserver/" + APP + ".apk").toPath()),
                host.activity.getContentResolver().openInputStream(install.getData()).readAllBytes());
        // The last segment is the name the download was saved under: APP for the banner's
        // download, APP + ".apk" for the update dialog's.
        return install.getData().getLastPathSegment();
    }

    /** Android installs the package (with a launcher activity) and tells the manifest's receivers */
    static List<String> install(Host host) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.versionCode = 2;
        // Registering the package lets the SDK's package manager lookups find it as installed.
        shadowOf(host.activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(APP, APP + ".Main");
        // A launcher activity with a MAIN/LAUNCHER filter gives the package a launch intent, which
        // the test expects the SDK to start.
        shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        // Robolectric's own sendBroadcast leaves out the manifest receivers whose filter has a data scheme
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP));
        // Only manifest receivers whose filter matches the package: data are returned; exactly one
        // is expected.
        List<ResolveInfo> receivers = host.activity.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        for (ResolveInfo receiver : receivers)
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(RuntimeEnvironment.getApplication(), added);
        // The messages the page got in answer to the install.
        return host.settle();
    }

    @Test
    public void appAdsActionDownloadsTheAppWhoseInstallOpensItAndTellsThePage() throws Exception {
        // Chooses the ad the server hands out when the SDK syncs.
        server.offer("imageBanner1");
        Host host = Host.start(server);
        host.exec("init", "[\"app1\",\"dev1\"]");
        // contains is used because the call can return other messages besides the banner's.
        assertTrue(host.exec("checkFullscreenBannerAvailability", "[]").contains("onAdAvailable,Banner"));
        host.exec("showFullscreenBannerAd", "[]");
        // Buttons in tree order: index 0 is the close button and index 1 the action button, as in
        // AdPlayBannerTest.
        List<Button> buttons = AdPlayBannerTest.buttons(AdPlayBannerTest.overlay(host), new ArrayList<Button>());
        assertEquals("Install", buttons.get(1).getText().toString());

        buttons.get(1).performClick();
        // The click starts the download but sends the page nothing.
        assertEquals(Arrays.asList(), host.settle());
        assertEquals(APP, installed(host));

        // The first install of the advertised package tells the page once and launches the app.
        assertEquals(Arrays.asList("onInstallationComplete"), install(host));
        Intent opened = host.started.get(host.started.size() - 1);
        assertEquals(APP, opened.getComponent().getPackageName());
        // the next install of it is none of the ad's business
        assertEquals(Arrays.asList(), install(host));
    }

    @Test
    public void updateAdsDialogUpdateDownloadsTheNewVersionForInstall() throws Exception {
        // This ad asks for the update with a dialog as soon as init has run, without any show
        // call.
        server.offer("update1");
        Host host = Host.start(server);
        host.exec("init", "[\"app1\",\"dev1\"]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 2 of the advertised app is out", shadowOf(dialog).getMessage().toString());

        // The positive button starts the download; like the banner's action it sends the page
        // nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(), host.settle());
        assertEquals(APP + ".apk", installed(host));
        // The update's install is reported to the page like the app ad's.
        assertEquals(Arrays.asList("onInstallationComplete"), install(host));
    }
}
