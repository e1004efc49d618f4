/*
 * Turns JSON catalogue files into coloring-picture models. Each of the three parse methods reads
 * the whole file as UTF-8 text through readFileText and reads the shared resource_base_url field.
 * Each item object then goes to parseColorFill, which builds one ColorFillInfo with its resource
 * URLs. Parse errors are printed and swallowed: parseColorFills then returns the list it has,
 * while parseExplore and parseDailyRecommend return null. readAssetText and readRawText join lines
 * the same way, reading from assets and raw resources.
 */
package app.coloring.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.DailyRecommend;
import com.rennonix.aldazo.main.model.Explore;
import com.rennonix.aldazo.main.model.ExploreGroup;

import app.core.ThinkLog;
import app.log.LogMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorFillJsonParser {
    static {
        ThinkLog.forClass(ColorFillJsonParser.class);
    }

    /**
     * An unreadable file gives empty text, which new JSONObject rejects, so the result is an empty
     * list; a missing or non-array items field also gives an empty list.
     */
    public static List<ColorFillInfo> parseColorFills(File dataFile) {
        List<ColorFillInfo> list = new ArrayList<>();
        String jsonString = readFileText(dataFile);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String resourceBaseUrl = jsonObject.optString("resource_base_url");
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            if (jsonArray == null) return list;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mediaObject = (JSONObject) jsonArray.opt(i);
                ColorFillInfo info = parseColorFill(resourceBaseUrl, mediaObject);
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static Explore parseExplore(File dataFile) {
        List<ExploreGroup> exploreItems = new ArrayList<>();
        Explore explore = null;

        String jsonString = readFileText(dataFile);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String resourceBaseUrl = jsonObject.optString("resource_base_url");
            // optInt gives 0 when top_group_id is absent or not a number.
            int topItemsId = jsonObject.optInt("top_group_id");
            JSONArray jsonArray = jsonObject.optJSONArray("item_groups");
            // Unlike parseColorFills, a missing item_groups array yields null rather than an empty
            // result.
            if (jsonArray == null) return null;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mediaObject = (JSONObject) jsonArray.opt(i);
                int groupId = mediaObject.optInt("group_id");
                String groupTitle = mediaObject.optString("group_title");
                String groupSubtitle = mediaObject.optString("group_subtitle");
                String groupCoverImageUrl = mediaObject.optString("group_cover_image_url");

                JSONArray groupItemsArray = mediaObject.optJSONArray("group_items");
                ArrayList<ColorFillInfo> groupItems = new ArrayList<>();
                // A group without group_items still becomes an ExploreGroup with an empty item
                // list.
                for (int k = 0; groupItemsArray != null && k < groupItemsArray.length(); k++) {
                    JSONObject groupItemObject = (JSONObject) groupItemsArray.opt(k);
                    ColorFillInfo item = parseColorFill(resourceBaseUrl, groupItemObject);
                    groupItems.add(item);
                }

                ExploreGroup exploreGroup
                        = new ExploreGroup(groupId, groupTitle, groupSubtitle, groupCoverImageUrl, groupItems);
                exploreItems.add(exploreGroup);
            }

            // Reached only when the root object parsed; otherwise explore stays null.
            explore = new Explore(resourceBaseUrl, topItemsId, exploreItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return explore;
    }

    public static DailyRecommend parseDailyRecommend(File assetFile) {
        List<ColorFillInfo> dailyRecommendItems = new ArrayList<>();
        DailyRecommend dailyRecommend = null;

        String jsonString = readFileText(assetFile);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String resourceBaseUrl = jsonObject.optString("resource_base_url");
            // optLong gives 0 when next_update_wait_time is missing.
            long nextUpdateWaitTime = jsonObject.optLong("next_update_wait_time");
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            // As in parseExplore, a missing items array returns null.
            if (jsonArray == null) return null;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mediaObject = (JSONObject) jsonArray.opt(i);
                ColorFillInfo info = parseColorFill(resourceBaseUrl, mediaObject);
                dailyRecommendItems.add(info);
            }

            dailyRecommend = new DailyRecommend(resourceBaseUrl, nextUpdateWaitTime, dailyRecommendItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dailyRecommend;
    }

    @Nullable
    public static String readAssetText(@NonNull Context context, @NonNull String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators and they are not re-added, so lines are joined with
            // nothing between them. This reader uses the platform default charset, unlike
            // readFileText's explicit UTF-8.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // null signals a read failure, distinct from an empty asset, which returns an empty
        // string.
        return null;
    }

    @Nullable
    public static String readRawText(@NonNull Context context, @RawRes int resId) {
        Resources resources = context.getResources();
        // openRawResource sits outside the try, so an unknown resource id throws
        // Resources.NotFoundException to the caller instead of returning null.
        InputStream inputStream = resources.openRawResource(resId);
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    public static ColorFillInfo parseColorFill(String resourceBaseUrl, JSONObject itemObject) {
        // Missing fields take org.json defaults: an empty string for optString, 0 for optInt and
        // false for optBoolean. An item without resource_identifier still gets URLs, built around
        // an empty id.
        String name = itemObject.optString("id");
        int type = itemObject.optInt("type");
        boolean isHot = itemObject.optBoolean("is_hot");
        boolean isNew = itemObject.optBoolean("is_new");
        boolean needUnlock = itemObject.optBoolean("need_unlock");
        boolean hasColorfulThumb = itemObject.optBoolean("has_colorful_thumb");
        boolean hasGif = itemObject.optBoolean("has_gif");
        String publishTime = itemObject.optString("publish_time");
        String resourceId = itemObject.optString("resource_identifier");
        // Each URL passes four parts to LogMessages.concatFourStrings: the base URL, "/", the
        // resource identifier and a fixed suffix. For base B and identifier r1, the draft parts
        // are B, "/", r1, "_draft.png".
        String draftUrl
                = LogMessages.concatFourStrings(resourceBaseUrl, "/", resourceId, "_draft.png");
        String svgUrl = LogMessages.concatFourStrings(resourceBaseUrl, "/", resourceId, ".svg");
        String bottomUrl
                = LogMessages.concatFourStrings(resourceBaseUrl, "/", resourceId, "_bottom.png");

        // The colorful thumbnail URL is built whether or not has_colorful_thumb is set; only the
        // GIF URL depends on its flag, and it stays null without it.
        String colorfulThumbUrl
                = LogMessages.concatFourStrings(resourceBaseUrl, "/", resourceId, "_color_thumb.png");
        String gifThumbUrl = null;
        if (hasGif) {
            gifThumbUrl
                    = LogMessages.concatFourStrings(resourceBaseUrl, "/", resourceId, "_thumb.gif");
        }

        ArrayList<String> tags = new ArrayList<>();
        try {
            // getJSONArray throws when tags is missing or not an array; the exception is printed
            // and the item keeps an empty tag list, so the item is still returned.
            JSONArray tagsArray = itemObject.getJSONArray("tags");
            for (int i = 0, length = tagsArray.length(); i < length; i++) {
                tags.add((String) tagsArray.opt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ColorFillInfo(name, type, isHot, isNew, needUnlock,
                hasColorfulThumb, hasGif, publishTime, resourceId, draftUrl,
                svgUrl, bottomUrl, colorfulThumbUrl, gifThumbUrl, tags);
    }

    public static String readFileText(File dataFile) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the file stream. On an IOException the text read so far is
        // returned, or an empty string if the file could not be opened.
        try (InputStream inputStream = new FileInputStream(dataFile)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
