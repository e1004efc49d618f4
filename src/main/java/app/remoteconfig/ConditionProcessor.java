/*
 * Evaluates conditional remote-config entries. getConditionKey finds the condition key for a
 * config key, and evaluateValue walks that key's JSON array of Condition/Value entries, returning
 * the Value of the first entry whose every condition matches this device. Conditions are checked
 * against the locale, the ConfigRecord fields, app and OS version, ROM, install source, screen
 * height and time since install, using matchesPattern for text and compareNumber for numbers. All
 * storage access goes through the ConditionCallback, and replacements, when set, rewrite the
 * condition text before matching.
 */
package app.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.core.ErrorReporter;
import app.core.ThemeHelper;
import app.files.DeviceUtils;
import app.zip.rom.RomProvider;

public class ConditionProcessor {

    public ThinkLog logger = ThinkLog.forTag("RemoteConfigConditionProcessor");

    /**
     * Supplies the inputs for Region (name), BuildChannel (value), FirstOpenChannel
     * (defaultValue), RandomNumber (version) and IntervalSinceFreshInstall (timestamp).
     */
    public ConfigRecord clientInfo;
    /**
     * Must be set before getConditionKey or evaluateValue runs, because both call it without a
     * null check.
     */
    public ConditionCallback callback;
    /**
     * Optional substitutions applied to each condition value before matching; a null or empty map
     * skips the step.
     */
    public Map<String, String> replacements;
    /**
     * Stays 0 when the package version cannot be read, so VersionCode conditions then compare
     * against 0.
     */
    public int versionCode;
    public boolean gpInstall;

    public ConditionProcessor(ConfigRecord clientInfo) {
        this.clientInfo = clientInfo;
        // Reads ThemeHelper.app, so the application must already be set when the processor is
        // built.
        Context application = ThemeHelper.app;
        DeviceUtils.PackageVersionInfo versionInfo =
                DeviceUtils.getPackageVersionInfo(application, application.getPackageName());
        if (versionInfo != null) {
            versionCode = versionInfo.versionCode;
        }
        gpInstall = DeviceUtils.isInstalledFromPlayStore(ThemeHelper.app);
    }

    /**
     * A plain integer is compared for equality, so "23" matches only 23. Otherwise the value is
     * matched against a pattern whose group 1 is an operator and whose group 2 is an integer.
     */
    public final boolean compareNumber(String value, int targetNumber) {
        logger.debug("compareNumber. value: " + value + ", targetNumber: " + targetNumber);
        try {
            try {
                int intValue = Integer.parseInt(value);
                return targetNumber == intValue;
            } catch (NumberFormatException e) {
                //Use regex to check more complex condition
                Matcher matcher = Pattern.compile("").matcher(value);
                if (matcher.matches()) {
                    String operator = matcher.group(1);
                    String valueStr = matcher.group(2);
                    if (!TextUtils.isEmpty(operator) && !TextUtils.isEmpty(valueStr)) {
                        // Example: operator ">=" with "21" and a target of 23 gives 23 >= 21,
                        // which is true; an unknown operator gives false.
                        int compareValue = Integer.parseInt(valueStr);
                        switch (operator) {
                            case "<":
                                return targetNumber < compareValue;
                            case ">":
                                return targetNumber > compareValue;
                            case "<=":
                                return targetNumber <= compareValue;

                            case ">=":
                                return targetNumber >= compareValue;

                            case "=":
                                return targetNumber == compareValue;

                            case "!=":
                                return targetNumber != compareValue;
                            default:
                                return false;
                        }
                    }
                }
            }
            // Reached when the value is not an integer and does not yield both an operator and a
            // number.
            return false;
        } catch (Exception e) {
            logger.logThrowable(e);
            ErrorReporter.getInstance();
            return false;
        }
    }

    /**
     * Turns the matched entry's object and the "Value" key into the caller's type.
     */
    public interface ValueExtractor<T> {

        T extract(JSONObject jsonObject, String key);
    }

    /**
     * Returns null while "com_ConditionEnabled" is off. A KeyParts with a key maps to key +
     * "_Condition" (so "Foo" becomes "Foo_Condition"), which is returned only when storage holds a
     * text value under it. Otherwise a copy with the single postfix "Condition" is resolved by
     * KeyResolver, using callback as the checker.
     */
    public String getConditionKey(KeyParts keyParts) {
        DefaultRemoteConfigController configController = DefaultRemoteConfigController.getInstance();
        boolean enable = configController.getBoolean("com_ConditionEnabled");
        if (!enable) {
            return null;
        }
        if (!TextUtils.isEmpty(keyParts.key)) {
            StringBuilder builder = new StringBuilder();
            builder.append(keyParts.key);
            builder.append("_");
            builder.append("Condition");
            String key = builder.toString();
            boolean valid = callback.hasCondition(key, false);
            if (valid) {
                return key;
            } else {
                return null;
            }
        } else {
            // Setting postfix on a copy leaves the caller's KeyParts postfix field unchanged.
            KeyParts conditionKeyParts = new KeyParts(keyParts);
            conditionKeyParts.postfix = new String[]{"Condition"};
            String key = KeyResolver.resolveKey(conditionKeyParts, new KeyResolver.KeyChecker() {
                @Override
                public boolean contains(String key, boolean isNumericValue) {
                    return callback.hasCondition(key, isNumericValue);
                }
            }, false, true);
            return key;
        }
    }

