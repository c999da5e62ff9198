package com.norlaria.gramophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final AdServer server = AdServer.start();

    public AppTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void launcherOpensTheStartPageOfConfigXmlAndItStaysOpen() throws Exception {
        Host host = Host.start(server);
        assertEquals("file:///android_asset/www/index.html",
                shadowOf((WebView) host.activity.findViewById(100)).getLastLoadedUrl());
        // the page has loaded: Cordova's load timeout (20 s of real time) opens no "Application Error"
        Thread.sleep(21000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pluginIsFoundUnderAdPlayAndRefusesAnUnknownAction() throws Exception {
        // PluginManager answers "Class not found" when no plugin is registered under the service name
        assertEquals(Arrays.asList("Invalid action"), Host.start(server).exec("noSuchAction", "[]"));
    }
}
