/*
 * Adds nothing to AdBase; it is installed as the ad manager's presenter factory during ad setup.
 */
package app.ads.delegate;

import ads.core.AdBase;

public class AdsModuleConfig extends AdBase {
}
