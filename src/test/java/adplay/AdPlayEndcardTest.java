/*
 * Tests WebAppInterface, the object the SDK registers as "Android" on its end card and web banner
 * WebViews, by calling its methods directly as the page's script would. The first test reads the
 * ad with ATW, runs its action with DA, adds data with SD, downloads an app through installPackage
 * and shows a toast. The second test plays a video ad, replays and closes it, and then makes a web
 * ad fail. After each call Host settles the main looper and returns the messages the page
 * received.
 */
package adplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adplay.video.api.AdCache;
import adplay.video.api.AdPlay;
import adplay.video.api.AdVideoHelper;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.norlaria.gramophone.Host;

import ir.garnoRen.plugin.WebAppInterface;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;

/** What the end card page asks of the app through its Android object (WebAppInterface). */
@RunWith(RobolectricTestRunner.class)
public class AdPlayEndcardTest {
    private final AdServer server;

    public AdPlayEndcardTest() throws Exception {
        server = AdServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The Robolectric shadow returns the object added under the name "Android"; the cast fails if
     * another type was registered.
     */
    static WebAppInterface androidOf(android.webkit.WebView page) {
        return (WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
    }

    @Test
    public void pageReadsTheAdRunsItsActionSendsDataInstallsAndToasts() throws Exception {
        server.offer("video1");
        Host host = Host.start(server);
        host.exec("init", "[\"app1\",\"dev1\"]");
        // The end card WebView exists once init has run.
        WebAppInterface page = androidOf(AdCache.endcardWebView);

        // ATW, then DA with the ad's fields as the end card passes them
        JSONObject ad = new JSONObject(page.ATW());
        assertEquals("video1", ad.getString("tokenId"));
        // DA takes every argument as a string, so the number and boolean fields are turned into
        // strings with "" +.
        page.DA("" + ad.getInt("actionNumber"), ad.getString("intentAction"), ad.getString("intentData"), ad.getString("intentExtra"),
                ad.getString("intentType"), ad.getString("intentPackageName"), "" + ad.getInt("intentFlags"), "" + ad.getBoolean("intentChooser"));
        // The end card's action completes the ad with reward (true), unlike the banner's false.
        assertEquals(Arrays.asList("onAdComplete,true"), host.settle());
        Intent intent = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.baseUrl() + "landing.html", intent.getDataString());
        assertEquals("1", server.calls("action").get(0).json().get("action").getAsString());
        assertEquals("video1", server.calls("action").get(0).json().get("tokenId").getAsString());

        // SD: the page's value joins the ad's data and is sent with a view of the ad
        page.SD("rating", "5");
        // Settling lets the view report reach the server before it is checked.
        host.settle();
        assertEquals("5", new JSONObject(page.ATW()).getString("rating"));
        assertEquals("video1", server.calls("view").get(0).json().get("tokenId").getAsString());
        assertEquals("5", server.calls("view").get(0).json().getAsJsonObject("extra").get("rating").getAsString());

        // installPackage: the app's download, offered for install; the page's onInstallationComplete once it is there
        page.installPackage(server.baseUrl() + "files/com.example.advertised.apk", "", "com.example.advertised");
        assertEquals(Arrays.asList(), host.settle());
        AdPlayAppAdTest.installed(host);
        // Before the package exists this call sends nothing; once installed it sends
        // onInstallationComplete once; a later call sends nothing again.
        page.onInstallationComplete("com.example.advertised");
        assertEquals(Arrays.asList(), host.settle());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.advertised";
        // Only registers the package, without the broadcast that AdPlayAppAdTest.install delivers.
        shadowOf(host.activity.getPackageManager()).installPackage(app);
        page.onInstallationComplete("com.example.advertised");
        assertEquals(Arrays.asList("onInstallationComplete"), host.settle());
        page.onInstallationComplete("com.example.advertised");
        assertEquals(Arrays.asList(), host.settle());

        page.showToast("Thanks");
        host.settle();
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageReplaysClosesCompletesOnlyOnceAndFails() throws Exception {
        // Both a video ad and a web ad are offered.
        server.offer("video1", "web1");
        Host host = Host.start(server);
        host.exec("init", "[\"app1\",\"dev1\"]");
        // Waits for the SDK's next poll, so both ads are downloaded before they are shown.
        host.waitFor(30);
        AdPlayBannerTest.Listener listener = new AdPlayBannerTest.Listener();
        AdPlay.listener = listener;
        WebAppInterface page = androidOf(AdCache.endcardWebView);

        host.exec("showAd", "[true]");
        assertTrue(host.playing());
        // Playing to the end completes the ad with reward and puts the end card into the ad
        // activity's content view.
        assertEquals(Arrays.asList("onAdComplete,true"), host.play(10));
        assertSame(host.ad.get().findViewById(android.R.id.content), AdCache.endcardWebView.getParent());

        // A replay plays the video again, but its end sends the page no second onAdComplete.
        page.replay();
        host.settle();
        assertTrue(host.playing());
        assertEquals(Arrays.asList(), host.play(10));
        assertSame(host.ad.get().findViewById(android.R.id.content), AdCache.endcardWebView.getParent());

        // Closing finishes the ad activity and reaches onAdClose once.
        page.close();
        assertTrue(host.ad.get().isFinishing());
        assertEquals(1, listener.closed);
        // A completion from the page after the close is not passed on.
        page.onAdComplete("true");
        assertEquals(Arrays.asList(), host.settle());

        // the web ad's page
        host.exec("showAd", "[false]");
        // The web ad's WebView is shown in the ad activity's content view.
        assertSame(AdCache.webBannerView.getParent(), host.ad.get().findViewById(android.R.id.content));
        androidOf(AdCache.webBannerView).onAdFail();
        // The web page's failure reaches the page as onAdFail and finishes the ad activity.
        assertEquals(Arrays.asList("onAdFail"), host.settle());
        assertTrue(host.ad.get().isFinishing());
    }
}
