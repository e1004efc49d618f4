/*
 * A job-intent service that turns the daily-report remote config into tracking events. start
 * enqueues work under a fixed job id, and onHandleWork reads the FeatureIds list, drops ids when
 * the app's version code is below MinAppVersionCode, and asks the PluginRegistry provider mapped
 * to each remaining id for key/value extensions. Each id that yields data is sent as one event
 * named DailyReport_ plus the id.
 */
package com.welvelix.common.dailyreport;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.ThinkJobIntentService;

import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.remoteconfig.JsonObjectReader;
import app.tracking.EasyTracker;
import app.files.DeviceUtils;
import app.plugin.ExtensionProvider;
import app.plugin.PluginRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DRService extends ThinkJobIntentService {
    public static final int JOB_ID = 2018112209;

    public static final ThinkLog gDebug = ThinkLog.forTag("DRService");

    public static void start(Context context) {
        Intent service = new Intent(context, DRService.class);
        JobIntentService.enqueueWork(context, DRService.class, JOB_ID, service);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        JsonObjectReader remoteConfig = ThemeHelper.getDailyReport();
        // A missing config or an empty FeatureIds array ends the job before any version lookup.
        String[] featureIds = remoteConfig == null ? null : remoteConfig.getStringArray("FeatureIds", null);
        if (featureIds == null || featureIds.length <= 0) {
            gDebug.info("No ids to report");
            return;
        }

        DeviceUtils.PackageVersionInfo packageVersionInfo = DeviceUtils.getPackageVersionInfo(getApplicationContext(), getPackageName());
        Set<String> featureIdsToReport;
        // When the package version cannot be read, no version filter is applied and every id is
        // kept; in both branches the set drops duplicate ids.
        if (packageVersionInfo != null) {
            featureIdsToReport = new HashSet<>();

            for (String featureId : featureIds) {
                JsonObjectReader config = ThemeHelper.getDailyReport();
                // A minimum of 0 or an absent key turns the filter off; with MinAppVersionCode 120
                // and versionCode 110, every id is skipped.
                long minVersionCodeToReport = config == null ? 0L : config.getLong("MinAppVersionCode", 0L);
                if (minVersionCodeToReport > 0 && packageVersionInfo.versionCode < minVersionCodeToReport) {
                    gDebug.info("Less than the min version code. FeatureId: " + featureId + ", MinVersionCode: " + minVersionCodeToReport);
                    continue;
                }

                featureIdsToReport.add(featureId);
            }
        } else {
            featureIdsToReport = new HashSet<>(Arrays.asList(featureIds));
        }

        PluginRegistry registry = PluginRegistry.getInstance();
        // Nothing is sent when no ids remain or the registry has no delegate, even if providers
        // are registered.
        if (featureIdsToReport.size() <= 0) {
            PluginRegistry.logger.warn("featureIdsToReport is null or empty");
        } else if (registry.delegate == null) {
            PluginRegistry.logger.warn("dataSender is null");
        } else {
            Map<String, ExtensionProvider> featureHandlers = registry.providers;
            if (featureHandlers != null && featureHandlers.size() > 0) {
                for (String featureId : featureIdsToReport) {
                    if (registry.providers.get(featureId) == null) {
                        PluginRegistry.logger.info("No mapped feature handler, featureId: " + featureId);
                        continue;
                    }
                    List<ExtensionProvider.ExtensionInfo> reportItems = registry.providers.get(featureId).getExtensions(getApplicationContext());
                    if (reportItems != null && reportItems.size() > 0) {
                        // Extensions are merged into one parameter map, so a later extension with
                        // the same key overwrites an earlier value.
                        HashMap params = new HashMap<>();
                        for (ExtensionProvider.ExtensionInfo reportItem : reportItems) {
                            // the null slot of an entry the handler could not read is passed over
                            if (reportItem != null) {
                                params.put(reportItem.key, reportItem.value);
                            }
                        }
                        EasyTracker.getInstance().trackEvent("DailyReport_" + featureId, params);
                        continue;
                    }
                    // Reached only when a mapped provider returns null or an empty list, so that
                    // id gets no event.
                    PluginRegistry.logger.warn("No data for featureId: " + featureId);
                }
            } else {
                PluginRegistry.logger.warn("mFeatureHandlers is null or empty");
            }
        }
    }
}
