/*
 * Manages the music catalogue. It loads the list from a preference cache or a bundled raw
 * resource, fetches a fresh copy over HTTP and caches it, and parses the JSON into MusicItemInfo
 * items. It also maps each item to a local file under the app's Music directory or to a bundled
 * raw track. getMusicFile is the single rule for local paths and is used by the availability
 * checks here and by the download callback. Network replies arrive on OkHttp's thread and reach
 * listeners through posts to mainHandler, which is bound to the main looper.
 */
package app.challenge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.rennonix.aldazo.main.model.MusicItemInfo;
import com.rennonix.aldazo.main.ui.dialog.MusicLibraryDialogFragment;

import daily.color.paint.R;

import app.main.PrefsStore;
import app.net.colorapi.ColorApiClient;
import app.coloring.util.ColorFillJsonParser;
import app.core.ThinkLog;
import app.log.LogMessages;
import license.billing.LicenseManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A repository for music assets.
 * It reads, parses and requests the music list and locates local music files.
 */
public final class MusicRepository
{
    public OkHttpClient       httpClient;
    /**
     * Bound to the main looper in the constructor and recreated in requestMusicList if it was
     * cleared; callbacks skip their posts while it is null.
     */
    public MainHandler        mainHandler;
    public List<Call> pendingCalls;

    public static final ThinkLog logger = ThinkLog.forClass(MusicRepository.class);

    // 内置音乐名称列表
    public static final String[] BUILT_IN_NAMES = {"dreamland", "christmas"};

    public static class MainHandler extends Handler {

        public MainHandler(@NonNull Looper looper) {
            super(looper);
        }
    }

    public interface MusicListListener {
        void onFailure();
    }
    public interface DownloadListener {
        void onComplete();

        void onFailed();
    }

