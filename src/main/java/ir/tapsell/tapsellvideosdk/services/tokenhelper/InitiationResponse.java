/*
 * Reply of the token initiation call, parsed by Gson with the field names as JSON keys; serverDate
 * is a millisecond timestamp used to estimate the clock offset, and guid is encrypted into the
 * follow-up token request.
 */
package ir.tapsell.tapsellvideosdk.services.tokenhelper;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.UUID;

public class InitiationResponse implements NoProguard {
    private UUID guid;
    private long serverDate;

    public UUID getGuid() {
        return guid;
    }

    public long getServerDate() {
        return serverDate;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }
}
