/*
 * Sets up the ad stack once remote config is available and re-applies vendor settings when the
 * config refreshes. On first readiness it wires a handler, a preload listener and an event
 * listener into their singletons, installs the presenter factory and data provider, initializes
 * the config host, registers each enabled vendor and initializes it, then marks the manager
 * initialized and notifies its listeners. A refresh acts only after that flag is set: it refreshes
 * the controller, saves the disabled vendor list to preferences and initializes every registered
 * vendor again.
 */
package app.init.tasks;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.ads.delegate.AdsModuleConfig;
import app.ads.delegate.ApplicationAdsContext;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.ads.config.AdConfigHost;
import ads.core.AdEventListenerGroup;
import ads.core.AdManager;
import ads.core.AdVendor;
import ads.core.NativeBannerPreloadController;
import ads.core.PreloadListener;
import app.ads.config.AdController;
import app.ads.config.AdProviderConfig;
import app.ads.provider.ModooPlayProviderFactory;
import app.remoteconfig.JsonObjectReader;

import java.util.ArrayList;
import java.util.List;

public class AdsRemoteConfigInitializer extends EmptyAppLifecycleCallback {

    public static final ThinkLog logger = ThinkLog.forClass(AdsRemoteConfigInitializer.class);

    @Override
    public void onRemoteConfigReady(Application application) {
        logger.debug("==> onRemoteConfigReady");

        // The initialized flag makes this block a one-time setup; a ready callback that arrives
        // after setup has finished does nothing.
        if (!AdManager.getInstance().initialized) {
            AdManager adManager = AdManager.getInstance();
            AdsInitApplication adHandler = new AdsInitApplication(this, application);
            app.ads.manager.AdManager.getInstance().listener = adHandler;

            AdsVendorCallback vendorCallback = new AdsVendorCallback(null);
            NativeBannerPreloadController.getInstance().listener = vendorCallback;

            AdsLifecycleListener lifecycleListener = new AdsLifecycleListener(this);
            AdEventListenerGroup.getInstance().listeners.add(lifecycleListener);

            List<AdVendor> providerFactories = new ArrayList<>();
            providerFactories.add(new ModooPlayProviderFactory());

            AdsModuleConfig moduleConfig = new AdsModuleConfig();
            ApplicationAdsContext dataProvider = new ApplicationAdsContext(application);
            adManager.presenterFactory = moduleConfig;
            // The refresh path later casts this data provider to AdProviderConfig to get a
            // context, so whatever is installed here must stay an AdProviderConfig subclass.
            AdController.getInstance().dataProvider = dataProvider;
            AdConfigHost.init();

            // Only vendors that are not disabled get registered
            for (AdVendor vendor : providerFactories) {
                String vendorName = vendor.getVendorName();
                // A vendor skipped here never enters the map, so neither the init loop below nor a
                // later refresh will initialize it.
                if (!AdConfigHost.isVendorEnabled(ThemeHelper.app, vendorName)) {
                    AdManager.logger.warn(vendorName + " is disabled. Don't add into provider list.");
                    continue;
                }
                // The map is keyed by vendor name, so if two factories report the same name, only
                // the one added later stays registered.
                adManager.adProviderFactories.put(vendor.getVendorName(), vendor);
            }
            for (String vendorName : adManager.adProviderFactories.keySet()) {
                AdVendor vendor = adManager.adProviderFactories.get(vendorName);
                if (vendor != null) {
                    vendor.initialize(application);
                }
            }
            // Set only after every registered vendor's initialize call has returned, so the
            // listeners notified next see the full set of vendors.
            adManager.initialized = true;
            for (AdManager.AdManagerListener listener : adManager.listeners) {
                listener.onChanged();
            }
        }
    }

    /**
     * Preload listener placed on the native banner preload controller; it is built with a null
     * argument and declares no methods of its own.
     */
    public class AdsVendorCallback implements PreloadListener {
        public AdsVendorCallback(AdsInitApplication adsInitApplication) {
        }
    }

    @Override
    public void onAppCreated(Application application) {

    }

    @Override
    public void onRemoteConfigRefreshed(Application application) {
        logger.debug("==> onRemoteConfigRefreshed");

        AdManager adManager = AdManager.getInstance();
        // A refresh that arrives before the ready callback has finished setup is only logged;
        // nothing is queued to run later.
        if (!adManager.initialized) {
            AdManager.logger.warn("Is not inited, refresh");

        } else {

            AdController adController = AdController.getInstance();
            adController.refresh();
            Context context = ((AdProviderConfig) adController.dataProvider).context;

            JsonObjectReader adsConfig = AdConfigHost.getAdsConfig();
            // A null config and a missing key both leave this null, which sends the code to the
            // else branch below.
            String[] disabledVendors = null;
            if (adsConfig != null) {
                disabledVendors = adsConfig.getStringArray("DisabledVendorList", null);
            }
            // Example: a list holding the names A and B is saved as "A|B", while an empty or
            // absent list is saved as the literal "EMPTY_ARRAY" marker.
            if (disabledVendors != null && disabledVendors.length > 0) {
                AdConfigHost.putStringPref(context, "disabled_vendor_list", TextUtils.join("|", disabledVendors));
            } else {
                AdConfigHost.putStringPref(context, "disabled_vendor_list", "EMPTY_ARRAY");
            }

            // Vendors are re-initialized after the config refresh, but the map is not rebuilt, so
            // vendors enabled or disabled by the refresh are neither added nor removed here.
            for (String vendorName : adManager.adProviderFactories.keySet()) {
                AdVendor vendor = adManager.adProviderFactories.get(vendorName);
                if (vendor != null) {
                    vendor.initialize(application);
                }
            }
        }

        boolean initialized = AdManager.getInstance().initialized;
    }
}
