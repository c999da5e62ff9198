/*
 * Treats the reply as plain text that succeeds only when it equals "True" exactly, case included.
 * It carries no code or message, so those are always -1 and null.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.callback;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class FailSuccessRawSample implements NoProguard, FailSuccessInterface {
	
	private static final String SUCCESS="True";
	private String reply;
	
	@Override
	public int getFailureCode() {
		return -1;
	}
	
	@Override
	public String getMessage() {
		return null;
	}
	
	@Override
	public boolean init(String jsonReply) {
		this.reply = jsonReply;
		return isSuccessful();
	}
	
	@Override
	public boolean isSuccessful() {
		return reply != null ? reply.equals(SUCCESS) : false;
	}
}
