/*
 * Mutable holder for one loaded flag, which is false until it is set.
 */
package app.ads.model;

public class AdLoadState {

    public boolean loaded;
}
