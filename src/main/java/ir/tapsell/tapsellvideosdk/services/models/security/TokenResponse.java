/*
 * Gson model of the token endpoint's reply: currentKey is an encrypted token that TokenProvider
 * decrypts and time-checks to get the key it stores, while validityDate stays an unparsed string
 * saved next to that key.
 */
package ir.tapsell.tapsellvideosdk.services.models.security;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class TokenResponse implements NoProguard {
 @SerializedName("currentKey")
    private String currentKey;
 @SerializedName("validityDate")
    private String validityDate;

    public String getCurrentKey() {
        return currentKey;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }
}
