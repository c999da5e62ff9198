/*
 * End-to-end Robolectric tests that drive the SDK's public entry points against TapsellApi, a
 * local HTTP server that records every request and keeps the user's coins. setUp starts a fresh
 * server and host activity for each test, so the suggestion ids and keys are new every time, and
 * tearDown stops the server. The tests call settle() after background work before reading the
 * server's records or the SDK's stored state. Listener answers collect in got, and the helpers
 * below read the stored done-suggestions list or install packages in the shadow PackageManager.
 */
package ir.tapsell;

import static ir.tapsell.example.TapsellExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import ir.tapsell.cordova.utils.TCInitiator;
import ir.tapsell.cordova.utils.TCListener;
import ir.tapsell.tapsellvideosdk.VideoPage;
import ir.tapsell.tapsellvideosdk.developer.CheckCtaAvailabilityResponseHandler;
import ir.tapsell.tapsellvideosdk.developer.DeveloperInterface;
import ir.tapsell.tapsellvideosdk.services.models.SuggestedCallToActionsItem;
import ir.tapsell.tapsellvideosdk.services.models.cache.CtaAvailability;
import ir.tapsell.tapsellvideosdk.threads.ParallelJobsCheckerThread;
import ir.tapsell.tapsellvideosdk.threads.ReportPhoneStateThread;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Call;
import standin.TapsellApi;

@RunWith(RobolectricTestRunner.class)
public class TapsellSdkTest {
    private TapsellApi api;
    private Activity activity;
    /**
     * Each MDVideo callback in arrival order, as [connected, available, award].
     */
    private final List<List<Object>> got = new ArrayList<List<Object>>();

