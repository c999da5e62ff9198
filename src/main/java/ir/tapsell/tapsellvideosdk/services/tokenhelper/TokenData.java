package ir.tapsell.tapsellvideosdk.services.tokenhelper;

/**
 * the key the server handed out (kept with its halves swapped), its validity date and the
 * difference between the server's clock and this device's
 */
public class TokenData {
    private String key;
    private String validityDate;
    private long timeDiff;

    public TokenData(String key, String validityDate, long timeDiff) {
        this.key = key;
        this.validityDate = validityDate;
        this.timeDiff = timeDiff;
    }

    public String getKey() {
        return key;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
