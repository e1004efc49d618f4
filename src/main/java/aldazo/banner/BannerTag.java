/*
 * Empty class with no fields or methods.
 */
package aldazo.banner;

public class BannerTag {
}
