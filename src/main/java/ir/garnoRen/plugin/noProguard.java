/*
 * Empty marker interface; it adds no methods to the types that implement it.
 */
package ir.garnoRen.plugin;

public interface noProguard {
}
