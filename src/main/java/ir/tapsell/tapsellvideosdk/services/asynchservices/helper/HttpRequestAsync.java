/*
 * Runs one HTTP request on whichever thread calls run. run encodes params by method, opens the
 * connection with RequestHeaders' headers, and sends any body. A 2xx reply becomes a result
 * through processInputStream and successfull; any other status, or an IOException, goes to failed.
 * The outcome is then posted to the main looper, so postPorcess runs on the main thread after run
 * returns. Subclasses supply the method name and the three reply steps.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.tapsellvideosdk.NoProguard;
import ir.tapsell.tapsellvideosdk.services.RequestHeaders;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request that HttpConnectionHelper queues and HttpService runs on one of its workers.
 * The reply is parsed there (processInputStream, successfull or failed);
 * postPorcess gets the outcome on the main thread.
 *
 * @param <P> extra data handed to successfull and failed (none is given here)
 * @param <Q> what successfull and failed make of the reply
 * @param <R> the parsed reply
 */
public abstract class HttpRequestAsync<P, Q, R> implements Runnable, NoProguard {

    protected Context context;
    private String url;
    /**
     * Values may be of any type. Form and query encoding use String.valueOf, so a null value
     * becomes "null", while POST_BODY serializes the whole map with Gson.
     */
    private Map<String, ?> params;

    public HttpRequestAsync(String url, Map<String, ?> params, Context context) {
        this.url = url;
        this.params = params;
        this.context = context;
    }

    /**
     * @return "GET", "POST" (a form) or "POST_BODY" (a JSON body)
     */
    public abstract String getMethod();

    protected abstract R processInputStream(int status, InputStream is, HttpURLConnection mHttpConn);

    public abstract Q successfull(R result, P extraParams);

    public abstract Q failed(int status, P extraParams);

    public void postPorcess(boolean successful, Q result) {
        // the requests that act on the outcome override this
    }

    /**
     * Joins the entries as key=value pairs separated by '&', URL-encoding both parts as UTF-8.
     * E.g. {q: "a b", n: 2} gives q=a+b&n=2, in the map's own order. A null or empty map gives "".
     */
    private String formEncode() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null)
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        return sb.toString();
    }

    @Override
    public void run() {
        boolean successful = false;
        Q result;
        HttpURLConnection connection = null;
        try {
            String method = getMethod();
            String body = null;
            String target = url;
            // Any method other than GET and POST_BODY is sent as a form POST.
            if (method.equals("GET")) {
                String query = formEncode();
                if (query.length() > 0)
                    target += (target.contains("?") ? "&" : "?") + query;
            } else if (method.equals("POST_BODY")) {
                body = GsonHelper.getCustomGson().toJson(params);
            } else {
                body = formEncode();
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            // POST_BODY is not an HTTP verb, so it is sent as POST.
            connection.setRequestMethod(method.equals("GET") ? "GET" : "POST");
            for (Map.Entry<String, String> header : new RequestHeaders(context).headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            if (body != null) {
                // setDoOutput must be on before getOutputStream; otherwise the connection will not
                // give an output stream.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", method.equals("POST_BODY")
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status.
            int status = connection.getResponseCode();
            // Only 200 to 299 counts as success. The body is read only in that case, so error
            // bodies are never read.
            if (status >= 200 && status < 300) {
                result = successfull(processInputStream(status, connection.getInputStream(), connection), null);
                successful = true;
            } else {
                result = failed(status, null);
            }
        } catch (IOException e) {
            // A network or stream failure, including a malformed URL, goes to failed with
            // HttpConnectionHelper.FAILED_TO_MAKE_REQUEST in place of an HTTP status.
            e.printStackTrace();
            result = failed(HttpConnectionHelper.FAILED_TO_MAKE_REQUEST, null);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        // Copied into final locals so that the anonymous Runnable can capture them.
        final boolean postSuccessful = successful;
        final Q postResult = result;
        // Posting to the main looper lets postPorcess touch the UI; it runs later, after this
        // thread has moved on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                postPorcess(postSuccessful, postResult);
            }
        });
    }
}
