/*
 * Reads the cached jigsaw group file, parses its JSON into groups of coloring items, and serves
 * lookups over that result. No parsed copy is kept, so every read re-reads and re-parses the file.
 * It also converts group items back to JSON and renders thumbnails from cached SVG or bitmap
 * files. The handler field is created and used by JigsawRequestCallback to post network results to
 * the main thread.
 */
package app.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.JigsawGroupInfo;
import com.rennonix.aldazo.main.model.JigsawGroupItemInfo;
import com.rennonix.aldazo.main.ui.fragment.GalleryContentFragment;

import e.f.a.d_2;

import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.CacheFiles;
import app.core.ThinkLog;
import app.main.glide.DateUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton. The holder class isn't initialised until getInstance first touches
 * it, and class loading makes that single creation thread-safe without locks.
 */
public final class JigsawGroupManager {

    /**
     * Has no members. Every caller here casts the object to
     * GalleryContentFragment.JigsawLoadCallback, so anything passed in must implement that
     * interface or a ClassCastException follows.
     */
    public interface JigsawGroupCallback{}

    @NonNull
    public static JigsawGroupManager getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static final JigsawGroupManager instance = new JigsawGroupManager();
    }


    @Nullable
    public JigsawGroupItemInfo findJigsawGroupItem(@NonNull Context context  ,@NonNull String picResId) {
        JigsawGroupInfo groupInfo = readJigsawGroupInfo(context);
        if (groupInfo == null) {
            JigsawGroupManager.logger.info("getJigsawGroupItemInfo ===> info == null");
            return null;
        }
        List<JigsawGroupItemInfo> jigsawGroups = groupInfo.getJigsawGroups();
        if (jigsawGroups == null) {
            JigsawGroupManager.logger.info("getJigsawGroupItemInfo ===> List<JigsawGroupItemInfo> == null");
            return null;
        }
        for (JigsawGroupItemInfo itemInfo : jigsawGroups) {
            if (itemInfo == null) {
                continue;
            }
            List<ColorFillInfo> picItems = itemInfo.getPicItems();
            if (picItems == null) {
                JigsawGroupManager.logger.info("getJigsawGroupItemInfo ===> List<ColorFillInfo> == null");
                continue;
            }
            for (ColorFillInfo colorFillInfo : picItems) {
                if (colorFillInfo == null) {
                    continue;
                }
                // picResId is on the left, so items with a null id simply fail to match.
                if (picResId.equals(colorFillInfo.getId())) {
                    return itemInfo;
                }
            }
        }
        return null;
    }

    /**
     * Runs the file read and parse on the calling thread and may pass a null result to the
     * callback.
     */
    public void deliverJigsawGroupInfo(final JigsawGroupCallback callback, Context context) {
        JigsawGroupInfo info = readJigsawGroupInfo(context);
        ((GalleryContentFragment.JigsawLoadCallback)callback).onJigsawGroupLoaded(info);
    }

    /**
     * Static bridge used by JigsawRequestCallback to re-read the file from its posted runnable.
     */
    public static JigsawGroupInfo getJigsawGroupInfo(JigsawGroupManager manager, Context context) {
        return manager.readJigsawGroupInfo(context);
    }

    /**
     * Deletes the jigsaw group file cached by an older version, so the current format is fetched
     * again.
     */
    public void deleteOldJigsawFile(@NonNull Context context) {
        File targetFile = CacheFiles.getTagFile(context, "jigsaw");
        // delete is attempted only when the file exists. A failure is logged and not thrown.
        if (targetFile.exists() && !targetFile.delete()) {
            logger.error("deleteOldJigsawFile ===> delete failed");
        }
    }

    @Nullable
    public final JigsawGroupInfo readJigsawGroupInfo(@NonNull Context context ) {
        JigsawGroupInfo returnInfo = null;
        File targetFile = CacheFiles.getTagFile(context, "jigsaw");
        if (targetFile.exists()) {
            returnInfo = parseJigsawGroupInfo(ColorFillJsonParser.readFileText(targetFile));
        } else {
            logger.error("parseChallengeDetailInfo ===> !targetFile.exists()");
        }
        return returnInfo;
    }

    @Nullable
    public final JigsawGroupInfo parseJigsawGroupInfo(@Nullable String jsonStr) {
        JigsawGroupInfo returnInfo = null;
        if (TextUtils.isEmpty(jsonStr)) {
            logger.error("parseChallengeDetailInfo ===> TextUtils.isEmpty(json)");
        } else {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                returnInfo = new JigsawGroupInfo();
                returnInfo.setResourceBaseUrl(jo.getString("resource_base_url"));

                JSONArray array = jo.getJSONArray("jigsaw_groups");
                int arrayLength = array.length();
                ArrayList<JigsawGroupItemInfo> jigsawGroups = new ArrayList<>(arrayLength);
                for (int i = 0; i < arrayLength; i++) {
                    // Each group's pictures are resolved against the base URL read just above.
                    JigsawGroupItemInfo item = parseJigsawGroupItemInfo(returnInfo.getResourceBaseUrl(), array.getJSONObject(i));
                    jigsawGroups.add(item);
                }
                returnInfo.setJigsawGroups(jigsawGroups);
            } catch (JSONException e) {
                logger.error("parseJigsawGroupInfo ===> " + e.getMessage());
                returnInfo = null;
            }
        }
        return returnInfo;
    }

    @NonNull
    public final JigsawGroupItemInfo parseJigsawGroupItemInfo(@NonNull String resourceBaseUrl, @NonNull JSONObject jo) {
        JigsawGroupItemInfo returnInfo = new JigsawGroupItemInfo();
        try {
            returnInfo.setJigsawGroupId(jo.getString("jigsaw_group_id"));
            returnInfo.setJigsawPicCount(jo.getInt("jigsaw_pic_count"));

            JSONArray picItems = jo.getJSONArray("pic_items");
            int picCount = picItems.length();
            ArrayList<ColorFillInfo> items = new ArrayList<>(picCount);
            for (int i = 0; i < picCount; i++) {
                ColorFillInfo colorFillInfo = ColorFillJsonParser.parseColorFill(resourceBaseUrl, picItems.getJSONObject(i));
                items.add(colorFillInfo);
            }
            returnInfo.setPicItems(items);

        } catch (JSONException e) {
            logger.error("parseJigsawGroupItemInfo ===> " + e.getMessage());
        }
        return returnInfo;
    }

    @Nullable
    public final JSONObject fromJigsawGroupItemInfoToJSONObject(@NonNull JigsawGroupItemInfo item) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("jigsaw_group_id", item.getJigsawGroupId());
            jo.put("jigsaw_pic_count", item.getJigsawPicCount());

            JSONArray picItemsArray = new JSONArray();

            List<ColorFillInfo> picItems = item.getPicItems();
            // A null picture list is written as an empty array.
            int picItemsSize = picItems == null ? 0 : picItems.size();
            for (int i = 0; i < picItemsSize; i++) {
                ColorFillInfo temp = picItems.get(i);
                if (temp != null) {
                    // Writing by index means a skipped null entry is padded with a JSON null by
                    // JSONArray.put(int, Object). Later pictures therefore keep their original
                    // positions.
                    picItemsArray.put(i, colorFillInfoToJson(temp));
                }
            }
            jo.put("pic_items", picItemsArray);
        } catch (JSONException e) {
            logger.error("fromJigsawGroupItemInfoToJSONObject ===> " + e.getMessage());
            jo = null;
        }
        return jo;
    }

    @Nullable
    public final JSONObject colorFillInfoToJson(@NonNull ColorFillInfo info) {
        JSONObject jo = null;
        try {
            jo = new JSONObject();

            jo.put("id",info.getId());
            jo.put("type",info.getType());
            jo.put("is_hot",info.isHot());
            jo.put("is_new",info.isNew());
            jo.put("need_unlock",info.isNeedUnlock());
            jo.put("has_colorful_thumb",info.isHasColorfulThumb());
            jo.put("publish_time",info.getPublishTime());
            jo.put("resource_identifier",info.getResourceIdentifier());

            JSONArray tagsArray = new JSONArray();
            List<String> tags = info.getTags();
            int tagsSize = tags == null ? 0 : tags.size();
            for (int i = 0; i < tagsSize; i++) {

                String temp = tags.get(i);
                // Empty or null tags are skipped, and JSONArray pads their index with null, as
                // with pictures above.
                if (!TextUtils.isEmpty(temp)) {
                    tagsArray.put(i,temp);
                }
            }
            jo.put("tags", tagsArray);

        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    @Nullable
    public final Bitmap loadThumbnail(@NonNull Context context, float reqSize, int colorFillInfoType, @NonNull String resourceIdentifier) {
        Bitmap returnBitmap = null;
        BitmapFactory.Options options;
        switch (colorFillInfoType) {
            case 0:
                String picFilePath = CacheFiles.getSvgFile(context, resourceIdentifier).getAbsolutePath();
                byte[]buffer = null;
                // The stream closes automatically. A read failure returns null before any
                // rendering starts.
                try (FileInputStream fis = new FileInputStream(picFilePath)) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] b = new byte[1024];
                    int n;
                    while ((n = fis.read(b)) != -1) {
                        // the svg file is stored xor-ed with 'y'
                        for(int i=0;i<b.length;i++){
                            b[i] = (byte)(b[i] ^ 'y');
                        }
                        bos.write(b, 0, n);
                    }
                    bos.flush();
                    buffer  = bos.toByteArray();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                // Decoded with the platform default charset.
                final String pic  = new String(buffer);
                d_2.d = 3;
                d_2 carrier = new e.f.a.c_2(pic);
                // A one-slot array lets the lambda hand its drawable back to this thread.
                final Drawable[] d = new Drawable[1];
                CountDownLatch countDownLatch = new CountDownLatch(1);
                carrier.h(result -> {
                    d[0] = result.a();
                    countDownLatch.countDown();
                });

                try {
                    // Returns null on timeout or when the lambda stored no drawable.
                    if (!countDownLatch.await(10, TimeUnit.SECONDS) || d[0] == null) {
                        return null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return null;
                }
                // Scales to fit inside a reqSize square while keeping the aspect ratio. For
                // example, reqSize 200 and a 400x800 drawable give min(0.5, 0.25) = 0.25, so
                // 100x200.
                float scale2 = Math.min(reqSize / d[0].getIntrinsicWidth(), reqSize / d[0].getIntrinsicHeight());

                int width=(int)(scale2*d[0].getIntrinsicWidth());
                int height=(int)(scale2*d[0].getIntrinsicHeight());
                returnBitmap = DateUtils2.drawableToBitmap(d[0],width,height);
                break;
            case 1:
                options = new BitmapFactory.Options();
                // The first pass fills in outWidth and outHeight only, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(CacheFiles.getBottomFile(context, resourceIdentifier).getAbsolutePath(), options);
                // For example, a 1000x600 file with reqSize 200 gives min(5.0, 3.0), so 3. Results
                // below 1 are treated by BitmapFactory as no subsampling.
                options.inSampleSize = (int) Math.min(options.outWidth / reqSize, options.outHeight / reqSize);
                options.inJustDecodeBounds = false;
                returnBitmap = BitmapFactory.decodeFile(CacheFiles.getBottomFile(context, resourceIdentifier).getAbsolutePath(), options);
                break;
            default:
                // do nothing for now
                break;
        }
        return returnBitmap;
    }

    public JigsawGroupManager() {
    }

    /**
     * Posts runnables to the main looper whatever thread creates it.
     */
    public static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Null until JigsawRequestCallback first posts a result, which creates it.
     */
    public MainThreadHandler handler;

    public final static ThinkLog logger = ThinkLog.forClass(JigsawGroupManager.class);
}
