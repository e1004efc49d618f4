/*
 * Plain holder with one public text field and no behavior.
 */
package app.ads.model2;

public class AdInfo {
    public String text;
}
