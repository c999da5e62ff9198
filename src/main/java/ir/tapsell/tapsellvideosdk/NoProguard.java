/*
 * Empty marker interface that several classes in this package tree implement.
 */
package ir.tapsell.tapsellvideosdk;

public interface NoProguard {
}
