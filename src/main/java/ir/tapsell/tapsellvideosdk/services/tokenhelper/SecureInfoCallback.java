/*
 * Reports the handshake outcome: success once the key is stored, failed otherwise.
 */
package ir.tapsell.tapsellvideosdk.services.tokenhelper;

public interface SecureInfoCallback {
    void success();

    void failed();

}
