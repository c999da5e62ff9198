/*
 * Callback that receives two flags: connected and available.
 */
package ir.tapsell.tapsellvideosdk.developer;

import ir.tapsell.tapsellvideosdk.NoProguard;

public interface CheckCtaAvailabilityResponseHandler extends NoProguard {
    void onResponse(Boolean connected, Boolean available);
}
