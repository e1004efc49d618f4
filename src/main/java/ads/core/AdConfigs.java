/*
 * Reads ad settings from the remote config controller's singleton: each lookup builds a localized
 * key from a presenter name and fetches that key's raw JSON object. Most per-presenter getters go
 * through getAdConfig, which pairs the presenter object with an optional scene object. When the
 * presenter has no config, they return a fixed fallback: false, 0, null or the caller's default.
 * Global switches come from the grouped Config key, and vendor start-up data from the grouped
 * VendorInitData key. The class keeps no state of its own.
 */
package ads.core;

import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AppCompatDelegate;

import ad.presenter.AdType2;
import app.ads.model.AdConfigPair;
import app.ads.model.AdPresenterEntity;
import app.ads.model.ProviderEntity;
import app.core.ThinkLog;
import app.files.ArrayUtils;
import app.log.LogMessages;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.KeyParts;
import app.remoteconfig.RemoteConfigBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdConfigs {

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * True when OnlyButtonClickableVendorList contains vendorName, or when its first entry is ALL
     * in any letter case; an ALL at a later position gets no special treatment, and a missing
     * config or list gives false.
     */
    public static boolean isVendorOnlyButtonClickable(AdPresenterEntity adPresenter, String vendorName) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return false;
        }
        String[] vendors = adConfig.getStringArray("OnlyButtonClickableVendorList", null);

        if (vendors != null && vendors.length > 0) {
            if (vendors[0].equalsIgnoreCase("ALL") || ArrayUtils.contains(vendors, vendorName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing config and a missing RootViewClickable key both give false.
     */
    public static boolean isRootViewClickable(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return false;
        }
        boolean rootViewClickable = adConfig.getBoolean("RootViewClickable", false);
        return rootViewClickable;
    }

    /**
     * Returns the shared Config object that AdShowPolicy and isMvpEnabled read global switches
     * from, or null when it is absent.
     */
    public static JsonObjectReader getGlobalConfig() {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        return remoteConfigController.getRawJSONObject(remoteConfigController.createGroupedKey("", "Config"), null);
    }

    /**
     * Without a presenter object the result is null, even if a scene object exists. The scene
     * object is fetched only when hasScene is true, so otherwise the pair's scene side is null.
     * Callers in this class pass the entity's placement as the presenter name and its displayName
     * as the scene.
     */
    public static AdConfigPair getAdConfig(String adPresenterName, String sceneName, boolean hasScene) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts adsKey = remoteConfigController.createLocalizedKey("", new String[]{adPresenterName});
        JsonObjectReader scenesParser = null;
        JsonObjectReader parser = remoteConfigController.getRawJSONObject(adsKey, null);
        if (parser == null) {
            return null;
        }
        if (hasScene) {
            RemoteConfigBase sceneConfigController = DefaultRemoteConfigController.getInstance();
            scenesParser = sceneConfigController.getRawJSONObject(sceneConfigController.createLocalizedKey("", new String[]{sceneName}), null);
        }
        return new AdConfigPair(parser, scenesParser);
    }

    public static List<Pair<String, Long>> getIntervalBetweenOtherAds(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig != null) {
            // The IntervalBetweenOtherAds list is taken whole from one side, never merged:
            // defaultConfig supplies it only when defaultConfig exists and remoteConfig lacks the
            // key.
            if (adConfig.defaultConfig != null && !adConfig.remoteConfig.hasKey("IntervalBetweenOtherAds")) {
                return adConfig.defaultConfig.getPairs("IntervalBetweenOtherAds", null);
            }
            return adConfig.remoteConfig.getPairs("IntervalBetweenOtherAds", null);
        }
        return null;
    }

    /**
     * Returns the whole VendorInitData object, or null when the key is absent.
     */
    public static JSONObject getVendorInitData() {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(remoteConfigController.createGroupedKey("", "VendorInitData"), null);
        if (jsonObjectReader == null) {
            return null;
        } else {
            return jsonObjectReader.object;
        }
    }

    public static JSONObject getVendorInitDataFor(String vendor) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(remoteConfigController.createGroupedKey("", "VendorInitData"), null);
        if (jsonObjectReader == null) {
            return null;
        } else {
            // Picks the sub-object named by vendor; a vendor without an entry gives null, not an
            // empty object.
            JsonObjectReader vendorInitData = jsonObjectReader.reader.getObject(jsonObjectReader.object, vendor);
            if (vendorInitData == null) {
                return null;
            }
            return vendorInitData.object;
        }
    }

    /**
     * Zero when the config or the AutoRefreshInterval key is missing.
     */
    public static long getAutoRefreshInterval(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getLong("AutoRefreshInterval", 0);
    }

    public static String getHighlightBorderColor(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return null;
        }

        String borderColor = null;
        // Only an explicit MODE_NIGHT_YES default counts as night; follow-system and unspecified
        // modes use the day key.
        boolean isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        if (isNightMode) {
            borderColor = adConfig.getString("HighlightBorderColorNight", null);
        }
        // An empty or missing night colour falls back to the day key, so setting only
        // HighlightBorderColor covers both modes.
        if (TextUtils.isEmpty(borderColor)) {
            borderColor = adConfig.getString("HighlightBorderColor", null);
        }
        return borderColor;
    }

    /**
     * Reads MVPAdPresenter straight from the presenter object, with no scene lookup; null when the
     * object or the key is missing.
     */
    public static String getMvpAdPresenter(String adsName) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts keyParts = remoteConfigController.createLocalizedKey("", new String[]{adsName});
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(keyParts, null);
        if (jsonObjectReader == null) {
            return null;
        }

        String mvpAdsPresenter = jsonObjectReader.reader.getString(jsonObjectReader.object, "MVPAdPresenter", null);
        return mvpAdsPresenter;
    }

    public static String getNativeAdPlacementType(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return null;
        }
        return adConfig.getString("NativeAdPlacementType", null);
    }

    /**
     * Keyed by displayName, unlike getAdConfig's placement lookup. Returns the entry under
     * Providers named by adInfo.scene, or null when the object, the Providers map or that entry is
     * missing.
     */
    public static JsonObjectReader getProviderConfig(AdPresenterEntity adPresenter, ProviderEntity adInfo) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts keyParts = remoteConfigController.createLocalizedKey("", new String[]{adPresenter.displayName});
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(keyParts, null);
        if (jsonObjectReader == null) {
            return null;
        }
        JsonObjectReader providers = jsonObjectReader.reader.getObject(jsonObjectReader.object, "Providers");
        if (providers == null) {
            return null;
        }
        return providers.getObject(adInfo.scene);
    }

    /**
     * Builds the provider list in Flow order. Names absent from Providers, or lacking a non-empty
     * ProviderType, are skipped, so the result can be shorter than Flow or even empty. For
     * example, Flow [A, B] with only B defined, as type X, yields one entity for B. A missing
     * object, Flow or Providers gives null instead.
     */
    public static ProviderEntity[] getProviders(AdPresenterEntity adPresenter) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts jsonObjectKey = remoteConfigController.createLocalizedKey("", new String[]{adPresenter.displayName});
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(jsonObjectKey, null);
        if (jsonObjectReader == null) {
            return null;
        }
        logger.debug(jsonObjectReader.object.toString());
        String[] flows = jsonObjectReader.getStringArray("Flow", null);
        if (flows == null || flows.length <= 0) {
            logger.error("No Flow setting for " + adPresenter);
            return null;
        } else {
            List<ProviderEntity> providers = new ArrayList<>();
            JsonObjectReader providerConfigs = jsonObjectReader.reader.getObject(jsonObjectReader.object, "Providers");
            if (providerConfigs == null) {
                return null;
            }
            for (String providerConfigName : flows) {
                JsonObjectReader providerConfig = providerConfigs.getObject(providerConfigName);
                logger.debug("Provider " + providerConfigName + ": " + providerConfig);
                if (providerConfig != null) {
                    String providerType = providerConfig.reader.getString(providerConfig.object, "ProviderType", null);
                    if (!TextUtils.isEmpty(providerType)) {
                        providers.add(new ProviderEntity(providerType, providerConfigName, providerConfig));
                    }
                }
            }
            return providers.toArray(new ProviderEntity[0]);
        }
    }

    /**
     * Zero, the result when the config or the DelaySinceFreshInstall key is missing, makes
     * isEnabledForShow skip the install-delay check.
     */
    public static long getDelaySinceFreshInstall(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getLong("DelaySinceFreshInstall", 0);
    }

    /**
     * Minimum gap between shows of this placement, which AdShowPolicy compares with the time since
     * the placement's last show; zero never blocks.
     */
    public static long getInterval(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return 0;
        }
        return adConfig.getLong("Interval", 0);
    }

    /**
     * The caller's default applies both when the config is missing and when the key is missing.
     */
    public static boolean isCloseButtonClickable(AdPresenterEntity adPresenter, boolean defaultValue) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return defaultValue;
        }
        return adConfig.getBoolean("CloseButtonClickable", defaultValue);
    }

    public static boolean isFlashEffect(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return false;
        }
        return adConfig.getBoolean("FlashEffect", false);
    }

    /**
     * An MVPEnabled key on the presenter itself decides alone. Without that key, the global Config
     * must enable MVPEnabled for adType.label and must not list adsName under
     * MVPDisabledAdPresenters. A missing presenter object or a missing global config gives false.
     */
    public static boolean isMvpEnabled(String adsName, AdType2 adType) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts keyParts = remoteConfigController.createLocalizedKey("", new String[]{adsName});
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(keyParts, null);
        if (jsonObjectReader == null) {
            return false;
        }

        if (!jsonObjectReader.hasKey("MVPEnabled")) {
            JsonObjectReader globalConfig = getGlobalConfig();
            if (globalConfig == null) {
                return false;
            }
            if (!globalConfig.getBooleanByKeys(new String[]{"MVPEnabled", adType.label}, false)) {
                return false;
            }
            String[] disabledAds = globalConfig.getStringArray("MVPDisabledAdPresenters", null);
            if (disabledAds != null) {
                if (ArrayUtils.contains(disabledAds, adsName)) {
                    LogMessages.logInfoToSink("MVP is disabled for ", adsName, logger);
                    return false;
                }
            }
            return true;
        }
        return jsonObjectReader.getBoolean("MVPEnabled", false);
    }

    public static boolean isOneProviderModeEnabled(AdPresenterEntity adPresenter, boolean defaultValue) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return defaultValue;
        }
        return adConfig.getBoolean("OneProviderModeEnabled", defaultValue);
    }

    /**
     * Checks only the placement name, with no scene; a missing object or a missing Enabled key
     * means disabled.
     */
    public static boolean isEnabled(AdPresenterEntity adPresenter) {
        String adName = adPresenter.placement;
        return isEnabledFor(adName);
    }

    public static boolean isEnabledFor(String adPresenter) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts keyParts = remoteConfigController.createLocalizedKey("", new String[]{adPresenter});
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(keyParts, null);
        if (jsonObjectReader == null) {
            return false;
        }
        return jsonObjectReader.getBoolean("Enabled", false);
    }

    /**
     * Reflects the remote config controller's ready flag, not the state of any ad vendor.
     */
    public static boolean isSdkReady() {
        return DefaultRemoteConfigController.getInstance().ready;
    }

    /**
     * Reads VideoMute from the displayName object directly, with no scene override; defaultValue
     * covers a missing object or key.
     */
    public static boolean isVideoMuted(AdPresenterEntity adPresenter, boolean defaultValue) {
        RemoteConfigBase remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts keyParts = remoteConfigController.createLocalizedKey("", new String[]{adPresenter.displayName});
        JsonObjectReader jsonObjectReader = remoteConfigController.getRawJSONObject(keyParts, null);
        if (jsonObjectReader == null) {
            return defaultValue;
        }
        return jsonObjectReader.getBoolean("VideoMute", defaultValue);
    }

    public static boolean isWaveEffect(AdPresenterEntity adPresenter) {
        AdConfigPair adConfig = getAdConfig(adPresenter.placement, adPresenter.displayName, adPresenter.usesScene);
        if (adConfig == null) {
            return false;
        }
        return adConfig.getBoolean("WaveEffect", false);
    }
}
