/*
 * Holds a device's advertising identifier and its limit-ad-tracking flag as a plain mutable value.
 * The constructor is package-private, so only code in this package creates instances. Both values
 * are boxed, so either may be null.
 */
package ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class AdInfo  implements NoProguard {
    private String advertisingId;
    private Boolean limitAdTrackingEnabled;

    AdInfo(String advertisingId, Boolean limitAdTrackingEnabled) {
        setAdvertisingId(advertisingId);
        setLimitAdTrackingEnabled(limitAdTrackingEnabled);
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public Boolean getLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setLimitAdTrackingEnabled(Boolean limitAdTrackingEnabled) {
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }
}
