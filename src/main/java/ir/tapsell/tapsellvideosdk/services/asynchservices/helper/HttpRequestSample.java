/*
 * Specialises the asynchronous HTTP request to return the response body as a String, typically
 * JSON, using a configurable HTTP method. Anonymous subclasses supply the callbacks, as
 * SuggestedCallToActionsItem.selectItem does for its POST.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.helper;

import android.content.Context;

import ir.tapsell.tapsellvideosdk.NoProguard;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class HttpRequestSample<P, Q> extends HttpRequestAsync<P, Q, String> implements NoProguard {

    /**
     * The HTTP method reported to the base request. It is set once in a constructor and never
     * changed.
     */
    private String method;

    public HttpRequestSample(String url, Map<String, ?> params, Context context) {
        super(url, params, context);
        // A request built without an explicit method defaults to GET.
        this.method = "GET";
    }

    public HttpRequestSample(String url, Map<String, ?> params, String method, Context context) {
        super(url, params, context);
        this.method = method;
    }

    @Override
    public String getMethod() {
        return this.method;
    }

    @Override
    protected String processInputStream(int status, InputStream is, HttpURLConnection mHttpConn) {
        String json_data = "";
        try {
            json_data = HttpConnectionUtility.getStringFromStream(is);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return json_data;
    }



}
