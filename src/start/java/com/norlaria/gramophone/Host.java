package com.norlaria.gramophone;

import static org.robolectric.Shadows.shadowOf;

import adplay.video.api.AdCache;
import adplay.video.api.AdPlay;
import adplay.video.api.AdVideoHelper;
import adplay.video.api.AdViewBuilder;
import adplay.video.api.CacheFiles;
import adplay.video.api.ConfigKey;
import adplay.video.api.DownloadHelper;
import adplay.video.api.RemoteApi;

import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import ir.garnoRen.adPlayCordova.adPlayCordovaInterface;
import ir.garnoRen.bazaarIAB.adPlayIAB;
import ir.garnoRen.plugin.adPlay;
import ir.garnoRen.plugin.adPlayActivity;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.RobolectricInternals;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.AdServer;
import standin.BazaarBilling;

/**
 * The host's part for runs and tests of the adPlay plugin under Robolectric, against standin.AdServer: what Android
 * does on its own, and no more: it runs what the app posts and waits for the app's background work, finishes loading
 * the pages of the app's web views, the start page's too (onPageStarted, onPageFinished), starts adPlayActivity from
 * the intent the app started (turning the screen when it asks for landscape), prepares the ad's video for its
 * VideoView and plays it to its end (completion); the store (standin.BazaarBilling, unpaid) is there to bind, and
 * its purchase screen answers.
 * Every other intent the app starts is kept in {@link #started}.
 */
public class Host {
    public final AdServer server;
    public final BazaarBilling store;
    public final MainActivity activity;
    public final Page page;
    public final List<Intent> started = new ArrayList<Intent>();
    public ActivityController<adPlayActivity> ad;
    public MediaPlayer player;
    private final Map<WebView, String> loaded = new HashMap<WebView, String>();
    private Object prepared;
    private IntentSenderRequest answered;

    private Host(AdServer server, BazaarBilling store, MainActivity activity) throws Exception {
        this.server = server;
        this.store = store;
        this.activity = activity;
        loadPages();
        this.page = new Page(activity);
    }