    @Before
    public void setUp() throws Exception {
        api = TapsellApi.start();
        activity = startHost(api);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Shows an ad through TCInitiator and returns what playAd() reports as opened. The tests
     * expect null when there is no suggestion or no server.
     */
    private Intent showAd() throws Exception {
        TCInitiator.showAd(activity, 0, DeveloperInterface.VideoPlay_TYPE, new TCListener() {
            @Override
            public void MDVideo(Boolean connected, Boolean available, Integer award) {
                got.add(Arrays.<Object>asList(connected, available, award));
            }
        });
        return playAd();
    }

    /**
     * Suggestion ids are random UUIDs made when the server starts, so tests look them up by title
     * instead of writing them in.
     */
    private String id(String title) {
        return (String) api.suggestion(title).get("suggestionId");
    }

    /**
     * The SDK's locally stored ids of done suggestions, which stay there until a later request
     * acknowledges them.
     */
    private List<?> doneSuggestions() {
        return (List<?>) DeviceInfoHelper.getInstance(activity).getDoneSuggestionsMap().get("doneSuggestions");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A versionCode of 1 matches the "PackageExist 1 com.example.advertised" rule that the
        // server gives the Install suggestion.
        info.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void initStartsTheSessionStoresTheKeyAndReports() throws Exception {
        TCInitiator.init(activity, "app-key");
        settle();
        assertTrue(activity.getSharedPreferences("tapselldata", Context.MODE_PRIVATE).contains("session-initiation-date"));
        assertEquals("app-key", api.developerKey);
        int half = api.serverKey.length() / 2;
        // The stored key is the server key with its halves swapped. For a 36-character UUID, half
        // is 18, so the expected value is characters 18 to 35 followed by characters 0 to 17.
        assertEquals(api.serverKey.substring(half) + api.serverKey.substring(0, half),
                DeviceInfoHelper.getInstance(activity).getTokenData().getKey());
        assertEquals(1, api.calls("report-info/").size());
        // The phone-state report lists the installed packages, which include the host app itself.
        assertTrue(api.calls("report-info/").get(0).json().get("installedPackages").getAsString().contains(activity.getPackageName()));
        new ReportPhoneStateThread(activity).run(); // unchanged and within its period: not sent again
        settle();
        assertEquals(1, api.calls("report-info/").size());
    }

    @Test
    public void aKeyThatDoesNotDecryptIsNotStoredNorReported() throws Exception {
        // The token reply is then encrypted with a key the SDK does not use, so the SDK cannot
        // read it. The test expects nothing to be stored and no report-info request to be sent.
        api.responseKey = "another key";
        TCInitiator.init(activity, "app-key");
        settle();
        assertNull(DeviceInfoHelper.getInstance(activity).getTokenData().getKey());
        assertTrue(api.calls("report-info/").isEmpty());
    }

    @Test
    public void withoutPhoneStatePermissionRequestsGoOnAndImeiSuggestionsAreLeftOut() throws Exception {
        // Without READ_PHONE_STATE, the Imei-validated video suggestion must be skipped instead of
        // failing the request. The next suggestion, Install an app, opens its market URL.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        api.suggestion("Watch a video").put("suggestionValidationRule", "Imei");
        assertEquals("market://details?id=com.example.advertised", showAd().getDataString());
    }

    @Test
    public void showAdPlaysTheVideoAndGivesTheAward() throws Exception {
        Intent opened = showAd();
        assertEquals(VideoPage.class.getName(), opened.getComponent().getClassName());
        // The video URL is the part of the suggestion's actionOnClick that follows "PlayVideo:::".
        assertEquals(api.baseUrl() + "video/ad.mp4", shadowOf(videoOf(page)).getVideoURIString());
        assertTrue(page.isFinishing());
        assertEquals("newState=2", api.calls(id("Watch a video") + "/status/").get(0).body);
        assertEquals(Arrays.<Object>asList(true, true, 10), got.get(0));
        // 110 is the starting 100 plus the video's 10. TapsellApi adds a suggestion's award only
        // when a suggestions request lists its id in doneSuggestions, so the SDK has already
        // reported the video here. The empty local list then shows that the report was
        // acknowledged.
        assertEquals(110, api.coins);
        assertTrue(doneSuggestions().isEmpty());
    }

    @Test
    public void noSuggestionOrNoServer() throws Exception {
        api.suggestions.clear();
        // An empty suggestion list still counts as connected, giving (true, false, 0). After
        // stop(), the next call gets (false, false, 0).
        assertNull(showAd());
        api.stop();
        assertNull(showAd());
        assertEquals(Arrays.asList(Arrays.<Object>asList(true, false, 0), Arrays.<Object>asList(false, false, 0)), got);
    }

    @Test
    public void ctaAvailabilityFromTheServerThenFromTheCache() throws Exception {
        final List<String> answers = new ArrayList<String>();
        CheckCtaAvailabilityResponseHandler handler = new CheckCtaAvailabilityResponseHandler() {
            @Override
            public void onResponse(Boolean connected, Boolean available) {
                answers.add(connected + " " + available);
            }
        };
        DeveloperInterface developer = DeveloperInterface.getInstance(activity);
        developer.checkCtaAvailability(activity, 0, null, handler);
        settle();
        assertEquals("2", api.calls("suggestions/").get(0).json().get("requestType").getAsString());
        api.suggestions.clear();
        // This second check sends no request and answers "true true" from the cache, even though
        // the server now has no suggestions.
        developer.checkCtaAvailability(activity, 0, null, handler);
        long duration = CtaAvailability.cacheDuration;
        // A cache duration of zero forces a new request, which finds nothing and answers "true
        // false". The finally block restores the static field so that other tests in the same JVM
        // keep the normal cache.
        CtaAvailability.cacheDuration = 0;
        try {
            developer.checkCtaAvailability(activity, 0, null, handler);
            settle();
        } finally {
            CtaAvailability.cacheDuration = duration;
        }
        assertEquals(Arrays.asList("true true", "true true", "true false"), answers);
        assertEquals(2, api.calls("suggestions/").size());
    }

    @Test
    public void backIsRefusedWhilePlayingWhenDisabled() throws Exception {
        // Turns the server's suggestion map into the SDK's model through a JSON round trip. The
        // test calls init() on it before passing it to VideoPage as the "suggestion" extra.
        SuggestedCallToActionsItem video = new Gson().fromJson(new Gson().toJson(api.suggestion("Watch a video")), SuggestedCallToActionsItem.class);
        video.init();
        DeveloperInterface.getInstance(activity).setBackDisability(true);
        VideoPage page = Robolectric.buildActivity(VideoPage.class, new Intent(activity, VideoPage.class).putExtra("suggestion", video)).setup().get();
        page.onBackPressed();
        assertFalse(page.isFinishing());
        DeveloperInterface.getInstance(activity).setBackDisability(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Backing out of the video early leaves nothing marked done.
        assertTrue(doneSuggestions().isEmpty());
    }

    @Test
    public void doneSuggestionsAreSentAndRemovedOnceAcknowledged() throws Exception {
        api.suggestions.remove(api.suggestion("Watch a video"));
        assertEquals("market://details?id=com.example.advertised", showAd().getDataString());
        // The completion strategy "Check com.example.advertised" keeps the suggestion out of the
        // done list until the package exists.
        assertTrue(doneSuggestions().isEmpty()); // check-pack: not installed yet
        install("com.example.advertised");
        assertEquals(Arrays.asList(id("Install an app")), doneSuggestions());
        assertEquals("https://www.example.com/offer", showAd().getDataString());
        // The first call gives award 0 because the install has not happened yet. The second opens
        // Visit a page, whose "Duration 0" strategy completes it, and gives its award of 3.
        assertEquals(Arrays.asList(Arrays.<Object>asList(true, true, 0), Arrays.<Object>asList(true, true, 3)), got);
        List<Call> requests = api.calls("suggestions/");
        // The third and fourth suggestions requests report the two done ids in turn. The coins
        // become 100 + 5 + 3 = 108, after which both ids are acknowledged and cleared locally.
        assertTrue(requests.get(2).body.contains(id("Install an app")));
        assertTrue(requests.get(3).body.contains(id("Visit a page"))); // duration passed
        assertEquals(108, api.coins);
        assertTrue(doneSuggestions().isEmpty());
    }

    @Test
    public void parallelJobIsPostedOnceItsPackageIsInstalled() throws Exception {
        api.suggestions.remove(api.suggestion("Watch a video"));
        showAd();
        DeviceInfoHelper helper = DeviceInfoHelper.getInstance(activity);
        assertNotNull(helper.getParallelJobs());
        // Before the package is installed, the checker must post nothing. After the install it
        // posts the Install suggestion's id once and clears the stored jobs to null.
        new ParallelJobsCheckerThread(activity).run();
        settle();
        assertTrue(api.calls("parallel-job/done/").isEmpty());
        install("com.example.advertised");
        new ParallelJobsCheckerThread(activity).run();
        settle();
        assertEquals(id("Install an app"), api.calls("parallel-job/done/").get(0).json().get("suggestionId").getAsString());
        assertNull(helper.getParallelJobs());
    }
}