    /**
     * Text starting with "/" is treated as a regex: "/en|fr/" compiles en|fr, which must match the
     * whole value, case-sensitively. Any other text is compared to the value ignoring case, so
     * "us" matches "US". Compile errors and null values are logged and give false.
     */
    public final boolean matchesPattern(String regex, String value) {
        try {
            if (regex.startsWith("/")) {
                Pattern regexPattern;
                if (regex.endsWith("/")) {
                    regexPattern = Pattern.compile(regex.substring(1, regex.length() - 1));
                } else if (regex.endsWith("")) {
                    regexPattern = Pattern.compile(regex.substring(1, regex.length() - 2), Pattern.CASE_INSENSITIVE);
                } else {
                    logger.error("Invalid regex string");
                    return false;
                }
                Matcher matcher = regexPattern.matcher(value);
                return matcher.matches();
            } else {
                return regex.equalsIgnoreCase(value);
            }
        } catch (Exception e) {
            logger.logThrowable(e);
            ErrorReporter.getInstance();
            return false;
        }
    }

    /**
     * Each array element is an object with a "Condition" object and a "Value". Entries are tried
     * in order, and the first whose every condition passes returns its Value through the
     * extractor. Checking stops at the first failing condition, and null is returned when no entry
     * passes or when the array is missing or empty.
     */
    public final <T> T evaluateValue(String key, ValueExtractor<T> extractor) {
        LogMessages.logInfoToSink("Get value from key: ", key, logger);
        JSONArray jsonArray = callback.getJsonArray(key);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject root = jsonArray.optJSONObject(index);
                JSONObject condition = root.optJSONObject("Condition");
                // Entries without a Condition object are skipped and are never used as a fallback.
                if (condition != null) {
                    // Starts as true, so an entry whose Condition object is empty matches every
                    // device.
                    boolean isHitCondition = true;
                    Iterator<String> iterator = condition.keys();
                    while (iterator.hasNext()) {
                        String conditionKey = iterator.next();
                        String conditionValue = condition.optString(conditionKey);
                        if (!TextUtils.isEmpty(conditionValue)) {
                            String trimmedValue = conditionValue.trim();
                            // Each replacement key found in the text is swapped for its value;
                            // with {"$lang":"en"}, "$lang|fr" becomes "en|fr". Keys are applied in
                            // the map's iteration order.
                            if (replacements != null && replacements.size() > 0) {
                                LogMessages.logInfoToSink("Before Replace: ", trimmedValue, logger);
                                if (replacements != null) {
                                    Set<String> keys = replacements.keySet();
                                    for (String replaceKey : keys) {
                                        if (trimmedValue.contains(replaceKey)) {
                                            String replaceValue = replacements.get(replaceKey);
                                            if (replaceValue != null) {
                                                trimmedValue = trimmedValue.replace(replaceKey, replaceValue);
                                            }
                                        }
                                    }
                                }
                                LogMessages.logInfoToSink("After Replace: ", trimmedValue, logger);
                            }
                            switch (conditionKey) {
                                case "Language":
                                    // Text conditions go through matchesPattern against the device
                                    // or ConfigRecord value, and numeric ones go through
                                    // compareNumber.
                                    isHitCondition =
                                            matchesPattern(trimmedValue, ThemeHelper.getLocale().getLanguage());
                                    break;
                                case "Region":
                                    isHitCondition = matchesPattern(trimmedValue, clientInfo.name);
                                    break;
                                case "BuildChannel":
                                    isHitCondition = matchesPattern(trimmedValue, clientInfo.value);
                                    break;
                                case "FirstOpenChannel":
                                    isHitCondition = matchesPattern(trimmedValue, clientInfo.defaultValue);
                                    break;
                                case "VersionCode":
                                    isHitCondition = compareNumber(trimmedValue, versionCode);
                                    break;
                                case "RomVersionName": {
                                    String romVersionName = RomProvider.getRom().getVersion();
                                    isHitCondition = matchesPattern(trimmedValue, romVersionName);
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("Value: ");
                                    builder.append(trimmedValue);
                                    builder.append(", romVersionName: ");
                                    builder.append(romVersionName);
                                    builder.append(", result: ");
                                    builder.append(isHitCondition);
                                    logger.debug(builder.toString());
                                    break;
                                }
                                case "OSVersionCode":
                                    // Compares against the device API level, so an operator ">="
                                    // with 26 passes on API 26 and above.
                                    isHitCondition = compareNumber(trimmedValue, Build.VERSION.SDK_INT);
                                    break;
                                case "Manufacturer":
                                    isHitCondition = matchesPattern(trimmedValue, Build.MANUFACTURER);
                                    break;
                                case "RandomNumber":
                                    try {
                                        isHitCondition = false;
                                        // The value must have the form "[start,end]", and
                                        // clientInfo.version must lie in that inclusive range, so
                                        // "[10,50]" passes for 10 through 50. Any other shape or
                                        // an unparsable number fails.
                                        if (trimmedValue.startsWith("[") && trimmedValue.endsWith("]")) {
                                            String rangeStr = trimmedValue.substring(1, trimmedValue.length() - 1);
                                            String[] rangeParts = rangeStr.trim().split(",");
                                            if (rangeParts.length == 2) {
                                                int start = Integer.parseInt(rangeParts[0].trim());
                                                int end = Integer.parseInt(rangeParts[1].trim());
                                                if (clientInfo.version >= start && clientInfo.version <= end) {
                                                    isHitCondition = true;
                                                }
                                            } else {
                                                logger.error("Cannot get range from " + rangeStr);
                                            }
                                        }
                                    } catch (Exception e) {
                                        logger.logThrowable(e);
                                        ErrorReporter.getInstance();
                                    }
                                    break;
                                case "GPInstall":
                                    // "YES" or "true", in any case, requires gpInstall to be true;
                                    // any other text requires it to be false.
                                    isHitCondition = gpInstall == (trimmedValue != null && ((trimmedValue.equalsIgnoreCase("YES") || trimmedValue.equalsIgnoreCase("true"))));
                                    break;
                                case "InstallSource":
                                    Application application = ThemeHelper.app;
                                    // Read from the "install_source" preference, with "unknown"
                                    // when it is unset.
                                    String currentInstallSource = RemoteConfigSettings.prefs.getString(application, "install_source", "unknown");
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("Current Install Source: ");
                                    Application application1 = ThemeHelper.app;
                                    builder.append(RemoteConfigSettings.prefs.getString(application1, "install_source", "unknown"));
                                    logger.debug(builder.toString());
                                    isHitCondition = matchesPattern(trimmedValue, currentInstallSource);
                                    break;
                                case "ScreenHeightInDp":
                                    Point screenSize = DeviceUtils.getScreenSize(ThemeHelper.app);
                                    // Pixels are divided by density and truncated: 2400 px at
                                    // density 3.0 gives 800 dp.
                                    int displayHeightDp = (int) (screenSize.y /
                                            ThemeHelper.app.getResources()
                                                    .getDisplayMetrics().density);
                                    isHitCondition = compareNumber(trimmedValue, displayHeightDp);
                                    break;
                                case "IntervalSinceFreshInstall":
                                    // A timestamp of 0 or less fails the condition. Otherwise it
                                    // passes once the milliseconds elapsed since that timestamp
                                    // reach the parsed interval, and a negative parse result (a
                                    // bad format) fails.
                                    if (clientInfo.timestamp <= 0) {
                                        isHitCondition = false;
                                    } else {
                                        long intervalMs = ValueParser.parseTime(trimmedValue);
                                        if (intervalMs < 0) {
                                            isHitCondition = false;
                                            logger.debug("Target IntervalSinceFreshInstall is in wrong format");
                                        } else {
                                            isHitCondition = System.currentTimeMillis() - clientInfo.timestamp >= intervalMs;
                                        }
                                    }
                                    break;
                                // An unknown condition key fails the whole entry, so a misspelled
                                // key never passes.
                                default:
                                    isHitCondition = false;
                                    break;
                            }
                            if (!isHitCondition) {
                                StringBuilder builder = new StringBuilder();
                                builder.append("HitCondition Failed. Key:");
                                builder.append(conditionKey);
                                builder.append(", value: ");
                                builder.append(trimmedValue);
                                logger.debug(builder.toString());
                                break;
                            }
                        } else {
                            // An empty condition value fails the whole entry.
                            isHitCondition = false;
                            break;
                        }
                    }
                    if (isHitCondition) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("HitCondition Pass: ");
                        builder.append(condition.toString());
                        logger.debug(builder.toString());
                        return extractor.extract(root, "Value");
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("HitCondition Fail: ");
                        builder.append(condition.toString());
                        logger.debug(builder.toString());
                    }
                }
            }
        } else {
            LogMessages.logErrorToSink("Failed to get JSONArray from key. Key: ", key, logger);
        }
        // Null lets resolveValue fall back to the stored value.
        return null;
    }

    /**
     * Implemented by RemoteConfigConditionAdapter, which answers from the controller's storage and
     * from RemoteConfig.configJson.
     */
    public interface ConditionCallback {

        boolean hasCondition(String key, boolean isNumericValue);

        JSONArray getJsonArray(String key);
    }
}