    /** a new start of the app (the SDK's state as in a new process) pointed at the server, its saved config kept */
    public static Host start(AdServer server) throws Exception {
        // robolectric.properties instruments the app's packages: they read the host's clock (set to today's date here)
        // and their static fields can start again from their defaults and static initializers
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        for (Class<?> c : new Class<?>[]{AdPlay.class, AdCache.class, CacheFiles.class, AdVideoHelper.class, DownloadHelper.class,
                AdViewBuilder.class, adPlay.class, adPlayCordovaInterface.class, adPlayIAB.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    f.set(null, Array.get(Array.newInstance(f.getType(), 1), 0));
                }
            }
            RobolectricInternals.performStaticInitialization(c);
        }
        RemoteApi.baseUrl = server.baseUrl();
        Context app = RuntimeEnvironment.getApplication();
        AdPlay.stats = AdCache.loadConfigObject(app);
        AdPlay.stats.put(ConfigKey.ipApi.name(), server.ipApi());
        AdCache.saveConfig(app);
        AdPlay.stats = null;
        BazaarBilling store = new BazaarBilling(app);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.farsitel.bazaar", "Billing"), store);
        return new Host(server, store, AppStart.launch());
    }

    /** cordova.exec from the page, then the host's part: every message the plugin sends back */
    public List<String> exec(String action, String jsonArgs) throws Exception {
        List<String> messages = page.exec(action, jsonArgs);
        messages.addAll(settle());
        return messages;
    }

    /** time passes on the device: the app's timers run when they come due, each followed by the host's part */
    public List<String> waitFor(int seconds) throws Exception {
        List<String> messages = new ArrayList<String>();
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        for (long to = 0; to != end; ) {
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            to = next > 0 && next < end ? next : end;
            ShadowLooper.idleMainLooper(Math.max(0, to - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
            messages.addAll(settle());
        }
        return messages;
    }

    /** the video plays on for the given seconds; at its end the VideoView calls its completion listener */
    public List<String> play(int seconds) throws Exception {
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < seconds && playing(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(300); // the app's progress task reads the position every 250 ms
            messages.addAll(settle());
            if (!player.isPlaying() && AdVideoHelper.videoView != null && player.getCurrentPosition() >= player.getDuration())
                shadowOf(AdVideoHelper.videoView).getOnCompletionListener().onCompletion(player);
            messages.addAll(settle());
        }
        return messages;
    }

    /** a video is on the ad screen, prepared and not yet ended */
    public boolean playing() {
        return AdVideoHelper.videoView != null && prepared == AdVideoHelper.videoView;
    }

    /** runs what is due until the app is quiet: the main looper, the app's background work, the host's own part */
    public List<String> settle() throws Exception {
        List<String> messages = new ArrayList<String>();
        for (int quiet = 0, round = 0; quiet < 3 && round < 1000; round++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
            messages.addAll(page.poll());
            busy |= loadPages() | startActivities() | prepareVideo() | storeScreen();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        return messages;
    }

    /** the app's code runs on a thread of its own (other than waiting in a sleep) */
    static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = t.getValue();
            if (t.getKey() == Thread.currentThread() || stack.length == 0 || stack[0].getMethodName().equals("sleep"))
                continue;
            for (StackTraceElement e : stack)
                if (e.getClassName().startsWith("adplay.") || e.getClassName().startsWith("ir.garnoRen."))
                    return true;
        }
        return false;
    }

    /** the web engine: the app's web views (its start page's among them) start and finish loading their pages */
    boolean loadPages() throws Exception {
        boolean any = false;
        for (WebView view : new WebView[]{activity.findViewById(100), AdCache.endcardWebView, AdCache.trackWebView,
                AdCache.webBannerView, AdCache.preloadWebView}) {
            String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
            if (url == null || url.startsWith("javascript:") || url.equals(loaded.get(view)))
                continue;
            loaded.put(view, url);
            try (InputStream in = new URL(url).openStream()) {
                in.readAllBytes();
            } catch (Exception e) {
                // the page still finishes, without its content
            }
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
            any = true;
        }
        return any;
    }

    /** the activities the app starts: adPlayActivity is built from its intent, the others are kept in started */
    boolean startActivities() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
            any = true;
            if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(adPlayActivity.class.getName()))
                continue;
            ad = Robolectric.buildActivity(adPlayActivity.class, intent).setup();
            int asked = ad.get().getRequestedOrientation();
            if ((asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    && ad.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                RuntimeEnvironment.setQualifiers("+land");
                ad.configurationChange();
            }
        }
        return any;
    }

    /** the store's purchase screen, opened by the app for a result, answers it */
    boolean storeScreen() {
        IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null || request == answered)
            return false;
        answered = request;
        ActivityResult screen = store.purchaseScreen();
        shadowOf(activity).callOnActivityResult(request.requestCode, screen.getResultCode(), screen.getResultData());
        return true;
    }

    /** the VideoView opens and prepares its player, then calls its prepared listener */
    boolean prepareVideo() throws Exception {
        if (AdVideoHelper.videoView == null || prepared == AdVideoHelper.videoView)
            return false;
        prepared = AdVideoHelper.videoView;
        String path = shadowOf(AdVideoHelper.videoView).getVideoPath();
        decoder(path);
        player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(AdVideoHelper.videoView).getOnPreparedListener().onPrepared(player);
        return true;
    }

    /** gives the media shadows what the decoder would read from an MP4 file: its duration and frame size */
    public static void decoder(String path) throws Exception {
        byte[] mp4 = Files.readAllBytes(Paths.get(path));
        String text = new String(mp4, StandardCharsets.ISO_8859_1);
        ByteBuffer b = ByteBuffer.wrap(mp4);
        int mvhd = text.indexOf("mvhd"), tkhd = text.indexOf("tkhd");
        int duration = (int) (b.getInt(mvhd + 20) * 1000L / b.getInt(mvhd + 16));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + (b.getInt(tkhd + 80) >> 16));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + (b.getInt(tkhd + 84) >> 16));
    }
}
