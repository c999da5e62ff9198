/*
 * Gson-mapped reply from a service call that carries an error code, an identifier, a message and a
 * success flag.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.helper;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class FailSuccessReply implements NoProguard {

    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("identifier")
    private int identifier;
    @SerializedName("message")
    private String message;

    /**
     * The JSON key is capitalised as "IsSuccessful", unlike the other keys, so the response must
     * use that exact spelling or success stays false.
     */
    @SerializedName("IsSuccessful")
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }


}
