package ir.tapsell.tapsellvideosdk.services.asynchservices.callback;

import ir.tapsell.tapsellvideosdk.NoProguard;

/**
 * the outcome of a suggestions request: whether it succeeded, the error code when it did not,
 * the chosen suggestion (null when there is none), the user's coins and the bonus awarded
 */
public interface ServiceSimpleCallback extends NoProguard {
	public void onResponse(Boolean result, Integer errorCode, Object obj, Integer userCoin, Integer bonus);
}
