package ir.tapsell.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import ir.tapsell.cordova.utils.TCActivity;
import ir.tapsell.cordova.utils.TCInitiator;
import ir.tapsell.cordova.utils.TCListener;
import ir.tapsell.tapsellvideosdk.DirectAdMiddleActivity;
import ir.tapsell.tapsellvideosdk.VideoPage;
import ir.tapsell.tapsellvideosdk.developer.DeveloperInterface;
import ir.tapsell.tapsellvideosdk.services.ApiUrls;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpService;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.TapsellApi;

/**
 * The video-ad SDK used from an app's activity, against the stand-in of its API (standin.TapsellApi).
 * Run: mvn -q test -Dtest=TapsellExample -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric is the host: where Android would act on its own (running HttpService, starting activities
 * and handing their results back, the video reaching its end) the static helpers below do it.
 */
@RunWith(RobolectricTestRunner.class)
public class TapsellExample {

    @Test
    public void showAnAd() throws Exception {
        TapsellApi api = TapsellApi.start();
        Activity activity = startHost(api);

        // the app's part
        TCInitiator.init(activity, "your-app-key");
        settle();
        TCInitiator.showAd(activity, 0, DeveloperInterface.VideoPlay_TYPE, new TCListener() {
            @Override
            public void MDVideo(Boolean connected, Boolean available, Integer award) {
                System.out.println("MDVideo(connected=" + connected + ", available=" + available + ", award=" + award + ")");
            }
        });

        // the host's part: TCActivity, DirectAdMiddleActivity, VideoPage played to its end, results handed back
        playAd();
        api.stop();
    }

    private static HttpService http;
    private static int startId;
    public static ActivityController<TCActivity> tc;
    public static ShadowActivity.IntentForResult direct;
    public static ActivityController<DirectAdMiddleActivity> middle;
    public static VideoPage page;

    /** points the SDK at the stand-in and gives an activity of the app (with the SDK's singletons new) */
    public static Activity startHost(TapsellApi api) throws Exception {
        for (Class<?> c : new Class<?>[]{DeviceInfoHelper.class, DeveloperInterface.class})
            for (Field f : c.getDeclaredFields())
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        ApiUrls.baseUrl = api.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        http = Robolectric.buildService(HttpService.class).create().get();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** runs HttpService for every intent that starts it and idles the main looper until all requests are answered */
    public static void settle() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int quiet = 0, round = 0; quiet < 6 && round < 400; round++) {
            boolean busy = !HttpConnectionHelper.getInstance().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
            Intent intent;
            while ((intent = app.getNextStartedService()) != null)
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(HttpService.class.getName())) {
                    http.onStartCommand(intent, 0, ++startId);
                    busy = true;
                }
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(25);
        }
    }

    /** the next activity started; null when none was */
    public static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** TCActivity and then DirectAdMiddleActivity from their intents; returns what DirectAdMiddleActivity opened, or null */
    public static Intent openAd() throws InterruptedException {
        tc = Robolectric.buildActivity(TCActivity.class, nextActivity()).setup();
        direct = shadowOf(tc.get()).getNextStartedActivityForResult();
        nextActivity();
        middle = Robolectric.buildActivity(DirectAdMiddleActivity.class, direct.intent).setup();
        settle();
        Intent opened = nextActivity();
        if (opened != null)
            middle.pause();
        return opened;
    }

    /** back in DirectAdMiddleActivity (when it opened something): the award; its result handed to TCActivity */
    public static void closeAd(boolean opened) throws InterruptedException {
        if (opened) {
            middle.resume();
            settle();
        }
        shadowOf(tc.get()).receiveResult(direct.intent, shadowOf(middle.get()).getResultCode(), shadowOf(middle.get()).getResultIntent());
    }

    /** VideoPage's video view */
    public static VideoView videoOf(Activity page) {
        View view = page.findViewById(android.R.id.content);
        while (!(view instanceof VideoView))
            view = ((ViewGroup) view).getChildAt(0);
        return (VideoView) view;
    }

    /** the whole ad after TCInitiator.showAd; a video suggestion is watched to its end */
    public static Intent playAd() throws InterruptedException {
        Intent opened = openAd();
        if (opened != null && opened.getComponent() != null && opened.getComponent().getClassName().equals(VideoPage.class.getName())) {
            page = Robolectric.buildActivity(VideoPage.class, opened).setup().get();
            shadowOf(videoOf(page)).getOnCompletionListener().onCompletion(null);
        }
        closeAd(opened != null);
        return opened;
    }
}
