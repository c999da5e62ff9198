/*
 * Tests the full-screen banner. After init and an availability check, showFullscreenBannerAd adds
 * an overlay as the last child of the activity's content view. The overlay's second button runs
 * the ad's action, which starts an ACTION_VIEW intent and reports an "action" call to the server.
 * Its first button removes the overlay and reports a view. Listener wraps the listener AdPlay
 * holds after init: it forwards to that listener and counts onAdClose. buttons() and overlay() are
 * shared with the app ad and end card tests.
 */
package adplay;

import static org.junit.Assert.*;

import adplay.video.api.AdPlay;
import adplay.video.api.CacheFiles;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlaria.gramophone.Host;

import ir.garnoRen.plugin.adPlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** showFullscreenBannerAd puts the banner overlay on the app; its action and close buttons. */
@RunWith(RobolectricTestRunner.class)
public class AdPlayBannerTest {
    private final AdServer server;

    public AdPlayBannerTest() throws Exception {
        server = AdServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the SDK's listener after init (the plugin's), counting also onAdClose, which the plugin does not pass on */
    static class Listener extends adPlayListener {
        /**
         * Read once, when the Listener is constructed, so it must be created after init has set
         * AdPlay.listener and before AdPlay.listener is replaced.
         */
        final adPlayListener page = AdPlay.listener;
        /**
         * How many times onAdClose came; it is not forwarded to the page.
         */
        int closed;

        public void onAdComplete(boolean state) {
            page.onAdComplete(state);
        }

        public void onAdFail() {
            page.onAdFail();
        }

        public void onAdAvailable(boolean isVideo) {
            page.onAdAvailable(isVideo);
        }

        public void onInstallationComplete() {
            page.onInstallationComplete();
        }

        public void onAdClose() {
            closed++;
        }
    }

    /**
     * Depth-first, parent before children; a Button that is also a ViewGroup is added and then
     * searched too. found is appended to and returned, so callers pass a new list.
     */
    static List<Button> buttons(View v, List<Button> found) {
        if (v instanceof Button)
            found.add((Button) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            buttons(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** the overlay the banner put last on the app's screen */
    static View overlay(Host host) {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The overlay is taken as the last child, the one added on top of the app's views.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerOverlayActionOpensTheAdsIntentAndReportsItCloseCompletesTheAd() throws Exception {
        server.offer("videoBanner1");
        Host host = Host.start(server);
        host.exec("init", "[\"app1\",\"dev1\"]");
        Listener listener = new Listener();
        // Swapped in after init, so onAdClose is counted while the other callbacks still reach the
        // page.
        AdPlay.listener = listener;
        assertTrue(host.exec("checkFullscreenBannerAvailability", "[]").contains("onAdAvailable,Banner"));
        Host.decoder(new File(CacheFiles.getDownloadDir(host.activity), "video.mp4").getAbsolutePath());

        // Showing the banner sends the page no message.
        assertEquals(Arrays.asList(), host.exec("showFullscreenBannerAd", "[]"));
        View overlay = overlay(host);
        List<Button> buttons = buttons(overlay, new ArrayList<Button>());
        // Exactly two buttons: close at index 0, action at index 1.
        assertEquals(2, buttons.size());
        assertEquals("Open", buttons.get(1).getText().toString());

        buttons.get(1).performClick();
        List<String> messages = host.settle();
        Intent intent = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.baseUrl() + "landing.html", intent.getDataString());
        assertEquals(1, server.calls("action").size());
        assertEquals("videoBanner1", server.calls("action").get(0).json().get("tokenId").getAsString());
        // The banner's action is reported as "3"; the end card reports "1" and the notification
        // "5".
        assertEquals("3", server.calls("action").get(0).json().get("action").getAsString());
        // The banner's action completes the ad without reward (false).
        assertEquals(Arrays.asList("onAdComplete,false"), messages);

        buttons.get(0).performClick();
        assertEquals(Arrays.asList("onAdComplete,false"), host.settle());
        // Closing detaches the overlay, reaches onAdClose once and sends a view report for the
        // same token.
        assertNull(overlay.getParent());
        assertEquals(1, listener.closed);
        assertEquals("videoBanner1", server.calls("view").get(0).json().get("tokenId").getAsString());
    }
}
