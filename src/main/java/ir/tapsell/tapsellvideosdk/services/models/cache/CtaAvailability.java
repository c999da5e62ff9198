package ir.tapsell.tapsellvideosdk.services.models.cache;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.Date;

/**
 * the last answer of the server on whether a call to action is available, kept for cacheDuration milliseconds
 */
public class CtaAvailability implements NoProguard {

    public static long cacheDuration = 5 * 60 * 1000L;

    @SerializedName("connected")
    private boolean connected;
    @SerializedName("available")
    private boolean available;
    @SerializedName("createdTime")
    private long createdTime;

    public CtaAvailability(boolean connected, boolean available) {
        this.connected = connected;
        this.available = available;
        this.createdTime = new Date().getTime();
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isConnected() {
        return connected;
    }
}
