/*
 * Default queue delegate: every request may run, and finishing does nothing.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class HttpQueueDelegate implements NoProguard{
	public void requestFinished(int index,Runnable request){};

	public boolean requestIsReadyToRun(int index, Runnable request){
		return true;
	}
}
