/*
 * Request model for the token endpoint, with Gson mapping the fields to the JSON keys "guid" and
 * "secretKey"; TokenProvider fills both with encrypted tokens rather than raw values and sends
 * them as request parameters.
 */
package ir.tapsell.tapsellvideosdk.services.models.security;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class TokenRequest implements NoProguard {
 @SerializedName("guid")
    private String guid;
 @SerializedName("secretKey")
    private String secretKey;

    public String getGuid() {
        return guid;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
