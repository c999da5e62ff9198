package com.norlaria.gramophone;

import static org.robolectric.Shadows.shadowOf;

import adplay.video.api.AdCache;
import adplay.video.api.AdVideoHelper;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/**
 * Starts the app as the launcher does, under Robolectric (the host here), and prints the page it opened:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dactions='init ["1","key"] wait [30] checkAdAvailability [true] showAd [true]' the page then calls the
 * adPlay plugin with each action and its JSON arguments in turn ("wait [s]": s seconds pass), against the ad server
 * stand-in (standin.AdServer), and every message the plugin sends back is printed. Host does Android's own part.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static MainActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends MainActivity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(start, launcher).setup().get();
    }

    @Test
    public void start() throws Exception {
        AdServer server = AdServer.start();
        Host host = Host.start(server);
        System.out.println("opened " + shadowOf((WebView) host.activity.findViewById(100)).getLastLoadedUrl());
        Matcher action = Pattern.compile("(\\w+)\\s*(\\[[^\\]]*\\])?").matcher(System.getProperty("actions", ""));
        while (action.find()) {
            String args = action.group(2) == null ? "[]" : action.group(2);
            System.out.println("> " + action.group(1) + " " + args);
            boolean wait = action.group(1).equals("wait");
            print(wait ? host.waitFor(Integer.parseInt(args.replaceAll("[^0-9]", ""))) : host.exec(action.group(1), args));
            for (Intent intent : host.started)
                System.out.println("  (started " + intent + ")");
            host.started.clear();
            while (host.playing()) {
                System.out.println("  (video at " + host.player.getCurrentPosition() / 1000 + " s, countdown " + AdVideoHelper.timerText.getText()
                        + (AdVideoHelper.skipButton.getVisibility() == View.VISIBLE ? ", skip shown)" : ")"));
                print(host.play(1));
                if (!host.playing() && AdCache.endcardWebView != null && AdCache.endcardWebView.getParent() != null)
                    System.out.println("  (end card shown: " + AdCache.endcardUrl + ")");
            }
        }
        server.stop();
    }

    static void print(java.util.List<String> messages) {
        for (String message : messages)
            System.out.println("  " + message);
    }
}
