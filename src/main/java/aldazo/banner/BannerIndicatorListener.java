/*
 * Empty marker interface, which BannerIndicatorChain implements. Code casts it back to that class.
 */
package aldazo.banner;

public interface BannerIndicatorListener {
}
