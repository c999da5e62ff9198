package ir.tapsell.tapsellvideosdk.services.asynchservices.callback;

import ir.tapsell.tapsellvideosdk.NoProguard;

/**
 * this is an interface of parsing a reply
 */
public interface FailSuccessInterface extends NoProguard {
	public int getFailureCode();
	
	public String getMessage();
	
	public boolean init(String data);
	
	public boolean isSuccessful();
}
