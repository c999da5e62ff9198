/*
 * Robolectric tests for three pieces used on their own: TokenCipher's create and parse round trip,
 * StyledTextView's font, and SuggestionWebViewClient's handling of URLs. The two view tests each
 * build and set up a bare Activity, which the view and the client need as their context. The
 * cipher test needs no Android objects.
 */
package ir.tapsell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.webkit.WebView;

import ir.tapsell.tapsellvideosdk.services.tokenhelper.TokenCipher;
import ir.tapsell.tapsellvideosdk.styledview.StyledTextView;
import ir.tapsell.tapsellvideosdk.utils.ui.SuggestionWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TapsellPartsTest {

    @Test
    public void tokenIsReadBackUntilItExpires() throws Exception {
        TokenCipher cipher = new TokenCipher("secret", " digest: prefix");
        long now = new Date().getTime();
        // The 180 here is read as seconds by the asserts below. A parse 1000 ms after creation
        // still returns the key, while a parse 181 * 1000 ms later returns null.
        String token = cipher.createToken(new Date(now), "dev-key", 180);
        assertEquals("dev-key", cipher.parseToken(token, now + 1000));
        assertNull(cipher.parseToken(token, now + 181 * 1000));
        // The same secret with a different prefix must not read the token, so the prefix takes
        // part in the check.
        assertNull(new TokenCipher("secret", " other prefix").parseToken(token, now));
        // The test expects a token made with a lifetime of 600 to be refused even when it is
        // parsed at its creation time.
        assertNull(cipher.parseToken(cipher.createToken(new Date(now), "dev-key", 600), now));
    }

    @Test
    public void styledViewUsesYekan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyledTextView view = new StyledTextView(activity);
        view.setText("text");
        // Only asserts that the font is not Typeface.DEFAULT, not which font it is.
        assertNotEquals(Typeface.DEFAULT, view.getTypeface());
    }

    @Test
    public void suggestionPageOpensIntentsAndFinishesWhenDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestionWebViewClient client = new SuggestionWebViewClient(activity);
        WebView webView = new WebView(activity);
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "itsintenthereapp://offeractiontypetoopenandroid.intent.action.VIEWpackagenametoopencom.example.app"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The intent is started for a result with request code 29 and carries the BROWSABLE
        // category.
        assertEquals(29, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("app://offer", started.intent.getDataString());
        assertEquals("com.example.app", started.intent.getPackage());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A page start whose URL contains TapsellSuggestionIsDone makes the client finish the host
        // activity.
        client.onPageStarted(webView, "https://www.example.com/TapsellSuggestionIsDone", null);
        assertTrue(activity.isFinishing());
    }
}
