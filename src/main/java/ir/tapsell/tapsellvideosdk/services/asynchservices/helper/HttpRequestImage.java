/*
 * Specialises the asynchronous HTTP request to fetch an image with GET and decode the response
 * body into a Bitmap, which becomes the request's result type. Subclasses still supply the success
 * and failure callbacks that HttpRequestAsync declares.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class HttpRequestImage<P, Q> extends HttpRequestAsync<P, Q, Bitmap> implements NoProguard {

    public HttpRequestImage(String url, Map<String, String> headers, Map<String, Object> params, Context context) {
        super(url, params, context);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    protected Bitmap processInputStream(int status, InputStream is, HttpURLConnection mHttpConn) {

        try {
            BufferedInputStream imageStream = new BufferedInputStream(is);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);

            // Both the raw stream and its buffered wrapper are closed before returning the decoded
            // bitmap.
            is.close();
            imageStream.close();
            return bitmap;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an I/O error has been printed, so callers must treat a null bitmap as
        // a failed download.
        return null;

    }

}
