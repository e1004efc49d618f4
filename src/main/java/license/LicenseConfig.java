/*
 * Holds one shared preference store named license_config.
 */
package license;

import app.core.PreferenceStorage;

public class LicenseConfig
{
    public static final PreferenceStorage licenseConfig = new PreferenceStorage("license_config");

}
