/*
 * Checked exception carrying a message together with its underlying cause.
 */
package adplay.video.api;

public class AdPlayException extends Exception {
    public AdPlayException(String message, Throwable cause) {
        super(message, cause);
    }
}
