/*
 * Builds the fallback tag list by pairing each id in TAG_IDS with the string resource at the same
 * index in TAG_NAMES.
 */
package app.coloring.util;

import android.content.Context;

import app.tags.TagInfo;

import daily.color.paint.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gallery tags bundled with the app, shown until the server's tag list has been fetched.
 */
public class DefaultTags {
    /**
     * TAG_IDS and TAG_NAMES are parallel arrays and must keep the same order. The loop runs over
     * TAG_IDS, so a shorter TAG_NAMES throws ArrayIndexOutOfBoundsException and extra names are
     * ignored.
     */
    public static final String[] TAG_IDS = {"featured", "animal", "mandala", "plant", "character", "cartoon",
            "cute_baby", "daily_life", "fantasy", "pattern", "motto"};
    public static final int[] TAG_NAMES = {R.string.tag_featured, R.string.tag_animal, R.string.tag_mandala,
            R.string.tag_plant, R.string.tag_character, R.string.tag_cartoon, R.string.tag_cute_baby,
            R.string.tag_daily_life, R.string.tag_fantasy, R.string.tag_pattern, R.string.tag_motto};

    public static CopyOnWriteArrayList<TagInfo> loadDefaultTags(Context context) {
        // A new list is made on each call, so callers may change it. CopyOnWriteArrayList lets it
        // be read while another thread changes it.
        CopyOnWriteArrayList<TagInfo> list = new CopyOnWriteArrayList<>();
        for (int i = 0; i < TAG_IDS.length; i++) {
            TagInfo tagInfo = new TagInfo();
            tagInfo.tagId = TAG_IDS[i];
            // Names are resolved through the given context, so they follow its current locale.
            tagInfo.displayName = context.getString(TAG_NAMES[i]);
            list.add(tagInfo);
        }
        return list;
    }
}
