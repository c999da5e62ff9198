/*
 * Sets up the global Universal Image Loader once, using memory and disc caching with a fade-in,
 * and loads images into views with a caller-supplied placeholder. getInstance must run before
 * showLogoWithSpecificDefault, because constructing UiHelper initializes the shared loader.
 */
package ir.tapsell.tapsellvideosdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class UiHelper implements NoProguard {

    private static UiHelper _instance;

    public UiHelper(Context context) {
        DisplayImageOptions defaultDisplayImageOptions = getDefaultDisplayOptions().build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(defaultDisplayImageOptions)
                .build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * The fade lasts 300 ms and, per the library's flags, applies only to images loaded from the
     * network, not from disc or memory.
     */
    public static DisplayImageOptions.Builder getDefaultDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300, true, false, false));
    }

    /**
     * The first context initializes the loader; later calls return that same instance.
     */
    public static UiHelper getInstance(Context context) {

        if (_instance == null) {
            _instance = new UiHelper(context);
        }
        return _instance;
    }

    /**
     * The same drawable is shown while loading, for an empty URI and on failure; a null view is
     * ignored.
     */
    public void showLogoWithSpecificDefault(String url, ImageView view, Drawable defaultDrawable) {
        if (view != null) {
            DisplayImageOptions defaultDisplayImageOptions = getDefaultDisplayOptions().showImageForEmptyUri(defaultDrawable).
                    showImageOnFail(defaultDrawable).showImageOnLoading(defaultDrawable).build();
            ImageLoader.getInstance().displayImage(url, view, defaultDisplayImageOptions);
        }
    }


}
