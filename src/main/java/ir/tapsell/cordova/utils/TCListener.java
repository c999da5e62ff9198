/*
 * Receives a direct ad's connected and available flags and its award.
 */
package ir.tapsell.cordova.utils;

public interface TCListener {
    void MDVideo(Boolean TAPSELL_DIRECT_CONNECTED_RESPONSE, Boolean TAPSELL_DIRECT_AVAILABLE_RESPONSE, Integer TAPSELL_DIRECT_AWARD_RESPONSE);
}
