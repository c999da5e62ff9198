/*
 * Runs a two-step handshake that gets a key from the server, stores it, and later uses it to sign
 * tokens. requestInitiation posts to the initiation URL and, on success, estimates the clock
 * offset between device and server. buildTokenRequest then encrypts the developer key and the
 * returned guid, and postTokenRequest sends them to the token URL. The reply's key is decrypted
 * and time-checked, then stored in rotated form together with the offset before the callback hears
 * the outcome. generateToken reads that data back, undoes the rotation and signs a fresh token
 * using the offset-corrected time.
 */
package ir.tapsell.tapsellvideosdk.services.tokenhelper;

import android.content.Context;

import com.google.gson.Gson;

import ir.tapsell.tapsellvideosdk.services.ApiUrls;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapsellvideosdk.services.models.security.TokenRequest;
import ir.tapsell.tapsellvideosdk.services.models.security.TokenResponse;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TokenProvider {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TokenProvider instance;

    /**
     * Both tokens use the same adjusted time. Any exception, including one from DeviceInfoHelper,
     * is printed and turned into null, which requestInitiation reports as a failure.
     */
    final TokenRequest buildTokenRequest(long timeDifference, InitiationResponse initiationResponse, Context context) {
        try {
            TokenCipher cipher = new TokenCipher(
                    "YOUR_REQUEST_TOKEN_KEY",
                    " digest: On ne doit pas avoir de secrets l'un pour l'autre, ma cherie."
            );
            TokenRequest tokenRequest = new TokenRequest();
            long now = new Date().getTime() + timeDifference;
            tokenRequest.setSecretKey(
                    cipher.createToken(
                            new Date(now),
                            DeviceInfoHelper.getInstance(context).getDeveloperKey(),
                            180
                    )
            );
            // String concatenation turns a null guid into the text "null" rather than throwing.
            tokenRequest.setGuid(
                    cipher.createToken(
                            new Date(now),
                            initiationResponse.getGuid() + "",
                            180
                    )
            );
            return tokenRequest;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static TokenProvider getInstance() {
        if (instance == null)
            instance = new TokenProvider();
        return instance;
    }

    /**
     * Uses a different secret from buildTokenRequest. Returns the key inside the token, or null
     * when the prefix, lifetime or time window check fails or any exception is thrown.
     */
    private String decryptKey(String encryptedKey, long timeDiff) {
        TokenCipher cipher = new TokenCipher(
                "YOUR_RESPONSE_TOKEN_KEY",
                " digest: On ne doit pas avoir de secrets l'un pour l'autre, ma cherie."
        );
        long now = new Date().getTime() + timeDiff;
        try {
            return cipher.parseToken(encryptedKey, now);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Treats the server time as stamped halfway through the round trip. For example, sent at 1000,
     * answered at 1400 with serverDate 5000 gives 4000 - 200 = 3800 ms to add to the device clock.
     */
    public long calculateTimeDiff(SecureInfoCallback callback, Context context, InitiationResponse initiationResponse, long now) {
        long hitTime = new Date().getTime();
        long timeDiff1 = initiationResponse.getServerDate() - now;
        long timeDiff2 = (hitTime - now) / 2;
        long timeDiff = timeDiff1 - timeDiff2;
        return timeDiff;
    }

    public String generateToken(Context context) {
        TokenData tokenData = DeviceInfoHelper.getInstance(context).getTokenData();
        // Returns the literal "bad-key" instead of a token while no key has been stored.
        if (tokenData.getKey() == null) {
            return "bad-key";
        }
        {
            String oldKey = tokenData.getKey();
            // Undoes the rotation made in storeToken by splitting at the rounded-up middle: stored
            // "cdeab" splits at 3 into "cde" and "ab" and becomes "abcde" again. The result is
            // written back to this tokenData object.
            int inx = oldKey.length() % 2 == 0 ? oldKey.length() / 2 : oldKey.length() / 2 + 1;
            String left = oldKey.substring(0, inx);
            String right = oldKey.substring(inx);
            String newKey = right + left;
            tokenData.setKey(newKey);
        }

        TokenCipher cipher = new TokenCipher(
                tokenData.getKey(),
                " digest: On ne doit pas avoir de secrets l'un pour l'autre, ma cherie."
        );
        String result;
        long now = new Date().getTime() + tokenData.getTimeDiff();
        try {
            // Line breaks are stripped from the Base64 text; on an exception the method falls
            // through and returns null.
            result = cipher.createToken(new Date(now), DeviceInfoHelper.getInstance(context).getDeveloperKey(), 180)
                    .replace("\r\n", "").replace("\n", "");
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void postTokenRequest(final SecureInfoCallback callback, final long timeDiff, TokenRequest tokenRequest, final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("guid", tokenRequest.getGuid());
        params.put("secretKey", tokenRequest.getSecretKey());
        HttpRequestSample<Void, String> httpRequestSample = new HttpRequestSample<Void, String>(
                ApiUrls.getTokenUrl(), params, "POST_BODY", context) {

            @Override
            public String failed(int returnCode, Void extraParams) {
                callback.failed();
                return null;
            }

            @Override
            public String successfull(String response, Void extraParams) {
                // A null key from decryptKey fails the callback. Otherwise the key is stored
                // before success is reported, so the success handler can already read it.
                TokenResponse tokenResponse = new Gson().fromJson(response, TokenResponse.class);
                String developerKey = decryptKey(tokenResponse.getCurrentKey(), timeDiff);
                if (developerKey == null) {
                    callback.failed();
                    return null;
                }
                storeToken(developerKey, tokenResponse.getValidityDate(), timeDiff, context);
                callback.success();
                return null;
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(httpRequestSample, context);
    }

    public void requestInitiation(final SecureInfoCallback callback, final Context context) {
        // Taken before the request is sent so calculateTimeDiff can measure the round trip from
        // it.
        final long now = new Date().getTime();
        HashMap<String, String> params = new HashMap<>();
        HttpRequestSample<Void, String> httpRequestSample = new HttpRequestSample<Void, String>(
                ApiUrls.getTokenInitiateUrl(), params, "POST", context) {

            @Override
            public String failed(int returnCode, Void extraParams) {
                callback.failed();
                return null;
            }

            @Override
            public String successfull(String response, Void extraParams) {
                InitiationResponse initiationResponse = new Gson().fromJson(response, InitiationResponse.class);
                long timeDiff = calculateTimeDiff(
                        callback, context, initiationResponse, now);

                TokenRequest tokenRequest = buildTokenRequest(timeDiff, initiationResponse, context);
                if (tokenRequest == null) {
                    callback.failed();
                    return null;
                }
                postTokenRequest(callback, timeDiff, tokenRequest, context);
                return null;
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(httpRequestSample, context);
    }

    protected void storeToken(String developerKey, String validityDate, long timeDiff, Context context) {
        try {
            // Rotates the key around its rounded-down middle: "abcde" splits at 2 and becomes
            // "cdeab", which generateToken reverses.
            int inx = developerKey.length() / 2;
            String left = developerKey.substring(0, inx);
            String right = developerKey.substring(developerKey.length() / 2);
            String newKey = right + left;
            DeviceInfoHelper.getInstance(context).setTokenData(new TokenData(newKey, validityDate, timeDiff));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
