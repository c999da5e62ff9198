/*
 * Tests the plugin's actions as the page calls them through Host: init's sync and downloads, the
 * availability checks, the banner and video ads, dispose and test mode. Each test gets its own
 * AdServer and stops it afterwards. The static init() runs the plugin's init and then advances 30
 * seconds, so the SDK's next poll runs too, and returns the messages of both. Assertions check the
 * returned messages, the calls the server recorded, the files in CacheFiles' download directory
 * and the stored config.
 */
package adplay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adplay.video.api.AdCache;
import adplay.video.api.AdPlay;
import adplay.video.api.AdVideoHelper;
import adplay.video.api.CacheFiles;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.norlaria.gramophone.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Call;
import standin.AdServer;

/** The adPlay plugin's actions as the page runs them: MainActivity, the plugin through Cordova's bridge, the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdPlayPageTest {
    /**
     * A field initializer that can throw, which is why the constructor declares throws Exception.
     */
    final AdServer server = AdServer.start();
    /**
     * The application context, used to find the download directory and to load the stored config.
     */
    final Context app = RuntimeEnvironment.getApplication();

    public AdPlayPageTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    // init and the SDK's next poll (30 s later)
    static List<String> init(Host host) throws Exception {
        // The two arguments reach the sync request as applicationId and developerId.
        List<String> messages = host.exec("init", "[\"1\",\"key\"]");
        // The poll's messages are added after init's, so availability sent by either call is seen.
        messages.addAll(host.waitFor(30));
        return messages;
    }

    @Test
    public void initSyncsDownloadsAndTellsThePage() throws Exception {
        server.offer("video1", "imageBanner1");
        List<String> messages = init(Host.start(server));
        // The message list is the failure text, showing what did arrive.
        assertTrue(messages.toString(), messages.contains("onAdAvailable,true") && messages.contains("onAdAvailable,Banner"));
        JsonObject sync = server.calls("sync").get(0).json();
        assertEquals("1", sync.get("applicationId").getAsString());
        assertEquals("key", sync.get("developerId").getAsString());
        assertEquals(1, server.calls("ip").size());
        assertTrue(sync.get("userData").getAsString().contains("Tehran"));
        // Only one sync happens in the 30 seconds after init.
        assertEquals(1, server.calls("sync").size());
        // Each file the ads need must be byte for byte the server's copy.
        for (String name : new String[]{"video.mp4", "image-portrait.png", "close.png"})
            assertArrayEquals(name, Files.readAllBytes(Paths.get("stubs/data/adserver", name)),
                    Files.readAllBytes(new File(CacheFiles.getDownloadDir(app), name).toPath()));
    }

    @Test
    public void availabilityChecksAnswerReadyAds() throws Exception {
        server.offer("video1", "imageBanner1");
        Host host = Host.start(server);
        init(host);
        // The answer covers the kind asked for and the banner: [true] finds the video ad, [false]
        // finds nothing of its kind, and the banner is reported both times.
        assertEquals(asList("onAdAvailable,true", "onAdAvailable,Banner"), host.exec("checkAdAvailability", "[true]"));
        assertEquals(asList("onAdNotAvailable,false", "onAdAvailable,Banner"), host.exec("checkAdAvailability", "[false]"));
        assertEquals(asList("onAdAvailable,Banner"), host.exec("checkFullscreenBannerAvailability", "[]"));
    }

    @Test
    public void nothingReadyIsNotAvailableAndShowAdFails() throws Exception {
        // No ads offered.
        server.offer();
        Host host = Host.start(server);
        // Before init the check answers "not available" rather than failing.
        assertEquals(asList("onAdNotAvailable,true"), host.exec("checkAdAvailability", "[true]")); // before init
        assertFalse(init(host).toString().contains("onAdAvailable"));
        assertEquals(asList("onAdNotAvailable,true"), host.exec("checkAdAvailability", "[true]"));
        assertEquals(asList("onAdNotAvailable,Banner"), host.exec("checkFullscreenBannerAvailability", "[]"));
        // With nothing ready, showAd fails at once.
        assertEquals(asList("onAdFail"), host.exec("showAd", "[true]"));
    }

    @Test
    public void aBannerNotYetDownloadedFailsAndIsKeptForLater() throws Exception {
        server.offer("imageBanner1");
        Host host = Host.start(server);
        init(host);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Removing close.png from the cached names makes the banner look not fully downloaded.
        CacheFiles.fileNames.remove("close.png");
        assertEquals(asList("onAdFail"), host.exec("showFullscreenBannerAd", "[]"));
        // The failed show added no view.
        assertEquals(children, content.getChildCount());
        CacheFiles.fileNames.add("close.png");
        // With the file back, the same banner shows, so the failure did not discard it.
        assertEquals(asList(), host.exec("showFullscreenBannerAd", "[]"));
        assertEquals(children + 1, content.getChildCount());
    }

    @Test
    public void showAdPlaysTheVideoWithItsCountdownThenTheEndCard() throws Exception {
        server.offer("video1");
        Host host = Host.start(server);
        init(host);
        assertEquals(asList(), host.exec("showAd", "[true]"));
        // The video ad's activity runs in landscape.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.ad.get().getResources().getConfiguration().orientation);
        assertTrue(host.playing());
        // The countdown starts at "03"; after 2 seconds it reads "01" with the skip button still
        // hidden, and after 2 more the skip button shows and the timer hides.
        assertEquals("03", AdVideoHelper.timerText.getText().toString());
        host.play(2);
        assertEquals("01", AdVideoHelper.timerText.getText().toString());
        assertEquals(View.INVISIBLE, AdVideoHelper.skipButton.getVisibility());
        host.play(2);
        assertEquals(View.VISIBLE, AdVideoHelper.skipButton.getVisibility());
        assertEquals(View.INVISIBLE, AdVideoHelper.timerText.getVisibility());
        // Five more seconds end the video with reward and put the end card first in the ad's
        // content view.
        assertEquals(asList("onAdComplete,true"), host.play(5));
        assertSame(AdCache.endcardWebView, ((ViewGroup) host.ad.get().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("video1", server.calls("shown").get(0).json().get("tokenId").getAsString());
        assertEquals("video1", server.calls("view").get(0).json().get("tokenId").getAsString());
        // An ad once shown is no longer available.
        assertEquals(asList("onAdNotAvailable,true"), host.exec("checkAdAvailability", "[true]"));
    }

    @Test
    public void disposeStopsTheAdsAndTheConfigKeepsIt() throws Exception {
        server.offer("video1", "imageBanner1");
        Host host = Host.start(server);
        init(host);
        // dispose answers nothing; afterwards the video and the banner both fail to show, and no
        // view is added.
        assertEquals(asList(), host.exec("dispose", "[]"));
        assertEquals(asList("onAdFail"), host.exec("showAd", "[true]"));
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        assertEquals(asList("onAdFail"), host.exec("showFullscreenBannerAd", "[]"));
        assertEquals(children, content.getChildCount());
        // dispose stores neverShowPopup in the config, so it survives the app's next start.
        assertTrue(AdCache.loadConfigObject(app).getBoolean("neverShowPopup"));
        // the app's next start: its ad is still stored, yet none is shown
        host = Host.start(server);
        assertFalse(init(host).toString().contains("onAdAvailable"));
        assertTrue(AdPlay.suppressed);
        assertEquals(asList("onAdNotAvailable,true"), host.exec("checkAdAvailability", "[true]"));
        assertEquals(asList("onAdFail"), host.exec("showAd", "[true]"));
    }

    @Test
    public void testModeReachesTheServersRequest() throws Exception {
        server.offer("video1");
        Host host = Host.start(server);
        // Set before init, so the first sync carries storedKey "Test" and no ip call is made.
        host.exec("setTestMode", "[true]");
        init(host);
        assertEquals("Test", server.calls("sync").get(0).json().get("storedKey").getAsString());
        assertTrue(server.calls("ip").isEmpty());
        // test ads are synced again after 5 minutes; now without the test mode
        host.exec("setTestMode", "[false]");
        // Five minutes later the test ads are synced again, now with an empty storedKey and an ip
        // call.
        host.waitFor(300);
        List<Call> syncs = server.calls("sync");
        assertEquals("", syncs.get(syncs.size() - 1).json().get("storedKey").getAsString());
        assertFalse(server.calls("ip").isEmpty());
    }
}
