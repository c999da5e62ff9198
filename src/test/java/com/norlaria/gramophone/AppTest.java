package com.norlaria.gramophone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherOpensTheStartPageOfConfigXml() throws Exception {
        MainActivity activity = AppStart.launch();
        assertEquals("file:///android_asset/www/index.html",
                shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
    }

    @Test
    public void pluginIsFoundUnderAdPlayAndRefusesAnUnknownAction() throws Exception {
        Page page = new Page(AppStart.launch());
        // PluginManager answers "Class not found" when no plugin is registered under the service name
        assertEquals(Arrays.asList("Invalid action"), page.exec("noSuchAction", "[]"));
    }
}
