/*
 * Singleton over ConnectivityManager that answers questions about the active network at call time.
 * Each getInstance call with a non-null context replaces the manager; a null context keeps the
 * earlier one, so some earlier call needs a real context before any query.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class NetworkInformation implements NoProguard{
	private static NetworkInformation _instance=new NetworkInformation();
	public static NetworkInformation getInstance(Context context){
		if(context!=null){
			_instance.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		
		}
		return _instance;
	}
	private ConnectivityManager connectivityManager;
	private NetworkInformation(){

	}
	public boolean isConnected(){
		NetworkInfo info=connectivityManager.getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}
	public boolean isMetric(){
		NetworkInfo info=connectivityManager.getActiveNetworkInfo();
		return info!=null && info.getType()==ConnectivityManager.TYPE_MOBILE;
	}
	public boolean isWifi(){
		// True for any type other than mobile, and also when no network is active.
		return !isMetric();
	}


}
