/*
 * Builds full-screen ad overlays on top of an Activity's content and launches the intent behind an
 * ad's action button. The orientation dispatchers (showMediaAd, showImageAd, showWebAd) choose one
 * of six layout builders. Each builder detaches the previous overlay, runs pageStart() in the
 * cached preload web view, and builds a dimmed full-size RelativeLayout holding a centred layout
 * with the media and a close button. The static field overlay is shared by all builders: each one
 * detaches the view it references before pointing it at the new one, so a new ad replaces the old
 * one instead of stacking on it. Video builders size their view from the file's metadata through
 * the two fit methods, and openActionIntent runs config-driven checks before reporting the event
 * and starting the intent.
 */
package adplay.video.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdViewBuilder
{
	static int watchedMillis = 0;
	
	/**
	 * Holds the overlay most recently built by any show method; every builder removes this view
	 * from its parent, if attached, before reassigning the field and attaching the new overlay.
	 */
	static RelativeLayout overlay = null;
	
	/**
	 * Starts at 1, so the first id handed out by generateId is 1; one counter is shared by every
	 * caller on every thread.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger(1);
	
	// view id generator for API < 17, wraps around after 0xFFFFFF
	public static int generateId() 
	{
		// Compare-and-set loop: it reads the counter, computes the successor and only commits if
		// no other thread changed the counter in between, otherwise it retries, so two callers
		// never receive the same value from the same counter state.
		for (;;) 
		{
			final int cur = idCounter.get();
			int val = cur + 1;
			// Keeps ids within 1..0xFFFFFF: when cur is 0xFFFFFF that value is returned and 1 is
			// stored for the next caller, so the counter never reaches 0 or a negative number.
			if (val > 0xFFFFFF) val = 1;
			if (idCounter.compareAndSet(cur, val)) return cur;
		}
	}
	
	/**
	 * Converts density-independent pixels to physical pixels using the display density of the
	 * application context.
	 */
	static int dpToPx(Activity act, int dp)
	{
		float scale = act.getApplicationContext().getResources().getDisplayMetrics().density;	   
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 45 dp at density 1.5
		// gives 67.5 + 0.5 = 68, and at density 2.0 gives 90.5, truncated to 90.
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Computes the on-screen video size for the landscape builders, leaving room to the left of
	 * the video for a fallback image that is half as wide as the video is tall. The extra 0.5 in
	 * the divisor makes video width plus image width, (aspect + 0.5) × height, fit the usable
	 * width. Example: on a 1920x1080 screen the usable area is 1824x1026. For a 1280x720 video the
	 * aspect is 1.7778, so the height is min(1026, round(1824 / 2.2778)) = 801 and the width is
	 * 1424; the image takes 401, giving 1825 in total.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	static Point fitPortraitVideoSize(Activity act, String path)
	{
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// use 95% of the screen
		size.x = Math.round(0.95f * size.x);
		size.y = Math.round(0.95f * size.y);
		
		// screen aspect (width/height)
		float screenXY = size.x / size.y;
		
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    // Reads the file's stored dimensions as strings; if the file can't be opened, or either
	    // key is missing, the call or the parse below throws, and the caller's overlay is never
	    // built.
	    retriever.setDataSource(act, Uri.parse(path));
	    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
	    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
	    // The retriever is released as soon as both strings are read; an IOException from release
	    // is ignored because the values are already in hand.
	    try { retriever.release(); } catch (IOException e) { }
	    float videoXY = Float.parseFloat(width) / Float.parseFloat(height);
	    
	    // video size on screen
	    int targetHeight = Math.min(size.y, Math.round(size.x / (videoXY + 0.5f))); //50% extra
	    int targetWidth = Math.round(videoXY * targetHeight);
	    return new Point(targetWidth, targetHeight);
	}
	
	// Opens the advertised app, or downloads it, if its link is given; otherwise checks operator, IMSI and dialogue flags, reports the action and starts the configured intent
	public static void openActionIntent(final int actionId, String action, String actionData, String actionExtras, String type, String packageName, boolean chooser, int intentFlags, final Context context, JSONObject config)
	{
		try
		{
			// A contentUrlApp value longer than 5 characters hands everything to
			// OpenOrDownloadAppTask and returns, so the operator checks, event report and intent
			// below are all skipped; any JSON error here just falls through.
			if (config.has("contentUrlApp") && (config.getString("contentUrlApp").length() > 5))
			{
				new OpenOrDownloadAppTask(packageName, config.getString("contentUrlApp")).execute();
				return;
			}
		}
		catch (Exception e) {}

		try
		{
			// If an expected SIM operator name is configured and the SIM reports a different one,
			// the message dialog is shown and nothing is launched or reported. Any exception from
			// the lookup is swallowed, and the method then carries on as if the key were absent.
			if (config.has("defaultOperatorName"))
			{
				TelephonyManager tm = (TelephonyManager)AdPlay.application.getSystemService(Context.TELEPHONY_SERVICE);
				if (!config.getString("defaultOperatorName").equals(tm.getSimOperatorName()))
				{
					showMessageDialog(config);
					return;
				}
			}
		}
		catch (Exception e) {}
			
		try
		{
			// Same gate on the subscriber id: a configured defaultImsi that differs shows the
			// dialog and stops. A null id from TelephonyManager also counts as a mismatch, while
			// an exception (for example a SecurityException when the permission is missing) skips
			// the check.
			if (config.has("defaultImsi"))
			{
				TelephonyManager tm = (TelephonyManager)AdPlay.application.getSystemService(Context.TELEPHONY_SERVICE);
				if (!config.getString("defaultImsi").equals(tm.getSubscriberId()))
				{
					showMessageDialog(config);
					return;
				}
			}
		}
		catch (Exception e) {}
			
		try
		{
			// Unlike the two checks above, forceDialogue does not return, so the dialog is shown
			// and the event report and intent still follow right behind it.
			if (config.has("forceDialogue"))
			{
				if (config.getBoolean("forceDialogue"))
				{
					showMessageDialog(config);
				}
			}
		}
		catch (Exception e) {}
		
		// The event report is started before the intent is built, so it is sent even if building
		// or starting the intent later throws.
		new EventReportTask(actionId, config).execute();
		
		Intent actionIntent = new Intent();
		actionIntent.setAction(action);
		// Data shorter than 3 characters is ignored. Each '#' becomes its percent-encoding so
		// Uri.parse keeps it as part of the data instead of starting a fragment.
		if (actionData.length() > 2) actionIntent.setData(Uri.parse(actionData.replaceAll("#", Uri.encode("#"))));
		
		// Package needs more than 2 characters and type more than 1; shorter strings, including
		// empty ones, leave the intent unrestricted. A null string here throws.
		if (packageName.length() > 2) actionIntent.setPackage(packageName);
		if (type.length() > 1) actionIntent.setType(type);
		
		// Positive flags replace every flag on the intent. Otherwise only FLAG_ACTIVITY_NEW_TASK
		// is added, which Android requires when context is not an Activity.
		if (intentFlags > 0) actionIntent.setFlags(intentFlags);
		else actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if (actionExtras.length() > 1)
		{
			// encode # in the extras
			actionExtras = actionExtras.replaceAll("#", Uri.encode("#"));
			
			// extras are given as key,value,key,value,...
			if (actionExtras.contains(",") && (actionExtras.length() > 3))
			{
				// The split limit of -1 keeps trailing empty fields, so "a,1,b," gives four
				// entries and extras a=1 and b="". "a,1,b" gives three entries, fails the
				// even-count test, and adds no extras at all.
				String[] keyValues = actionExtras.split(",", -1);
				if (keyValues.length % 2 == 0) // only if there's an even amount of params
				for (int i = 0; i < keyValues.length; i++)
				{
					// The loop variable advances twice per pass, once here and once in the for
					// header, so each pass consumes one key and the value after it.
					String key = keyValues[i++];
					String value = keyValues[i];
					actionIntent.putExtra(key, value);
				}
			}
		}
		
		// The listener is told the action completed before startActivity, in both branches, so it
		// is notified even if no activity can handle the intent and startActivity throws.
		if (chooser)
		{
			AdPlay.listener.onActionComplete();
			context.startActivity(Intent.createChooser(actionIntent, "باز کردن  با ..."));
		}
		else
		{
			AdPlay.listener.onActionComplete();
			context.startActivity(actionIntent);
		}
	}
	
	/**
	 * Landscape and portrait both build the same web overlay. The bitmaps and media file passed in
	 * are not used on any path.
	 */
	public static void showWebAd(Activity act, Bitmap closeButton, Bitmap fallbackLandscape, Bitmap fallbackPortrait, JSONObject config, File media, WebView webView, boolean rewarded)
	{
		// LANDSCAPE
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			AdViewBuilder.showWebViewAd(act, webView, closeButton, config, rewarded);
		}
		
		// PORTRAIT
		else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			AdViewBuilder.showWebViewAd(act, webView, closeButton, config, rewarded);
		}
		
		// undefined orientation
		else
		{
			// For an orientation that is neither landscape nor portrait, the fallback runnable is
			// posted to AdPlay.activity's UI thread instead of to act.
			AdPlay.activity.runOnUiThread(new WebFallbackRunnable());
		}
	}
	
	// Shows the video ad for the current orientation, with the texture view for B4A
	public static void showMediaAd(Activity act, Bitmap closeButton, Bitmap fallbackLandscape, Bitmap fallbackPortrait, JSONObject config, File media, boolean rewarded)
	{
		// LANDSCAPE
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// The platform name picks the view type: exactly "B4A" uses the TextureVideoAdView
			// builders, and every other value uses the VideoTextureView builders.
			if (AdPlay.platformName.equals("B4A"))
			{
				AdViewBuilder.showTextureVideoAdLandscape(act, closeButton, fallbackLandscape, config, media, rewarded);
			}
			else
			{
				AdViewBuilder.showVideoAdLandscape(act, closeButton, fallbackLandscape, config, media, rewarded);
			}
			
		}
		
		// PORTRAIT
		else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (AdPlay.platformName.equals("B4A"))
			{
				AdViewBuilder.showTextureVideoAdPortrait(act, closeButton, fallbackPortrait, config, media, rewarded);
			}
			else
			{
				AdViewBuilder.showVideoAdPortrait(act, closeButton, fallbackPortrait, config, media, rewarded);
			}
			
		}
		
		// undefined orientation
		else
		{
			// As in showWebAd, an undefined orientation posts a fallback runnable on
			// AdPlay.activity instead of building anything here.
			AdPlay.activity.runOnUiThread(new MediaFallbackRunnable());
		}
	}
	
	/**
	 * Portrait video layout is a vertical column as wide as the video. The video sits at the top
	 * with the close button on its top-right corner, the fallback image sits below at half the
	 * video width in height, and the action button sits over the image's bottom edge. Size comes
	 * from fitLandscapeVideoSize, which fits the video to the screen width while leaving room for
	 * the image underneath.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void showVideoAdPortrait(Activity act, Bitmap closeButton, Bitmap fallback, JSONObject config, File media, boolean rewarded)
	{
		// The size is computed before the old overlay is removed, so a metadata failure throws
		// while the previous overlay is still attached.
		Point videoSize = fitLandscapeVideoSize(act, media.getAbsolutePath());
		
		if ((overlay != null) && (overlay.getParent() != null))
		{
			ViewManager parent = (ViewManager)overlay.getParent();
			parent.removeView(overlay);
		}
		
		// Runs the pageStart() script in the cached preload web view, if one exists, each time a
		// new overlay is shown.
		if (AdCache.preloadWebView != null)
			AdCache.preloadWebView.loadUrl("javascript:pageStart()");
		
		RelativeLayout overlayLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		overlayLayout.setLayoutParams(params);
		overlayLayout.setGravity(Gravity.CENTER);
		// ARGB colour: black with alpha 0x6f, about 44% opacity, so the activity stays faintly
		// visible around the ad.
		overlayLayout.setBackgroundColor(0x6f000000);
		// Each child needs an id because RelativeLayout rules such as ALIGN_TOP and BELOW refer to
		// siblings by id. View.generateViewId exists only from API 17, so older devices use the
		// local counter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    overlayLayout.setId(generateId());
		else
			overlayLayout.setId(View.generateViewId());
		
		// The shared field is pointed at the new layout before any children are added; the
		// overlay's click listener covers taps on the dimmed area outside the children.
		overlay = overlayLayout;
		overlay.setOnClickListener(new OverlayClickListener());
			
		// new RelativeLayout at the center of overlay
		RelativeLayout centerLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		childParams.width = videoSize.x;
		// Height wraps its content, so the column's height is the video plus the image, and it is
		// centred vertically in the overlay.
		childParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;		
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		childParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerLayout.setLayoutParams(childParams);
		centerLayout.setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    centerLayout.setId(generateId());
		else
			centerLayout.setId(View.generateViewId());
		overlayLayout.addView(centerLayout);
		
		// video	
		VideoTextureView videoView = new VideoTextureView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    videoView.setId(generateId());
		else
			videoView.setId(View.generateViewId());
			
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.width = videoSize.x;
		videoParams.height = videoSize.y;
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		videoView.setLayoutParams(videoParams);
		
		centerLayout.addView(videoView);
		// The local file path is parsed as a Uri with no scheme and passed straight to the video
		// view.
		videoView.setSource(Uri.parse(media.getAbsolutePath()));
		videoView.setOnPreparedListener(new VideoPreparedListener());
		
		// close button
		Button buttonClose = new Button(act);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		closeParams.width = dpToPx(act, 45);
		closeParams.height = dpToPx(act, 45);
		// The 45 dp close button is pinned to the video's top-right corner by aligning its top and
		// right edges to the video's id.
		closeParams.addRule(RelativeLayout.ALIGN_TOP, videoView.getId());
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, videoView.getId());
		buttonClose.setLayoutParams(closeParams);
		// setBackground needs API 16; on older devices the button shows a fixed text label instead
		// of the close bitmap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BitmapDrawable closeDrawable = new BitmapDrawable(act.getResources(), closeButton);
            buttonClose.setBackground(closeDrawable);
		}
		else
		{
			buttonClose.setText("بستن");
		}
		buttonClose.setOnClickListener(new CloseButtonListener(rewarded, config));
		centerLayout.addView(buttonClose);

		// bitmap
		ImageView fallbackView = new ImageView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    fallbackView.setId(generateId());
		else
			fallbackView.setId(View.generateViewId());
				
		RelativeLayout.LayoutParams paramsPng = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		paramsPng.width = videoSize.x;
		// Half the video width, e.g. a 1026-pixel-wide video gets a 513-pixel-tall image area;
		// FIT_CENTER scales the bitmap to fit inside that area.
		paramsPng.height = Math.round(videoSize.x / 2.0f);
		paramsPng.addRule(RelativeLayout.BELOW, videoView.getId());
		fallbackView.setLayoutParams(paramsPng);
		fallbackView.setScaleType(ScaleType.FIT_CENTER);
		fallbackView.setAdjustViewBounds(true);
		fallbackView.setImageBitmap(fallback);
		centerLayout.addView(fallbackView);

		// action button		
		Button buttonActionUrl = new Button(act);
		try
		{
			// A missing or unreadable buttonText key falls back to a fixed label.
			buttonActionUrl.setText(config.getString("buttonText"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setText("کلیک کنید");
		}
		
		RelativeLayout.LayoutParams buttonUrlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonUrlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		buttonUrlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		buttonUrlParams.bottomMargin = dpToPx(act, 10);
		
		// ALIGN_BOTTOM places the button over the lower edge of the image, lifted 10 dp by the
		// bottom margin, rather than below the image.
		buttonUrlParams.addRule(RelativeLayout.ALIGN_BOTTOM, fallbackView.getId());
		buttonUrlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonActionUrl.setLayoutParams(buttonUrlParams);
		
		centerLayout.addView(buttonActionUrl);
		
		try
		{
			// buttonColor is read as an ARGB int; if it is missing or not an int, the button is
			// white.
			buttonActionUrl.setBackgroundColor(config.getInt("buttonColor"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setBackgroundColor(Color.WHITE);
		}
		
		buttonActionUrl.setTypeface(null, Typeface.BOLD);
		buttonActionUrl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		buttonActionUrl.setOnClickListener(new ActionButtonListener(config));
		
		// addContentView layers the overlay above the activity's existing content at full size
		// without replacing it.
		act.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Shows a single bitmap in a box 90% of the screen in each dimension, measured when the method
	 * is called. The close button sits on the image's top-right corner and the action button is
	 * centred on its bottom edge. Unlike the video builders, nothing here reads media metadata, so
	 * only a null argument can stop it before the overlay is attached.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void showBitmapAd(Activity act, Bitmap closeButton, Bitmap bitmap, JSONObject config, boolean rewarded)
	{
		// remove old overlay
		if ((overlay != null) && (overlay.getParent() != null))
		{
			ViewManager parent = (ViewManager)overlay.getParent();
			parent.removeView(overlay);
		}
		
		if (AdCache.preloadWebView != null)
			AdCache.preloadWebView.loadUrl("javascript:pageStart()");
		
		// screen display dimensions (w x h)
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// use 90% of the screen
		size.x = Math.round(0.9f * size.x);
		size.y = Math.round(0.9f * size.y);
		
		RelativeLayout overlayLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		overlayLayout.setLayoutParams(params);
		overlayLayout.setGravity(Gravity.CENTER);
		overlayLayout.setBackgroundColor(0x6f000000);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    overlayLayout.setId(generateId());
		else
			overlayLayout.setId(View.generateViewId());
		
		overlay = overlayLayout;
		// on click listener for overlay
		overlay.setOnClickListener(new OverlayClickListenerImage());
			
		// new RelativeLayout at the center of overlay
		RelativeLayout centerLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		childParams.width = size.x;
		childParams.height = size.y;
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		childParams.addRule(RelativeLayout.CENTER_VERTICAL);		
		centerLayout.setLayoutParams(childParams);
		centerLayout.setGravity(Gravity.CENTER);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    centerLayout.setId(generateId());
		else
			centerLayout.setId(View.generateViewId());
		
		overlayLayout.addView(centerLayout);
		
		// image
		ImageView imageView = new ImageView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    imageView.setId(generateId());
		else
			imageView.setId(View.generateViewId());
				
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		imageParams.width = size.x;
		imageParams.height = size.y;
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(imageParams);
		imageView.setImageBitmap(bitmap);
		// CENTER draws the bitmap at its own size without scaling, so a bitmap larger than the box
		// is cropped and a smaller one leaves dimmed space around it.
		imageView.setScaleType(ScaleType.CENTER);
		imageView.setAdjustViewBounds(true);
		centerLayout.addView(imageView);
		
		// close button
		Button buttonClose = new Button(act);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		closeParams.width = dpToPx(act, 45);
		closeParams.height = dpToPx(act, 45);
		closeParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
		buttonClose.setLayoutParams(closeParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BitmapDrawable closeDrawable = new BitmapDrawable(act.getResources(), closeButton);
            buttonClose.setBackground(closeDrawable);
		}
		else
		{
			buttonClose.setText("بستن");
		}
		buttonClose.setOnClickListener(new CloseButtonListenerImage(rewarded, config));
		centerLayout.addView(buttonClose);
		
		// action button		
		Button buttonActionUrl = new Button(act);
		try
		{
			buttonActionUrl.setText(config.getString("buttonText"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setText("کلیک کنید");
		}
		RelativeLayout.LayoutParams buttonUrlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonUrlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		buttonUrlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		buttonUrlParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
		// The trailing TRUE argument is the same as the one-argument form used in the other
		// builders; either way the button is centred horizontally in the box.
		buttonUrlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		buttonUrlParams.bottomMargin = dpToPx(act, 10);		
		buttonActionUrl.setLayoutParams(buttonUrlParams);
			
		try
		{
			buttonActionUrl.setBackgroundColor(config.getInt("buttonColor"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setBackgroundColor(Color.WHITE);
		}
		
		buttonActionUrl.setTypeface(null, Typeface.BOLD);
		buttonActionUrl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		centerLayout.addView(buttonActionUrl);
		
		buttonActionUrl.setOnClickListener(new ActionButtonListenerImage(config));
		
		act.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Shows a caller-supplied WebView in a box 90% of the screen in each dimension, with a close
	 * button on its top-right corner and no action button. The web view is given a fresh id and
	 * new layout params on every call, then moved out of any previous parent into the new overlay.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void showWebViewAd(Activity act, WebView webView, Bitmap closeButton, JSONObject config, boolean rewarded)
	{
		// remove old overlay
		if ((overlay != null) && (overlay.getParent() != null))
		{
			ViewManager parent = (ViewManager)overlay.getParent();
			parent.removeView(overlay);
		}
		
		if (AdCache.preloadWebView != null)
			AdCache.preloadWebView.loadUrl("javascript:pageStart()");
		
		// screen display dimensions (w x h)
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// use 90% of the screen
		size.x = Math.round(0.9f * size.x);
		size.y = Math.round(0.9f * size.y);
		
		RelativeLayout overlayLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		overlayLayout.setLayoutParams(params);
		overlayLayout.setGravity(Gravity.CENTER);
		overlayLayout.setBackgroundColor(0x6f000000);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    overlayLayout.setId(generateId());
		else
			overlayLayout.setId(View.generateViewId());
		
		overlay = overlayLayout;
		// on click listener for overlay
		overlay.setOnClickListener(new OverlayClickListenerWeb());
			
		// new RelativeLayout at the center of overlay
		RelativeLayout centerLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		childParams.width = size.x;
		childParams.height = size.y;
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		childParams.addRule(RelativeLayout.CENTER_VERTICAL);		
		centerLayout.setLayoutParams(childParams);
		centerLayout.setGravity(Gravity.CENTER);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    centerLayout.setId(generateId());
		else
			centerLayout.setId(View.generateViewId());
		
		overlayLayout.addView(centerLayout);
		
		// The web view gets a new id on each call because the close button's alignment rules refer
		// to it by id.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.setId(generateId());
		else
			webView.setId(View.generateViewId());
		
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		imageParams.width = size.x;
		imageParams.height = size.y;
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		webView.setLayoutParams(imageParams);
		
		// A View can have only one parent and addView throws IllegalStateException otherwise, so
		// the web view is detached from wherever it was attached before.
		if (webView != null && webView.getParent() != null)
			((ViewManager)webView.getParent()).removeView(webView);
		
		centerLayout.addView(webView);
		// pageStart() is run in the ad's own web view after it is attached, in addition to the run
		// in the preload web view above.
		webView.loadUrl("javascript:pageStart()");
		
		// close button
		Button buttonClose = new Button(act);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		closeParams.width = dpToPx(act, 45);
		closeParams.height = dpToPx(act, 45);
		closeParams.addRule(RelativeLayout.ALIGN_TOP, webView.getId());
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, webView.getId());
		buttonClose.setLayoutParams(closeParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BitmapDrawable closeDrawable = new BitmapDrawable(act.getResources(), closeButton);
            buttonClose.setBackground(closeDrawable);
		}
		else
		{
			buttonClose.setText("بستن");
		}
		buttonClose.setOnClickListener(new CloseButtonListenerWeb(rewarded, config));
		centerLayout.addView(buttonClose);
		
		act.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Builds a holo-light alert dialog on AdPlay.activity with the config's message text and one
	 * positive button.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showMessageDialog(JSONObject config)
	{
		AlertDialog messageDialog = new AlertDialog.Builder(AdPlay.activity, AlertDialog.THEME_HOLO_LIGHT).create();

		try
		{
			// Without a message key the dialog is shown with only its button.
			messageDialog.setMessage(config.getString("message"));
		}
		catch (JSONException e)
		{
		}
		messageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "باشه", new DialogOkListener());
		
		// Only touches outside the dialog are ignored; cancelability is otherwise left at its
		// default, so the back key can still dismiss it without calling the OK listener.
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.show();
	}
	
	/**
	 * Mirror of fitPortraitVideoSize for the portrait builders. Here the ratio is height/width,
	 * and the extra 0.5 leaves room below the video for an image whose height is half the video
	 * width, so width × (ratio + 0.5) fits the usable height. Example: a 1080x1920 screen gives
	 * 1026x1824 usable; a 1280x720 video has ratio 0.5625, so the width is min(1026, round(1824 /
	 * 1.0625) = 1717) = 1026 and the height is round(1026 × 0.5625) = 577.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	static Point fitLandscapeVideoSize(Activity act, String path)
	{
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// use 95% of the screen
		size.x = Math.round(0.95f * size.x);
		size.y = Math.round(0.95f * size.y);
		
		// screen aspect (height/width)
		float screenXY = size.y / size.x;
		
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    retriever.setDataSource(act, Uri.parse(path));
	    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
	    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
	    try { retriever.release(); } catch (IOException e) { }
	    float videoXY = Float.parseFloat(height) / Float.parseFloat(width);
	    
		int targetWidth = Math.min(size.x, Math.round(size.y / (videoXY + 0.5f))); //50% extra
		int targetHeight = Math.round(targetWidth * videoXY);
	    
	    return new Point(targetWidth, targetHeight);
	}
	
	// Shows the landscape or portrait bitmap for the current orientation
	public static void showImageAd(Activity act, Bitmap closeButton, Bitmap fallbackLandscape, Bitmap fallbackPortrait, JSONObject config, File media, boolean rewarded)
	{
		// LANDSCAPE
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			AdViewBuilder.showBitmapAd(act, closeButton, fallbackLandscape, config, rewarded);
		}
		
		// PORTRAIT
		else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			AdViewBuilder.showBitmapAd(act, closeButton, fallbackPortrait, config, rewarded);
		}
		
		// undefined orientation
		else
		{
			AdPlay.activity.runOnUiThread(new ImageFallbackRunnable());
		}
	}
	
	/**
	 * Landscape video layout is a horizontal row as tall as the video. The video is aligned to the
	 * row's right edge with the close button on its top-right corner. The fallback image is placed
	 * to its left, half as wide as the video is tall, and the action button spans the image's
	 * bottom edge. fitPortraitVideoSize sizes the video so that the row fits the screen width.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void showVideoAdLandscape(Activity act, Bitmap closeButton, Bitmap fallback, JSONObject config, File media, boolean rewarded)
	{
		String path = media.getAbsolutePath();
		Point videoSize = fitPortraitVideoSize(act, path);
		
		if ((overlay != null) && (overlay.getParent() != null))
		{
			ViewManager parent = (ViewManager)overlay.getParent();
			parent.removeView(overlay);
		}
		
		if (AdCache.preloadWebView != null)
			AdCache.preloadWebView.loadUrl("javascript:pageStart()");
		
		RelativeLayout overlayLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		overlayLayout.setLayoutParams(params);
		overlayLayout.setGravity(Gravity.CENTER);
		overlayLayout.setBackgroundColor(0x6f000000);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    overlayLayout.setId(generateId());
		else
			overlayLayout.setId(View.generateViewId());
		
		overlay = overlayLayout;
		overlay.setOnClickListener(new OverlayClickListenerVideoLandscape());
			
		// new RelativeLayout at the center of overlay
		RelativeLayout centerLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Width wraps its content, so the row is the image width plus the video width and is
		// centred in the overlay.
		childParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		childParams.height = videoSize.y;		
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		childParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerLayout.setLayoutParams(childParams);
		centerLayout.setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    centerLayout.setId(generateId());
		else
			centerLayout.setId(View.generateViewId());
		overlayLayout.addView(centerLayout);
		
		VideoTextureView videoView = new VideoTextureView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    videoView.setId(generateId());
		else
			videoView.setId(View.generateViewId());
					
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.width = videoSize.x;
		videoParams.height = videoSize.y;
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		videoView.setLayoutParams(videoParams);
		
		centerLayout.addView(videoView);
		videoView.setSource(Uri.parse(path));
		videoView.setOnPreparedListener(new VideoPreparedListenerLandscape());
		
		// close button
		Button buttonClose = new Button(act);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		closeParams.width = dpToPx(act, 45);
		closeParams.height = dpToPx(act, 45);
		closeParams.addRule(RelativeLayout.ALIGN_TOP, videoView.getId());
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, videoView.getId());
		buttonClose.setLayoutParams(closeParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BitmapDrawable closeDrawable = new BitmapDrawable(act.getResources(), closeButton);
            buttonClose.setBackground(closeDrawable);
		}
		else
		{
			buttonClose.setText("بستن");
		}
		buttonClose.setOnClickListener(new CloseButtonListenerVideoLandscape(rewarded, config));
		centerLayout.addView(buttonClose);

		// bitmap
		ImageView fallbackView = new ImageView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    fallbackView.setId(generateId());
		else
			fallbackView.setId(View.generateViewId());
				
		RelativeLayout.LayoutParams paramsPng = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		// Example: a video 801 pixels tall gets a 401-pixel-wide image column; CENTER scale draws
		// the bitmap unscaled and crops anything larger than the column.
		paramsPng.width = Math.round(videoSize.y / 2.0f);
		paramsPng.height = videoSize.y;
		paramsPng.addRule(RelativeLayout.LEFT_OF, videoView.getId());
		fallbackView.setLayoutParams(paramsPng);
		fallbackView.setScaleType(ScaleType.CENTER);
		fallbackView.setAdjustViewBounds(true);
		fallbackView.setImageBitmap(fallback);
		centerLayout.addView(fallbackView);

		// action button	
		Button buttonActionUrl = new Button(act);
		
		try
		{
			buttonActionUrl.setText(config.getString("buttonText"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setText("کلیک کنید");
		}
		
		RelativeLayout.LayoutParams buttonUrlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The button width equals the image column's width, and with ALIGN_LEFT and ALIGN_BOTTOM
		// it covers the column's bottom strip exactly.
		buttonUrlParams.width = Math.round(videoSize.y / 2.0f);
		buttonUrlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		buttonUrlParams.addRule(RelativeLayout.ALIGN_BOTTOM, fallbackView.getId());
		buttonUrlParams.addRule(RelativeLayout.ALIGN_LEFT, fallbackView.getId());
		buttonActionUrl.setLayoutParams(buttonUrlParams);
		try
		{
			buttonActionUrl.setBackgroundColor(config.getInt("buttonColor"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setBackgroundColor(Color.WHITE);
		}
		buttonActionUrl.setTypeface(null, Typeface.BOLD);
		buttonActionUrl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		buttonActionUrl.setOnClickListener(new ActionButtonListenerVideoLandscape(config));
		centerLayout.addView(buttonActionUrl);
		
		act.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Same portrait layout as showVideoAdPortrait, but built on TextureVideoAdView with its own
	 * listener classes.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void showTextureVideoAdPortrait(Activity act, Bitmap closeButton, Bitmap fallback, JSONObject config, File media, boolean rewarded)
	{
		Point videoSize = fitLandscapeVideoSize(act, media.getAbsolutePath());
		
		if ((overlay != null) && (overlay.getParent() != null))
		{
			ViewManager parent = (ViewManager)overlay.getParent();
			parent.removeView(overlay);
		}
		
		if (AdCache.preloadWebView != null)
			AdCache.preloadWebView.loadUrl("javascript:pageStart()");
		
		RelativeLayout overlayLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		overlayLayout.setLayoutParams(params);
		overlayLayout.setGravity(Gravity.CENTER);
		overlayLayout.setBackgroundColor(0x6f000000);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    overlayLayout.setId(generateId());
		else
			overlayLayout.setId(View.generateViewId());
		
		overlay = overlayLayout;
		overlay.setOnClickListener(new OverlayClickListenerTexture());
			
		// new RelativeLayout at the center of overlay
		RelativeLayout centerLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		childParams.width = videoSize.x;
		childParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;		
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		childParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerLayout.setLayoutParams(childParams);
		centerLayout.setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    centerLayout.setId(generateId());
		else
			centerLayout.setId(View.generateViewId());
		overlayLayout.addView(centerLayout);
		
		TextureVideoAdView videoView = new TextureVideoAdView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    videoView.setId(generateId());
		else
			videoView.setId(View.generateViewId());
			
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.width = videoSize.x;
		videoParams.height = videoSize.y;
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		videoView.setLayoutParams(videoParams);
		
		centerLayout.addView(videoView);

		String path = media.getAbsolutePath();
		// The computed size is handed to the view before the video URI is set, so the view has its
		// target dimensions before it is asked to play the file.
		videoView.setVideoSize(videoSize.x, videoSize.y);
		videoView.setVideoURI(Uri.parse(path));
		videoView.setOnPreparedListener(new TextureVideoPreparedListener());
		
		// close button
		Button buttonClose = new Button(act);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		closeParams.width = dpToPx(act, 45);
		closeParams.height = dpToPx(act, 45);
		closeParams.addRule(RelativeLayout.ALIGN_TOP, videoView.getId());
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, videoView.getId());
		buttonClose.setLayoutParams(closeParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BitmapDrawable closeDrawable = new BitmapDrawable(act.getResources(), closeButton);
            buttonClose.setBackground(closeDrawable);
		}
		else
		{
			buttonClose.setText("بستن");
		}
		buttonClose.setOnClickListener(new CloseButtonListenerTexture(rewarded, config));
		centerLayout.addView(buttonClose);

		// bitmap
		ImageView fallbackView = new ImageView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    fallbackView.setId(generateId());
		else
			fallbackView.setId(View.generateViewId());
				
		RelativeLayout.LayoutParams paramsPng = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		paramsPng.width = videoSize.x;
		paramsPng.height = Math.round(videoSize.x / 2.0f);
		paramsPng.addRule(RelativeLayout.BELOW, videoView.getId());
		fallbackView.setLayoutParams(paramsPng);
		fallbackView.setScaleType(ScaleType.FIT_CENTER);
		fallbackView.setAdjustViewBounds(true);
		fallbackView.setImageBitmap(fallback);
		centerLayout.addView(fallbackView);

		// action button		
		Button buttonActionUrl = new Button(act);
		try
		{
			buttonActionUrl.setText(config.getString("buttonText"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setText("کلیک کنید");
		}
		
		RelativeLayout.LayoutParams buttonUrlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonUrlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		buttonUrlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		buttonUrlParams.bottomMargin = dpToPx(act, 10);
		
		buttonUrlParams.addRule(RelativeLayout.ALIGN_BOTTOM, fallbackView.getId());
		buttonUrlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonActionUrl.setLayoutParams(buttonUrlParams);
		
		centerLayout.addView(buttonActionUrl);
		
		try
		{
			buttonActionUrl.setBackgroundColor(config.getInt("buttonColor"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setBackgroundColor(Color.WHITE);
		}
		
		buttonActionUrl.setTypeface(null, Typeface.BOLD);
		buttonActionUrl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		buttonActionUrl.setOnClickListener(new ActionButtonListenerTexture(config));
		
		act.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Same landscape layout as showVideoAdLandscape, but built on TextureVideoAdView with the size
	 * set before the URI and with its own listener classes.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void showTextureVideoAdLandscape(Activity act, Bitmap closeButton, Bitmap fallback, JSONObject config, File media, boolean rewarded)
	{
		String path = media.getAbsolutePath();
		Point videoSize = fitPortraitVideoSize(act, path);
		
		if ((overlay != null) && (overlay.getParent() != null))
		{
			ViewManager parent = (ViewManager)overlay.getParent();
			parent.removeView(overlay);
		}
		
		if (AdCache.preloadWebView != null)
			AdCache.preloadWebView.loadUrl("javascript:pageStart()");
		
		RelativeLayout overlayLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		overlayLayout.setLayoutParams(params);
		overlayLayout.setGravity(Gravity.CENTER);
		overlayLayout.setBackgroundColor(0x6f000000);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    overlayLayout.setId(generateId());
		else
			overlayLayout.setId(View.generateViewId());
		
		overlay = overlayLayout;
		overlay.setOnClickListener(new OverlayClickListenerTextureLandscape());
			
		// new RelativeLayout at the center of overlay
		RelativeLayout centerLayout = new RelativeLayout(act);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		childParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		childParams.height = videoSize.y;		
		childParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		childParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerLayout.setLayoutParams(childParams);
		centerLayout.setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    centerLayout.setId(generateId());
		else
			centerLayout.setId(View.generateViewId());
		overlayLayout.addView(centerLayout);
		
		TextureVideoAdView videoView = new TextureVideoAdView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    videoView.setId(generateId());
		else
			videoView.setId(View.generateViewId());
					
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		videoParams.width = videoSize.x;
		videoParams.height = videoSize.y;
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		videoView.setLayoutParams(videoParams);
		
		centerLayout.addView(videoView);
		// As in the portrait texture builder, the target size is set before the URI so the view
		// has its dimensions before loading the file.
		videoView.setVideoSize(videoSize.x, videoSize.y);
		videoView.setVideoURI(Uri.parse(path));
		videoView.setOnPreparedListener(new TextureVideoPreparedListenerLandscape());
		
		// close button
		Button buttonClose = new Button(act);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		closeParams.width = dpToPx(act, 45);
		closeParams.height = dpToPx(act, 45);
		closeParams.addRule(RelativeLayout.ALIGN_TOP, videoView.getId());
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, videoView.getId());
		buttonClose.setLayoutParams(closeParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			BitmapDrawable closeDrawable = new BitmapDrawable(act.getResources(), closeButton);
            buttonClose.setBackground(closeDrawable);
		}
		else
		{
			buttonClose.setText("بستن");
		}
		buttonClose.setOnClickListener(new CloseButtonListenerTextureLandscape(rewarded, config));
		centerLayout.addView(buttonClose);

		// bitmap
		ImageView fallbackView = new ImageView(act);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		    fallbackView.setId(generateId());
		else
			fallbackView.setId(View.generateViewId());
				
		RelativeLayout.LayoutParams paramsPng = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		paramsPng.width = Math.round(videoSize.y / 2.0f);
		paramsPng.height = videoSize.y;
		paramsPng.addRule(RelativeLayout.LEFT_OF, videoView.getId());
		fallbackView.setLayoutParams(paramsPng);
		fallbackView.setScaleType(ScaleType.CENTER);
		fallbackView.setAdjustViewBounds(true);
		fallbackView.setImageBitmap(fallback);
		centerLayout.addView(fallbackView);

		// action button	
		Button buttonActionUrl = new Button(act);
		
		try
		{
			buttonActionUrl.setText(config.getString("buttonText"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setText("کلیک کنید");
		}
		
		RelativeLayout.LayoutParams buttonUrlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Matches the image column width of half the video height, so the action button spans the
		// full width of the image's bottom edge.
		buttonUrlParams.width = Math.round(videoSize.y / 2.0f);
		buttonUrlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		buttonUrlParams.addRule(RelativeLayout.ALIGN_BOTTOM, fallbackView.getId());
		buttonUrlParams.addRule(RelativeLayout.ALIGN_LEFT, fallbackView.getId());
		buttonActionUrl.setLayoutParams(buttonUrlParams);
		try
		{
			buttonActionUrl.setBackgroundColor(config.getInt("buttonColor"));
		}
		catch (Exception e)
		{
			buttonActionUrl.setBackgroundColor(Color.WHITE);
		}
		buttonActionUrl.setTypeface(null, Typeface.BOLD);
		buttonActionUrl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		buttonActionUrl.setOnClickListener(new ActionButtonListenerTextureLandscape(config));
		centerLayout.addView(buttonActionUrl);
		
		act.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
}
