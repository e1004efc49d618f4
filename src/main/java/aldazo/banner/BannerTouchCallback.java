/*
 * Empty interface that declares no methods.
 */
package aldazo.banner;

public interface BannerTouchCallback {
}
