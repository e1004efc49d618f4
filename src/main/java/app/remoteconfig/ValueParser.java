/*
 * Interprets remote-config strings. A value may be plain, a '|' separated list of weighted options
 * chosen at random, or a list of options with integer ranges chosen by the fixed random number
 * given at construction. parseValue does this resolution, and getBoolean, getString and getTime
 * resolve the input and then convert the result. getStringArray applies the same notations item by
 * item to a JSON array, and parseTime turns a number with a one-character unit suffix into
 * milliseconds. Null input, or input equal to the noValue marker, returns the caller's default.
 */
package app.remoteconfig;

import android.text.TextUtils;

import app.core.ThinkLog;
import app.log.LogMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ValueParser {
    public static final ThinkLog log = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Placeholder to replacement text for getString; every occurrence of a placeholder is
     * replaced, and null replacements are skipped.
     */
    public Map<String, String> replacements;
    /**
     * Marker string that isNoValue treats like null, so callers fall back to their default.
     */
    public String noValue = "";
    /**
     * Number compared against option ranges; a negative value makes range lists in parseValue
     * resolve to null.
     */
    public int fixedRandomNumber;

    public ValueParser(int random) {
        fixedRandomNumber = random;
    }

    public static long parseTime(String timeStr) {
        if (timeStr == null) {
            log.error("TimeStr is null");
            return -1;
        }

        // The last character is the unit and the rest must parse as a long, so fewer than two
        // characters or a non-numeric body gives -1.
        if (timeStr.length() < 2) {
            LogMessages.logErrorToSink("Wrong format. TimeStr: ", timeStr, log);
            return -1;
        }

        long time;
        try {
            time = Long.parseLong(timeStr.substring(0, timeStr.length() - 1));
        } catch (NumberFormatException ignored) {
            return -1;
        }

        // The multiplier converts the numeric body to milliseconds: 1000 per second, 60000 per
        // minute, 3600000 per hour or 86400000 per day.
        long multiplier;
        if (timeStr.endsWith("")) {
            multiplier = 1000;
        } else if (timeStr.endsWith("")) {
            multiplier = 60 * 1000;
        } else if (timeStr.endsWith("")) {
            multiplier = 60 * 60 * 1000;
        } else if (timeStr.endsWith("")) {
            multiplier = 24 * 60 * 60 * 1000;
        } else {
            LogMessages.logErrorToSink("Unexpected timeStr:", timeStr, log);
            return -1;
        }

        return time * multiplier;
    }

    public final String chooseWeighted(List<WeightedOption> options) {
        if (options == null) {
            return null;
        }

        // The total must be positive, since Random.nextInt throws for a zero or negative bound; an
        // empty list therefore throws.
        int totalWeight = 0;
        for (WeightedOption option : options) {
            totalWeight += option.weight;
        }

        log.debug("Total weight: " + totalWeight);

        int randomNumber = new Random().nextInt(totalWeight);
        log.debug("randomNumber: " + randomNumber);

        int sum = 0;
        // Walks cumulative weights: weights 1 and 3 give a total of 4, a draw of 0 picks the first
        // option and 1 to 3 the second.
        for (WeightedOption option : options) {
            sum += option.weight;
            if (randomNumber < sum) {
                LogMessages.appendAndSend(LogMessages.startBuilder("DataWithWeightChosen: "), option.value, log);
                return option.value;
            }
        }

        return null;
    }

    public boolean getBoolean(String str, boolean defaultValue) {
        if (isNoValue(str)) {
            return defaultValue;
        }

        // Weighted or ranged lists are resolved before the comparison, and only YES in any letter
        // case gives true here.
        String parsedValue = parseValue(str.trim());
        if ("YES".equalsIgnoreCase(parsedValue)) {
            return true;
        } else if ("".equalsIgnoreCase(parsedValue)) {
            return false;
        } else {
            // Any value that matches neither branch, including null from an unmatched range list,
            // is logged and yields the default.
            log.error("Boolean string " + parsedValue + ", return default value");
            return defaultValue;
        }
    }

    public String getString(String str, String defaultValue) {
        if (isNoValue(str)) {
            return defaultValue;
        }

        String replacedStr = null;
        // When replacements exist, the substituted string is passed on untrimmed; without them the
        // trimmed input is parsed.
        if (replacements != null && replacements.size() > 0) {
            replacedStr = str;
            for (String placeholder : replacements.keySet()) {
                if (replacedStr.contains(placeholder)) {
                    String replacement = replacements.get(placeholder);
                    if (replacement != null) {
                        replacedStr = replacedStr.replace(placeholder, replacement);
                    }
                }
            }
        }

        String processedStr = replacedStr != null ? replacedStr : str.trim();
        return parseValue(processedStr);
    }

    public String[] getStringArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }

        List<String> resultList = null;
        List<WeightedOption> weightedList = null;

        try {
            for (int i = 0; i < array.length(); ++i) {
                String item = array.getString(i);
                WeightedOption option = parseItem(item);
                if (option != null) {
                    // Weight -1 marks a plain or already resolved item; other items join the
                    // weighted pool.
                    if (option.weight == -1) {
                        if (option.value != null) {
                            if (resultList == null) {
                                resultList = new ArrayList<>();
                            }
                            resultList.add(option.value);
                        }
                    } else {
                        if (weightedList == null) {
                            weightedList = new ArrayList<>();
                        }
                        weightedList.add(option);
                    }
                }
            }

            // Any plain item wins: ["a", "b{2}"] returns ["a"]. The weighted pool is drawn from
            // once only when no plain item was kept, giving a one-element array.
            if (resultList != null) {
                return resultList.toArray(new String[0]);
            } else if (weightedList != null) {
                return new String[]{chooseWeighted(weightedList)};
            }
        } catch (JSONException e) {
            log.logThrowable(e);
        }

        return defaultValue;
    }

    public long getTime(String timeStr, long defaultValue) {
        if (isNoValue(timeStr)) {
            return defaultValue;
        }

        // The time string may itself be a weighted or ranged list; the chosen entry is then
        // parsed.
        String parsedTimeStr = parseValue(timeStr.trim());
        long time = parseTime(parsedTimeStr);
        // parseTime signals failure with -1, so any negative result falls back to the default.
        if (time < 0) {
            log.error("Time string is in wrong format: " + parsedTimeStr + ", return default value");
            return defaultValue;
        }
        return time;
    }

    public final boolean isNoValue(String str) {
        return str == null || TextUtils.equals(str, noValue);
    }

    public final String parseValue(String str) {
        String result = null;

        // str must not be null; callers screen it with isNoValue first. A string without '|' is
        // returned as is, and the '[' test decides between the range notation and the weighted
        // notation.
        if (str.contains("|")) {
            if (str.contains("[")) {
                // Options with ranges "value[min,max]|...", picked by fixedRandomNumber
                if (str.contains("|")) {
                    String[] options = str.split("\\|");
                    List<RangeOption> rangeOptions = new ArrayList<>();

                    for (String option : options) {
                        String trimmedOption = option.trim();
                        int lowerBound = 0;
                        int upperBound = 0;

                        // An option without brackets keeps the range 0 to 0; an option with a
                        // malformed or non-integer range is logged and skipped.
                        if (trimmedOption.contains("[")) {
                            try {
                                String range = trimmedOption.substring(trimmedOption.indexOf("[") + 1, trimmedOption.indexOf("]"));
                                String[] rangeParts = range.trim().split(",");
                                if (rangeParts.length != 2) {
                                    log.error("Cannot get range from " + range);
                                    continue;
                                }
                                lowerBound = Integer.parseInt(rangeParts[0].trim());
                                upperBound = Integer.parseInt(rangeParts[1].trim());
                                trimmedOption = trimmedOption.substring(0, trimmedOption.indexOf("["));
                            } catch (Exception e) {
                                log.logThrowable(e);
                                continue;
                            }
                        }

                        rangeOptions.add(new RangeOption(trimmedOption, lowerBound, upperBound));
                    }

                    // The first option whose inclusive range holds the number wins:
                    // "a[0,49]|b[50,99]" with 72 gives b, and no match leaves null.
                    if (fixedRandomNumber >= 0) {
                        log.debug(LogMessages.startBuilder("mFixedRandomNumber: ").append(fixedRandomNumber).toString());

                        for (RangeOption option : rangeOptions) {
                            if (fixedRandomNumber >= option.min && fixedRandomNumber <= option.max) {
                                LogMessages.appendAndSend(LogMessages.startBuilder("Choose "), option.value, log);
                                result = option.value;
                                break;
                            }
                        }
                    } else {
                        log.error("mFixedRandomNumber not initialized");
                    }
                }
            } else if (str.contains("|")) {
                // Weighted options "value{weight}|...", picked at random
                String[] options = str.split("\\|");
                List<WeightedOption> weightedOptions = new ArrayList<>();

                for (String option : options) {
                    String trimmedOption = option.trim();
                    // Options without braces weigh 1, so "a{3}|b" picks a with chance 3/4; an
                    // option with a malformed weight is skipped.
                    int weight = 1;

                    if (trimmedOption.contains("{")) {
                        try {
                            weight = Integer.parseInt(trimmedOption.substring(trimmedOption.indexOf("{") + 1, trimmedOption.indexOf("}")));
                            trimmedOption = trimmedOption.substring(0, trimmedOption.indexOf("{"));
                        } catch (Exception e) {
                            log.logThrowable(e);
                            continue;
                        }
                    }

                    weightedOptions.add(new WeightedOption(trimmedOption, weight));
                }

                result = chooseWeighted(weightedOptions);
            }
        } else {
            result = str;
        }

        // Only the exact input $$EMPTY$$ maps to an empty string; the test is on the input, not on
        // the chosen option.
        return "$$EMPTY$$".equals(str) ? "" : result;
    }

    public final WeightedOption parseItem(String str) {
        String item = str.trim();
        if (TextUtils.isEmpty(item)) {
            return null;
        }

        // The first notation found decides: '|' wins over '[' and '[' over '{'. A list is resolved
        // through parseValue and counts as plain.
        if (item.contains("|")) {
            return new WeightedOption(parseValue(item), -1);
        } else if (item.contains("[")) {
            try {
                String range = item.substring(item.indexOf("[") + 1, item.indexOf("]"));
                String[] rangeParts = range.trim().split(",");
                if (rangeParts.length != 2) {
                    log.error("Cannot get range from " + range);
                    return null;
                }
                int lowerBound = Integer.parseInt(rangeParts[0].trim());
                int upperBound = Integer.parseInt(rangeParts[1].trim());
                // Inclusive range: "x[0,49]" with fixed number 30 yields plain x, while 70 yields
                // null and drops the item. Malformed ranges also drop it.
                if (lowerBound <= fixedRandomNumber && upperBound >= fixedRandomNumber) {
                    String value = item.substring(0, item.indexOf("["));
                    return new WeightedOption(value, -1);
                } else {
                    log.debug("User random number doesn't hit. FixedRandomNumber: " + fixedRandomNumber + ", Range: " + range);
                    return null;
                }
            } catch (Exception e) {
                log.logThrowable(e);
                return null;
            }
        } else {
            if (!item.contains("{")) {
                return new WeightedOption(item, -1);
            }

            try {
                // "b{3}" yields b with weight 3; if the weight cannot be read, the whole item,
                // braces included, is kept as plain.
                int weight = Integer.parseInt(item.substring(item.indexOf("{") + 1, item.indexOf("}")));
                item = item.substring(0, item.indexOf("{"));
                return new WeightedOption(item, weight);
            } catch (Exception e) {
                log.logThrowable(e);
                return new WeightedOption(item, -1);
            }
        }
    }

    /**
     * Option text with its weight; -1 marks an item that takes no part in a weighted draw.
     */
    public static class WeightedOption {
        public String value;
        public int weight;

        public WeightedOption(String value, int weight) {
            this.value = value;
            this.weight = weight;
        }
    }

    /**
     * Option text with an inclusive range of fixed random numbers that select it.
     */
    public static class RangeOption {
        public String value;
        public int min;
        public int max;

        public RangeOption(String value, int min, int max) {
            this.value = value;
            this.min = min;
            this.max = max;
        }
    }
}
