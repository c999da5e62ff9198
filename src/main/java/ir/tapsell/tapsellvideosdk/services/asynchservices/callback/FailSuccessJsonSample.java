/*
 * Parses a JSON reply with the custom Gson into a FailSuccessReply and answers success, message
 * and error code from it. Before init, or when parsing yields null, these return false, null and
 * -1.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.callback;

import com.google.gson.Gson;

import ir.tapsell.tapsellvideosdk.NoProguard;
import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.FailSuccessReply;
import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.GsonHelper;

public class FailSuccessJsonSample implements NoProguard, FailSuccessInterface {
	
	private FailSuccessReply reply;
	
	@Override
	public int getFailureCode() {
		// The error code is reported only for a failed reply; a successful or missing reply gives
		// -1.
		return reply != null && !isSuccessful() ? reply.getErrorCode() : -1;
	}
	
	@Override
	public String getMessage() {
		return reply != null ? reply.getMessage() : null;
	}
	
	@Override
	public boolean init(String jsonReply) {
		Gson gson = GsonHelper.getCustomGson();
		reply = gson.fromJson(jsonReply, FailSuccessReply.class);
		return isSuccessful();
	}
	
	@Override
	public boolean isSuccessful() {
		return reply != null ? reply.isSuccess() : false;
	}
	
}