    public MusicRepository() {
        this.httpClient = new OkHttpClient();
        this.mainHandler = new MainHandler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once even across threads.
     */
    public static class Holder2 {
        public static final MusicRepository instance = new MusicRepository();
    }

    public static MusicRepository getInstance() {
        return Holder2.instance;
    }

    /**
     * 获取音乐文件
     */
    @Nullable
    public File getMusicFile(@NonNull Context context, @Nullable String id, @Nullable String musicUrl)
    {
        // Builds <Music dir>/<id>.<extension> without creating the file; for id "a1" and URL
        // ".../songs/rain.mp3" the last segment is "rain.mp3", so the result is Music/a1.mp3.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(musicUrl))
        {
            File musicDir = getMusicDir(context);
            if (musicDir == null)
            {
                return null;
            }
            // Returns null when the URL has no slash or its last segment has no dot. Everything
            // after that dot becomes the suffix, including any trailing query text.
            int loc = musicUrl.lastIndexOf("/");
            if (loc == -1)
            {
                return null;
            }
            String fileName = musicUrl.substring(loc + 1);
            loc = fileName.lastIndexOf(".");
            if (loc == -1)
            {
                return null;
            }
            String suffix = fileName.substring(loc + 1);
            return new File(musicDir.getAbsolutePath() + File.separator + id + "." + suffix);
        }
        return null;
    }
    /**
     * 获取音乐文件目录
     */

    @Nullable
    public final File getMusicDir(@NonNull Context context)
    {
        // Creates the directory when it is missing, so even a path lookup touches the file system;
        // it returns null only when mkdirs fails.
        File musicDir = new File(LogMessages.appendTwo(new StringBuilder().append(context.getFilesDir().getAbsolutePath()), File.separator, "Music"));
        if (!musicDir.exists())
        {
            if (!musicDir.mkdirs())
            {
                return null;
            }
        }
        return musicDir;
    }

    /**
     * 检查音乐是否已下载
     */
    public boolean isDownloaded(@NonNull Context context, @Nullable String  id, @Nullable String musicUrl) {
        // A null path, from empty inputs or a directory that cannot be made, counts as not
        // downloaded.
        File musicFile = getMusicFile(context, id, musicUrl);
        return musicFile != null && musicFile.exists();
    }

    /**
     * 检查音乐是否可用（下载了或内置）
     */
    public boolean isAvailable(@NonNull Context context, @Nullable String id, @Nullable String musicUrl,  @Nullable String name) {
        return isDownloaded(context, id, musicUrl) || isBuiltIn(name);
    }

    /**
     * 统计可用（已下载或内置）的音乐数量，VIP 音乐仅在专业版时计入
     */
    public int countNotDownloaded(@NonNull Context context, @Nullable List<MusicItemInfo> musicList) {
        // A null list counts as zero and null entries are skipped. Because of the short-circuit,
        // the license check runs only for VIP items, so an available free item is always counted.
        if (musicList == null) return 0;
        int count = 0;
        MusicRepository repo = MusicRepository.getInstance();
        for (MusicItemInfo item : musicList) {
            if (item != null && repo.isAvailable(context, item.getId(), item.getUrl(), item.getName())) {
                if (!item.isVip() || LicenseManager.getInstance(context).isProOrTestDevice()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取音乐的 rawResId（仅对内置音乐返回有效值）
     */
    @RawRes
    public int getRawResId(@Nullable String name) {
        // Matching lowercases the name, so "Christmas" finds index 1 and returns R.raw.christmas.
        // The switch cases must follow the order of BUILT_IN_NAMES, because the position found
        // picks the resource. Empty or unknown names give 0.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int index = 0;
        int findIndex = -1;
        for (String n : BUILT_IN_NAMES) {
            if (n.equals(name.toLowerCase())) {
                findIndex = index;
            }
            index++;
        }
        switch (findIndex) {
            case 0:
                return R.raw.dreamland;
            case 1:
                return R.raw.christmas;
            default:
                return 0;
        }
    }

    /**
     * 从缓存加载音乐列表
     */
    @NonNull
    public List<MusicItemInfo> loadMusicList(@NonNull Context context) {
        String jsonStr = readCachedList(context);
        // Returns an empty list, not null, when neither the cache nor the bundled text has
        // content.
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        return parseMusicList(jsonStr);
    }

    /**
     * 读取缓存的音乐列表JSON字符串，没有缓存时读取内置的列表
     */
    @Nullable
    public String readCachedList(@NonNull Context context) {
        // The cache holds the last non-empty list saved by requestMusicList. The bundled
        // music_list resource is the fallback when that preference is empty.
        String jsonStr = PrefsStore.prefs.getString(context, "music_list", "");
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = ColorFillJsonParser.readRawText(context, R.raw.music_list);
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return jsonStr;
    }

    /**
     * 是否为内置音乐
     */
    public boolean isBuiltIn(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String n : BUILT_IN_NAMES) {
            if (n.equals(name.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析音乐列表JSON
     */
    @NonNull
    public List<MusicItemInfo> parseMusicList(@NonNull String jsonStr) {
        // Expects an object with a music_items array whose entries carry id, name, url and is_vip.
        // A missing key or wrong type throws JSONException, which stops the loop and is logged.
        // The items read before it stay in the result, so the list is never null but may be
        // partial or empty.
        List<MusicItemInfo> musicList = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray arr = jsonObj.getJSONArray("music_items");

            int size = arr.length();
            for (int i = 0; i < size; ++i) {
                JSONObject obj = arr.getJSONObject(i);
                MusicItemInfo item = new MusicItemInfo();
                item.setId(obj.getString("id"));
                item.setName(obj.getString("name"));
                item.setUrl(obj.getString("url"));
                item.setVip(obj.getBoolean("is_vip"));
                musicList.add(item);
            }
        }
        catch (JSONException ex) {
            logger.error("parseMusicList error ===> " + ex.getMessage());
        }

        return musicList;
    }

    /**
     * 从网络加载音乐列表
     */
    public @NonNull Call requestMusicList(@NonNull Context context, @Nullable MusicListListener listener) {
        // Restores the handler if it was cleared, so replies can still be posted to the main
        // thread.
        if (mainHandler == null) {
            mainHandler = new MainHandler(Looper.getMainLooper());
        }

        ColorApiClient apiClient = app.net.colorapi.ColorApiClient.getInstance(context);
        Callback callback = new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    logger.error("requestMusicList error ===> " + e.getMessage());
                    if (listener != null && mainHandler != null) {
                        mainHandler.post(new MusicLibraryAction(listener));
                    }
                }

                // Runs on OkHttp's background thread, so the listener is touched only through
                // mainHandler posts.
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Non-200 replies are logged and reported to the listener as a failure.
                    if (response.body() != null && response.code() == HttpURLConnection.HTTP_OK) {
                        // string() reads the whole body into memory and can consume it only once.
                        String jsonStr = response.body().string();
                        if (TextUtils.isEmpty(jsonStr)) {
                            if (listener != null && mainHandler != null) {
                                mainHandler.post(new MusicLibraryAction(listener));
                            }
                        } else {
                            final List<MusicItemInfo> musicList = parseMusicList(jsonStr);
                            // Only a reply that parsed to at least one item replaces the cache, so
                            // an unusable reply keeps the previously cached list.
                            if (musicList.size() > 0) {
                                PrefsStore.prefs.putString(context, "music_list", jsonStr);
                            }
                            if (listener != null && mainHandler != null) {
                                // Precondition: a non-null listener must be a
                                // MusicLibraryDialogFragment.MusicListCallback, or the cast
                                // throws. The fragment receives the parsed list even when it is
                                // empty.
                                mainHandler.post(() -> ((MusicLibraryDialogFragment.MusicListCallback) listener).fragment.handleMusicList(musicList));
                            }
                        }
                    } else {
                        logger.error("requestMusicList error ===> response body is null");
                        if (listener != null && mainHandler != null) {
                            mainHandler.post(new MusicLibraryAction(listener));
                        }
                    }
                }
            };

        // 从服务器获取音乐列表
        ColorApiClient.getBaseUrl(apiClient.context);
        // The request goes to a fixed base address with the encoded path v2/music/music_list
        // appended.
        Uri.Builder uriBuilder = Uri.parse("https://api.example/api").buildUpon()
            .appendEncodedPath("v2/music/music_list");
        Request request = new Request.Builder().url(uriBuilder.build().toString()).build();

        // The call is enqueued asynchronously on ColorApiClient's client and returned, so the
        // caller can cancel it.
        Call call = apiClient.client.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
