/*
 * Keeps the ad SDK's on-disk state and drives ad display. A JSON config file and one JSON file per
 * ad token live under the app's files directory, and the tokens are read lazily into the shared
 * static tokenCache, which the write paths reset to null or edit. refreshTokens fetches a new
 * token list from RemoteApi. pollAds throttles that fetch and starts asset downloads for the first
 * token of each category. showNextAd or forceShowAd later pick the first ready token, delete it,
 * and dispatch it by contentType to a view builder or the plugin activity. Most methods share the
 * class lock and AdPlay's static fields, and swallow exceptions rather than throw them.
 */
package adplay.video.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.WebView;

import adplay.ir.api.params.AndroidVersion;

import ir.garnoRen.plugin.adPlayActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCache {

	/**
	 * Builds filesDir/packageName/"adPlay"+dirName, so "config" gives a directory ending in
	 * adPlayconfig. The directory is created on first use, so callers can open files in it
	 * directly.
	 */
	public static synchronized File getAdDirectory(Context ctx, String dirName)
	{
		File f = new File(ctx.getFilesDir() + File.separator + ctx.getPackageName() + File.separator +"adPlay"+dirName);
    if (!f.isDirectory())
    	f.mkdirs();
		return f;
	}
	/**
	 * UI-side state shared with the view builders and loaders: the web ad and endcard views plus
	 * the URLs they last loaded, which isAdReady and showAdOfType compare against a token's
	 * endcardUrl.
	 */
	public static WebView webBannerView	=	null;
	public static String pendingHtml = "";
	public static String loadedWebAdUrl="";

    public static WebView preloadWebView;

	public static WebView trackWebView	=	null;
	public static String trackUrl="";
	public static String lastUrl;
	public static String endcardUrl="";
	public static String loadedEndcardUrl="";
	public static WebView endcardWebView	=	null;
	/**
	 * Set from the caller's flag just before an ad is dispatched in showAdOfType.
	 */
	public static boolean isRewarded=false;

	/**
	 * Lazily filled list of parsed tokens, one entry per file in the token directory, with null
	 * where a file failed to parse. A null list means getTokens must reread it from disk.
	 */
	static ArrayList tokenCache	=	null;
	
	
	/**
	 * Returns the parsed file if it can be read and parsed, otherwise the defaults built here. A
	 * parsed file replaces the defaults wholesale rather than merging with them, so keys missing
	 * from the file stay missing.
	 */
	public static synchronized JSONObject loadConfig(Context ctx, File config) 
	{
		JSONObject toReturn	=	null;
		byte[] contents = new byte[(int) config.length()];
		toReturn	=	new JSONObject();
		try
		{
			toReturn.put(ConfigKey.developerId.name(),"");
			toReturn.put(ConfigKey.applicationId.name(),"");
			toReturn.put(ConfigKey.neverShowPopup.name(), false);
			toReturn.put(ConfigKey.nextPopup.name(), 0);
			toReturn.put(ConfigKey.nextTokenRequest.name(), 0);
			toReturn.put(ConfigKey.nextNotification.name(), 0);
			// 24*60*60*1000 = 86,400,000 ms, one day between token requests; laterPeriod below is
			// three hours and notificationPeriod one day.
			toReturn.put(ConfigKey.requestPeriod.name(),24*60*60*1000);
			toReturn.put(ConfigKey.ipApi.name(),"http://ip-api.com/json/");
     	 	toReturn.put(ConfigKey.pingURL.name(),"google.com");
			// Added to the current time in openOrDownloadApp, so it is in milliseconds: 1,000,000
			// ms is about 16.7 minutes.
			toReturn.put(ConfigKey.displayPeriod.name(),1000000); // minimum ad display period
			toReturn.put(ConfigKey.laterPeriod.name(),3*60*60*1000);
			toReturn.put(ConfigKey.notificationPeriod.name(),24*60*60*1000);
			toReturn.put(ConfigKey.pluginVersion.name(),20);
			toReturn.put(ConfigKey.platform.name(),AdPlay.platformName);
			toReturn.put(ConfigKey.totalView.name(),0);
			{
				BufferedInputStream f = new BufferedInputStream(new FileInputStream(config));
				f.read(contents, 0, contents.length);
				f.close();
				String str	=	new String(contents,"UTF-8");
				// If the file is missing or its JSON is invalid, an exception skips this
				// assignment and the defaults above are returned.
				toReturn	=	new JSONObject(str);
			}	
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		catch (JSONException e)
		{
		}

		return toReturn;
	}
	
	/**
	 * refreshing and lastRefreshTime gate pollAds, so that only one refresh runs at a time and
	 * polls come at least 2000 ms apart.
	 */
	static boolean refreshing=false;
    static long lastRefreshTime=0;
    /**
     * Overwrites config/config, the file loadConfigObject reads, with the current AdPlay.stats;
     * write errors are ignored.
     */
    public static synchronized void saveConfig(Context ctx)
	{
		OutputStream stream = null;
		byte[] bytes ;
		
		try
		{	
			bytes	=	AdPlay.stats.toString().getBytes("UTF-8");
			File dir = getAdDirectory(ctx,"config");
			File cfg = new File(dir,"config");
			stream = new FileOutputStream(cfg,false);
			stream.write(bytes,0,bytes.length);
			stream.flush();
			stream.close();
		} catch (IOException e)
		{
		}
	}
	
	/**
	 * Launches the package if it is installed. Otherwise it shows a toast, defers the next popup
	 * by displayPeriod and starts the download on the UI thread. Does nothing without an activity,
	 * and returns early if the install check throws.
	 */
	public static synchronized void openOrDownloadApp(Context ctx, String packageName, String url, String name)
	{
		if(AdPlay.activity!=null)
		{
			try{
				if (DeviceUtils.isPackageInstalled(packageName, ctx))
				{
					AdPlay.activity.runOnUiThread(new PackageLauncher(packageName));
					return;
				}
			}
			catch(Exception e)
			{
				return;
			}

			if(AdPlay.activity!=null)
			AdPlay.activity.runOnUiThread(new DownloadStartedToast());
			long time = System.currentTimeMillis();

			try
			{
				// For example, with displayPeriod 1,000,000 and now T, nextPopup becomes
				// T+1,000,000. If stats lacks displayPeriod, the JSONException skips the download
				// entirely.
				AdPlay.stats.put(ConfigKey.nextPopup.name(), time+AdPlay.stats.getLong(ConfigKey.displayPeriod.name()));
				try
				{
					AdPlay.activity.runOnUiThread(new DownloadStarter(ctx,url,name));
				}
				catch(Exception e)
				{

				}
				if(AdPlay.activity!=null)
					AdPlay.activity.runOnUiThread(new InstallAfterDownloadToast());					
			}
			catch (JSONException e)
			{
			}
		}
	}
	/**
	 * Only posts an UpdateDialogRunnable to the UI thread; without an activity nothing is shown.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static synchronized void showAppAd(Context ctx, String link, String filename, JSONObject token)
	{
		if(AdPlay.activity!=null)
		{
			try
			{
                AdPlay.activity.runOnUiThread(new UpdateDialogRunnable(token,ctx, link, filename));

			}
			catch(Exception e)
			{
			}
		}
	}
	/**
	 * Writes the token as UTF-8 JSON to a file named by name in the token directory, replacing any
	 * existing file of that name.
	 */
	public static synchronized void saveToken(Context ctx, String name, JSONObject token)
	{
		OutputStream stream = null;
		byte[] bytes ;
		
		try
		{
			bytes	=	token.toString().getBytes("UTF-8");
			File dir = getAdDirectory(ctx,"token");
			File cfg = new File(dir,name);
			// A name such as "../config" resolves outside the token directory and is not written.
			if (!isInsideDirectory(dir, cfg))
				return;
			stream = new FileOutputStream(cfg,false);
			stream.write(bytes,0,bytes.length);
			stream.flush();
			stream.close();
		} catch (IOException e)
		{
		}
	}
	/**
	 * The trailing separator keeps a sibling such as adPlaytokens from passing as inside
	 * adPlaytoken.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	/**
	 * Each token is stored under its tokenId, so a duplicate id overwrites the earlier file and a
	 * token without a tokenId is skipped. The cache is then dropped so the next getTokens rereads
	 * the directory.
	 */
	public static synchronized void saveTokens(Context ctx,ArrayList tokens)
	{
		for(int i=0;i<tokens.size();i++)
		{
			try {
				saveToken(ctx, ((JSONObject)tokens.get(i)).getString("tokenId"),(JSONObject) tokens.get(i));
			} catch (JSONException e) {
			}
		}
		tokenCache=null;
		
	}
	/**
	 * Deletes the file named by the token's tokenId and drops the token from the cache.
	 */
	public static synchronized void removeToken(Context ctx, JSONObject token)
	{
		// Ensures tokenCache is non-null before the remove below.
		getTokens();
		File[] files	=	getAdDirectory(ctx,"token").listFiles();
		for(int i=0;i<files.length;i++)
		{
			try{
				if(files[i].getName().equals(token.getString("tokenId"))){
                    // JSONObject does not override equals, so this removes only the same instance
                    // held in the cache, as returned by the get*Ads filters.
                    tokenCache.remove(token);
                    files[i].delete();
                }
			}
			catch(Exception e)
			{
				
			}

		}
	}
	/**
	 * When ads are paused or suppressed, the failure goes straight to the listener and adShowing
	 * is left as it is.
	 */
	public static synchronized void showNextAd(Context ctx, boolean Rewarded)
	{
		if(!AdPlay.paused && !AdPlay.suppressed)
		{
			showAdOfType(ctx, Rewarded, false);
		}
		else
		{
			AdPlay.listener.onAdFail();
		}
	}
	/**
	 * Takes the first token of the banner, rewarded or unrewarded list and shows it only if
	 * isAdReady passes; otherwise it clears adShowing and reports failure.
	 */
	private static synchronized void showAdOfType(Context ctx, boolean Rewarded, boolean banner)
	{
		if(!ConnectionChecker.isNetworkAvailable(ctx))
		{
			AdPlay.adShowing=false;
			AdPlay.notifyAdFailed();
		}
		else
		{
			ArrayList tokens	=	null;
			if(banner)
				tokens	=	getBannerAds(ctx);			
			else
				tokens	=	Rewarded?getRewardAds(ctx):getUnrewardAds(ctx);
			if(tokens.size()!=0 && tokens!=null && isAdReady(ctx, (JSONObject)tokens.get(0)))
			{

				JSONObject token=	(JSONObject)tokens.get(0);
				// The token is deleted from disk and cache before display, so it is not picked
				// again even if showing fails.
				removeToken(AdPlay.application,token);
				File video = null;
				File bannerPortrait = null;
				File bannerLandscape = null;
				File exitBanner	=	null;
				try
				{
					// Each asset file is resolved only when the token names it and CacheFiles
					// reports it downloaded; otherwise the variable stays null.
					if(!(!token.has("contentUrlVideo") || !CacheFiles.isDownloaded(token.getString("contentNameVideo"))))
						video=CacheFiles.findFileContaining(token.getString("contentNameVideo"), ctx);
					if(!(!token.has("contentUrlBannerPortrait") || !CacheFiles.isDownloaded(token.getString("contentNameBannerPortrait"))))
						bannerPortrait = CacheFiles.findFileContaining(token.getString("contentNameBannerPortrait"), ctx);
					if(!(!token.has("contentUrlBannerLandscape") || !CacheFiles.isDownloaded(token.getString("contentNameBannerLandscape"))))
						bannerLandscape=CacheFiles.findFileContaining(token.getString("contentNameBannerLandscape"), ctx);
					if(!(!token.has("contentUrlExit") || !CacheFiles.isDownloaded(token.getString("contentNameExit"))))
						exitBanner=CacheFiles.findFileContaining(token.getString("contentNameExit"), ctx);
					// Same endcard rule as isAdReady: a token with no endcardUrl, or with one
					// already loaded into the endcard or web ad view, lets display continue.
					if((!token.has("endcardUrl") || (token.getString("endcardUrl").equals(loadedEndcardUrl)) || token.getString("endcardUrl").equals(loadedWebAdUrl)))
					;
					else
					{
						AdPlay.adShowing=false;
						AdPlay.notifyAdFailed();
						return;
					}
				}
				catch(Exception e)
				{
					// files not resolved stay null
				}
				isRewarded	=	Rewarded;
				try
				{
					if(token.getString("contentType").equals("webBanner") )
					{
						// The three banner types decode the exit, landscape and portrait images
						// from the cached files and pass them with the video file to
						// AdViewBuilder; webBanner also gets webBannerView.
						AdViewBuilder.showWebAd(AdPlay.activity, BitmapFactory.decodeFile(exitBanner.getAbsolutePath()), BitmapFactory.decodeFile(bannerLandscape.getAbsolutePath()), BitmapFactory.decodeFile(bannerPortrait.getAbsolutePath()),token,video,webBannerView,Rewarded);									
					}
					else if(token.getString("contentType").equals("videoBanner"))
					{
						AdViewBuilder.showMediaAd(AdPlay.activity, BitmapFactory.decodeFile(exitBanner.getAbsolutePath()), BitmapFactory.decodeFile(bannerLandscape.getAbsolutePath()), BitmapFactory.decodeFile(bannerPortrait.getAbsolutePath()),token,video,Rewarded);					
					}
					else if(token.getString("contentType").equals("imageBanner"))
					{
						AdViewBuilder.showImageAd(AdPlay.activity, BitmapFactory.decodeFile(exitBanner.getAbsolutePath()), BitmapFactory.decodeFile(bannerLandscape.getAbsolutePath()), BitmapFactory.decodeFile(bannerPortrait.getAbsolutePath()),token,video,Rewarded);					

					}
					else if(token.getString("contentType").equals("video"))
					{
						// NEW_TASK is set because ctx need not be an activity context; the full
						// token travels as a JSON string extra.
						Intent launchActivity = new Intent(ctx,adPlayActivity.class);									
						launchActivity.putExtra("type","video");
						launchActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
						launchActivity.putExtra("json",token.toString());
						ctx.startActivity(launchActivity);
					}
					else if(token.getString("contentType").equals("web"))
					{
						Intent launchActivity = new Intent(ctx,adPlayActivity.class);									
						launchActivity.putExtra("type","web");
						launchActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
						launchActivity.putExtra("json",token.toString());
						ctx.startActivity(launchActivity);
					}

				}
				catch(Exception e)
				{
					e.printStackTrace();
					AdPlay.notifyAdFailed();
				}
				// Sent after the dispatch whether or not the dispatch threw.
				new SendJsonTask(token).execute();
			}
			else
			{
				AdPlay.adShowing=false;
				AdPlay.notifyAdFailed();
			}
		}
	}
	/**
	 * Returns null if the file cannot be read or parsed; getTokens stores that null and the
	 * filters skip it.
	 */
	public static synchronized JSONObject readToken(Context ctx, File tokenFile)
	{
		JSONObject toReturn	=	null;
		byte[] contents = new byte[(int) tokenFile.length()];
		try
		{
			BufferedInputStream f = new BufferedInputStream(new FileInputStream(tokenFile));
			f.read(contents, 0, contents.length);
			f.close();
			String str	=	new String(contents,"UTF-8");
			toReturn	=	new JSONObject(str);
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		catch (JSONException e)
		{
		}

		return toReturn;
	}
	/**
	 * Deletes every token file and drops the cache in both branches, so the next getTokens starts
	 * empty unless new files are saved.
	 */
	public static synchronized void clearTokens(Context ctx)
	{
		File[] files	=	getAdDirectory(ctx,"token").listFiles();
		if(files==null || files.length==0){

            tokenCache=null;

        }
            else{
			for(int i=0;i<files.length;i++)
			{
				files[i].delete();
			}
				tokenCache=null;
		}
        }

	/**
	 * An asset key that is absent passes, while one that is present needs its file downloaded. For
	 * example, a token with contentUrlVideo but no endcardUrl is ready once its video is cached.
	 * Any exception, such as a missing contentName key, gives false.
	 */
	public static boolean isAdReady(Context ctx,JSONObject token)
	{
		if(AdPlay.activity==null)return false;
		try
		{	
			boolean ready=false;
			if(token.has("contentUrlVideo")?CacheFiles.isDownloaded(token.getString("contentNameVideo")):true)
			if(token.has("contentUrlBannerPortrait")?CacheFiles.isDownloaded(token.getString("contentNameBannerPortrait")):true)
			if(token.has("contentUrlBannerLandscape")?CacheFiles.isDownloaded(token.getString("contentNameBannerLandscape")):true)
			if(token.has("contentUrlExit")?CacheFiles.isDownloaded(token.getString("contentNameExit")):true)
			if(token.has("endcardUrl")?( token.getString("endcardUrl").equals(loadedEndcardUrl) || token.getString("endcardUrl").equals(loadedWebAdUrl)):true)
			
			ready=true;
			return ready;
		}
		catch(Exception e)
		{
			return false;
		}
		
	}
	/**
	 * Reads the token directory once, through AdPlay.application rather than a caller's context,
	 * and returns the same shared list until something resets it. File.listFiles has no defined
	 * order, so the "first" token follows that order.
	 */
	public static synchronized ArrayList getTokens()
	{
		if(tokenCache==null)
		{
			tokenCache	=	new ArrayList();	
			JSONObject j	=	null;
			File[] files	=	getAdDirectory(AdPlay.application,"token").listFiles();
			if(files==null)return tokenCache;
			for(int i=0;i<files.length;i++)
			{
				j=	readToken(AdPlay.application, files[i]);
				tokenCache.add(j);
			}			
		}
		return tokenCache;

	}
	/**
	 * Tokens without a boolean rewardBase throw inside the loop and are left out; the same token
	 * may also appear in other lists.
	 */
	public static synchronized ArrayList getRewardAds(Context ctx)
	{
        ArrayList rewardTokens=new ArrayList();

			ArrayList allTokens = getTokens();
			for(int i=0;i<allTokens.size();i++)
			{
				try{
                    JSONObject jt	=	(JSONObject) allTokens.get(i);
					if(jt!=null)
						if((jt.getBoolean("rewardBase")))
                    rewardTokens.add(allTokens.get(i));

				}
				catch(Exception e)
				{

				}
			}

		return rewardTokens;
	}
	/**
	 * Keeps tokens whose contentType is exactly notification.
	 */
	public static synchronized ArrayList getNotificationAds(Context ctx)
	{
        ArrayList notificationTokens=new ArrayList();

			ArrayList allTokens = getTokens();
			for(int i=0;i<allTokens.size();i++)
			{
				try{
                    JSONObject jt	=	(JSONObject) allTokens.get(i);
					if(jt!=null)
						if((jt.getString("contentType").equals("notification")))
                    notificationTokens.add(allTokens.get(i));

				}
				catch(Exception e)
				{

				}
			}


		return notificationTokens;
	}
	/**
	 * Acts only when a network is available. With no activity the file is handled on the calling
	 * thread, otherwise on the UI thread.
	 */
	private static synchronized void handleDownloadedFile(Context ctx, File file)
	{
		if(ConnectionChecker.isNetworkAvailable(ctx))
		{
			if(AdPlay.activity==null)
				DownloadedFileHandler.handle(ctx, file);
			else
				AdPlay.activity.runOnUiThread(new DownloadedFileTask(ctx, file));
		}
	}
	/**
	 * contains matches webBanner, videoBanner and imageBanner alike.
	 */
	public static synchronized ArrayList getBannerAds(Context ctx)
	{
        ArrayList bannerTokens=new ArrayList();
			ArrayList allTokens = getTokens();
			for(int i=0;i<allTokens.size();i++)
			{
				try{
                    JSONObject jt	=	(JSONObject) allTokens.get(i);
					if(jt!=null)
						if(((jt.getString("contentType").contains("Banner"))))
                    bannerTokens.add(allTokens.get(i));

				}
				catch(Exception e)
				{

				}
			}

		return bannerTokens;
	}

	public static synchronized ArrayList getUpdateAds(Context ctx)
	{
        ArrayList updateTokens=new ArrayList();
		
			ArrayList allTokens = getTokens();
			for(int i=0;i<allTokens.size();i++)
			{
				try{
                    JSONObject jt	=	(JSONObject) allTokens.get(i);
					if(jt!=null)
						if(jt.getString("contentType").equals("update"))
                    updateTokens.add(allTokens.get(i));
                    
				}
				catch(Exception e)
				{
					
				}
			}
			
		return updateTokens;
	}		
	/**
	 * Mirrors getRewardAds, using the unRewardBase flag instead.
	 */
	public static synchronized ArrayList getUnrewardAds(Context ctx)
	{
        ArrayList unrewardTokens=new ArrayList();
		ArrayList allTokens = getTokens();
		for(int i=0;i<allTokens.size();i++)
		{
			try{
                JSONObject jt	=	(JSONObject) allTokens.get(i);
				if(jt!=null)
					if((jt.getBoolean("unRewardBase")))
                unrewardTokens.add(allTokens.get(i));
                
			}
			catch(Exception e)
			{
				
			}
		}
			
		return unrewardTokens;
		
	}
	/**
	 * Reads config/config, the file saveConfig writes, falling back to the loadConfig defaults.
	 */
	public static synchronized JSONObject loadConfigObject(Context ctx)
	{
		File dir = getAdDirectory(ctx,"config");
		File config = new File(dir,"config");
		return loadConfig(ctx, config);
		
	}
	
	/**
	 * Fetches new tokens at most once per nextTokenRequest window. When a fetch is due, existing
	 * tokens are cleared and a retry time of now+300,000 ms (five minutes) is stored first, so a
	 * failed sync is retried after five minutes.
	 */
	public static void refreshTokens(Context ctx)
	{
		long time = System.currentTimeMillis();
		try
		{
			// If stats has no nextTokenRequest, the JSONException is ignored and the refresh
			// proceeds without clearing tokens.
			if(AdPlay.stats.getLong(ConfigKey.nextTokenRequest.name())>time)
			{
                return;
			}
			else
			{
				clearTokens(ctx);

                AdPlay.stats.put(ConfigKey.nextTokenRequest.name(), 300000+time);
			}
		}
		catch (JSONException e1)
		{
		}

		if(AdPlay.stats!=null)
				try
				{
					if(ConnectionChecker.isWifiConnected(ctx) && AdPlay.storedKey.length()<2)
					{
						AdPlay.userData	=	UserInfoFetcher.getUserInfo();
						if(AdPlay.sessionId.length()<2  && AdPlay.storedKey.length()<2)
						{
						}
					}
					else if(ConnectionChecker.isMobileConnected(ctx) && AdPlay.storedKey.length()<2)
					{
						AdPlay.userData	=	UserInfoFetcher.getUserInfo();
					}

					// saveTokens writes the reply's tokens list into the directory that
					// clearTokens emptied above.
					Hashtable config	=	RemoteApi.syncConfig();
					

					if(config!=null)
					{	
						if(config!=null)
						saveTokens(ctx,(ArrayList)config.get("tokens"));
						// With no session id and no stored key, the next request moves to
						// now+requestPeriod, one day by default; otherwise the five-minute retry
						// stays.
						if(AdPlay.sessionId.length()>2  || AdPlay.storedKey.length()>2)
						{
							// no update
						}
						else
							AdPlay.stats.put(ConfigKey.nextTokenRequest.name(), time+AdPlay.stats.getLong(ConfigKey.requestPeriod.name()));
					}		
				}
				catch (JSONException e)
				{

				}

	}
    /**
     * Runs at most one refresh at a time, at least 2000 ms after the last one, and not while ads
     * are paused, in progress or suppressed.
     */
    public static void pollAds(Context c)
	{
		if(!refreshing && !AdPlay.paused && !AdPlay.inProgress && !AdPlay.suppressed && System.currentTimeMillis()-lastRefreshTime>=2000)
		{
			lastRefreshTime=System.currentTimeMillis();
			refreshing=true;
			refreshTokens(c);
			ArrayList rewardTokens	=	getRewardAds(c);
			ArrayList unrewardTokens	=	getUnrewardAds(c);
			ArrayList notificationTokens	=	getNotificationAds(c);
			ArrayList bannerTokens	=	getBannerAds(c);
			ArrayList updateTokens	=	getUpdateAds(c);
			// Only the first token of each category has its assets fetched per poll; the rest wait
			// for later polls.
			if(rewardTokens.size() > 0)
			{
				downloadAdAssets(c,(JSONObject)rewardTokens.get(0));
			}				
			if(unrewardTokens.size() > 0)
			{
				downloadAdAssets(c,(JSONObject)unrewardTokens.get(0));
			}

			if(notificationTokens.size() > 0)
			{
				downloadAdAssets(c,(JSONObject)notificationTokens.get(0));
			}		
			if(bannerTokens.size() > 0)
			{
				downloadAdAssets(c,(JSONObject)bannerTokens.get(0));
			}
			if(updateTokens.size() > 0)
			{
				downloadAdAssets(c,(JSONObject)updateTokens.get(0));
			}		
			refreshing=false;
		
			// The checks run in this order, so at most one availability task is posted per poll.
			if(AdPlay.canShowAd(true))
			{
				if(AdPlay.activity != null)
				{
					AdPlay.activity.runOnUiThread(new AvailableTrueTask());
				}
			}
			else if(AdPlay.canShowAd(false))
			{
				if(AdPlay.activity != null)
				{
					AdPlay.activity.runOnUiThread(new AvailableFalseTask());
				}
			}
		}
		
	}
	/**
	 * Shows the first banner-type token as unrewarded, through the same path as showNextAd.
	 */
	public static synchronized void forceShowAd(Context ctx)
	{
		if(AdPlay.paused || AdPlay.suppressed)
			AdPlay.listener.onAdFail();
		else
			showAdOfType(ctx, false, true);
	}
	/**
	 * Requires API 16 (Jelly Bean) or newer. The first notification token is shown but not removed
	 * here, so it can be shown again.
	 */
	public static void showNotificationAd(Context ctx)
	{
		if(AndroidVersion.getSdkInt()>= Build.VERSION_CODES.JELLY_BEAN)
		{
					try
					{
                        ArrayList notificationTokens=getNotificationAds(ctx);	
						if(notificationTokens!=null)
						{
                            if(notificationTokens.size() > 0)
                            {
                                JSONObject token=(JSONObject)notificationTokens.get(0);
                            
                                NotificationHelper.showNotification(ctx, token);
                            }
						}
					}
					catch(Exception e)
					{

					}
				}
			}
	public static void showUpdateAd(Context ctx)
	{
		if(AndroidVersion.getSdkInt()>= Build.VERSION_CODES.JELLY_BEAN)
		{
					try
					{
                        ArrayList updateTokens=getUpdateAds(ctx);	
						if(updateTokens!=null)
						{
                            if(updateTokens.size() > 0)
                            {
                                JSONObject token=(JSONObject)updateTokens.get(0);
                            	// Removed before the version check, so an update token is used
                            	// once even if no dialog appears.
                            	AdCache.removeToken(ctx, token);
                            
                                // The dialog appears only when the installed version code of
                                // intentPackageName is below the token's versionCode.
                                if(DeviceUtils.getVersionCode(token.getString("intentPackageName"), ctx)< token.getInt("versionCode"))
                                	showAppAd(ctx, token.getString("contentUrlApp"), token.getString("contentNameApp"),token);
                            }
						}
					}
					catch(Exception e)
					{

					}
				}
			}
	/**
	 * Starts a download for each asset the token names, then preloads its page. Banner and exit
	 * images always force the download, while video and app follow forceDownload. A missing key
	 * throws and stops the remaining downloads and the preload.
	 */
	public static void downloadAdAssets(Context ctx, JSONObject token)
	{
		if(AdPlay.activity!=null)
					try
					{
						if(token.has("contentUrlVideo"))
							CacheFiles.downloadFile(ctx, token.getString("contentUrlVideo"), token.getString("contentNameVideo"), token.getBoolean("forceDownload"));
						if(token.has("contentUrlBannerPortrait"))
							CacheFiles.downloadFile(ctx, token.getString("contentUrlBannerPortrait"), token.getString("contentNameBannerPortrait"), true);
						if(token.has("contentUrlBannerLandscape"))
							CacheFiles.downloadFile(ctx, token.getString("contentUrlBannerLandscape"), token.getString("contentNameBannerLandscape"), true);
						if(token.has("contentUrlExit"))
							CacheFiles.downloadFile(ctx, token.getString("contentUrlExit"), token.getString("contentNameExit"), true);
						if(token.has("contentUrlApp"))
							CacheFiles.downloadFile(ctx, token.getString("contentUrlApp"), token.getString("contentNameApp"), token.getBoolean("forceDownload"));		

						preloadAdPage(ctx, token);
					}   
					catch(Exception e)
					{
						
					}

	}	
	/**
	 * Video tokens load their endcard, notification tokens load nothing, and every other type
	 * loads its web ad, each on the UI thread.
	 */
	public static void preloadAdPage(Context ctx, JSONObject token)
	{
		if(AdPlay.activity!=null)
		{
			try	{
				if(token.getString("contentType").equals("video"))
				AdPlay.activity.runOnUiThread(new VideoEndcardLoader(token));
				else  
				if(!token.getString("contentType").equals("notification"))
				AdPlay.activity.runOnUiThread(new WebAdLoader(token));
			} catch (JSONException e) {
			
		}
		}
	}

}
