package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.io.File;

/**
 * A utility class for choosing cache directories, used internally.
 */
public class CacheUtil implements NoProguard {
	
	public static final int IO_BUFFER_SIZE = 1024;
	
	private CacheUtil() {
	}
	
	/**
	 * @return true : if should save on sd card
	 */
	public static boolean saveOnExternalMemory() {
		return false;
	}
	
	public static boolean canSaveOnExternalMemory() {
		return isExternalStorageWritable() && saveOnExternalMemory();
	}
	
	/**
	 * Get a usable cache directory (external if available, internal otherwise).
	 *
	 * @param context
	 *            The context to use
	 * @return The cache dir
	 */
	public static File getCacheDir(Context context) {
		return canSaveOnExternalMemory() ? getExternalCacheDir(context) : context.getCacheDir();
	}
	
	/**
	 * Get the external app cache directory.
	 *
	 * @param context
	 *            The context to use
	 * @return The external cache dir
	 */
	@android.annotation.TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context) {
		if (hasExternalCacheDir())
			return context.getExternalCacheDir();
		
		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}
	
	/**
	 * Check if external storage is built-in or removable.
	 *
	 * @return True if external storage is removable (like an SD card), false otherwise.
	 */
	@android.annotation.TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isExternalStorageRemovable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			return Environment.isExternalStorageRemovable();
		
		return true;
	}
	
	/**
	 * Check if external storage is available to at least read.
	 *
	 *
	 * @return True if external storage is readable, false otherwise.
	 */
	public static boolean isExternalStorageReadable() {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			return true;
		
		return false;
	}
	
	/**
	 * Check if external storage is available for read and write.
	 *
	 *
	 * @return True if external storage is writable, false otherwise.
	 */
	public static boolean isExternalStorageWritable() {
		final String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	public static boolean hasExternalCacheDir() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
	
}
