package com.norlaria.gramophone;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ExposedJsApi;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start page's side of Cordova's bridge, under Robolectric, whose WebView runs no JavaScript: it does what
 * cordova.js does in the page (gap_init prompt, exec on _cordovaNative, polling the replies) and decodes the replies
 * ("S11 adPlay1 sonAdAvailable,true" becomes "onAdAvailable,true").
 */
public class Page {
    private final ExposedJsApi bridge;
    private final int secret;
    private int callbackId;

    public Page(MainActivity activity) {
        WebView webView = activity.findViewById(100);
        ShadowWebView shadow = shadowOf(webView);
        bridge = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");
        final String[] reply = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                reply[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // bridge mode 0: the replies wait in the queue until the page polls them
        webView.getWebChromeClient().onJsPrompt(webView, shadow.getLastLoadedUrl(), "", "gap_init:0", result);
        secret = Integer.parseInt(reply[0]);
    }

    /** cordova.exec(ok, fail, "adPlay", action, args): the messages that come back at once. */
    public List<String> exec(String action, String jsonArgs) throws Exception {
        List<String> messages = new ArrayList<String>();
        decode(bridge.exec(secret, "adPlay", action, "adPlay" + (++callbackId), jsonArgs), messages);
        return messages;
    }

    /** The messages sent since the last call, once the main looper has run what is due. */
    public List<String> poll() throws Exception {
        ShadowLooper.idleMainLooper();
        List<String> messages = new ArrayList<String>();
        String packed;
        while ((packed = bridge.retrieveJsMessages(secret, false)) != null) {
            decode(packed, messages);
        }
        return messages;
    }

    private static void decode(String packed, List<String> messages) {
        int at = 0;
        while (packed != null && at < packed.length() && packed.charAt(at) != '*') {
            int space = packed.indexOf(' ', at);
            int end = space + 1 + Integer.parseInt(packed.substring(at, space));
            String message = packed.substring(space + 1, end);
            // [S|F][keepCallback][status] callbackId payload; a string payload starts with 's'
            String payload = message.substring(message.indexOf(' ', message.indexOf(' ') + 1) + 1);
            messages.add(payload.startsWith("s") ? payload.substring(1) : message);
            at = end;
        }
    }
}
