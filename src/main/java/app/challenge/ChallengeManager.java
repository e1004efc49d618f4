/*
 * Keeps challenge data in two places and links them. Server JSON is cached as files through
 * CacheFiles: the challenge list and one detail file per challenge id. Local progress is one
 * LocalChallengeInfo JSON string in PrefsStore, where each challenge id holds session entries that
 * tie a session id to a picture id and completion flags. Readers parse the prefs string afresh on
 * every call, so changes to returned objects are stored only when a method serializes the whole
 * tree back, as syncLocalChallengeSessionInfos and the two update methods do. Network results
 * arrive on OkHttp's callback thread and reach callers through postToMain.
 */
package app.challenge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ChallengeItemInfo;
import com.rennonix.aldazo.main.model.ChallengeResponseInfo;
import com.rennonix.aldazo.main.model.ChallengeSessionInfo;
import com.rennonix.aldazo.main.model.LocalChallengeInfo;
import com.rennonix.aldazo.main.model.LocalChallengeItemInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.net.colorapi.ColorApiClient;
import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.FileDownloader;
import app.coloring.util.GsonHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ChallengeManager {

    public static final ThinkLog LOG = ThinkLog.forClass(ChallengeManager.class);


    /**
     * Holder idiom: the instance is created when this nested class is initialized, which
     * getInstance's first access triggers.
     */
    public static class InstanceHolder {
        public static final ChallengeManager instance = new ChallengeManager();
    }

    private ChallengeManager() {

    }

    /**
     * Created lazily by postToMain rather than in the constructor, so it stays null until the
     * first post.
     */
    public MainThreadHandler handler;
    public static class MainThreadHandler extends Handler {

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }
    /**
     * Queues task on a handler bound to the main looper, whatever thread the caller is on. The
     * task runs later, never before this method returns, even when called from the main thread.
     */
    public static void postToMain(ChallengeManager instance, Runnable task) {
        if (instance.handler == null) {
            instance.handler = new MainThreadHandler();
        }
        instance.handler.post(task);
    }

    public static ChallengeManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Resolves a picture id to its server session in two steps. First, the stored progress is
     * scanned for the first challenge whose session entries carry this picId, giving a challenge
     * id and a session id. Then that challenge's cached detail file is parsed and its
     * session_items are searched for the session id. Returns null when there is no progress JSON,
     * no entry holds the picture, the detail file is missing or empty, or no server session has
     * that id. Example: picId "p7" stored under challenge "c1", session "s2", returns the "s2"
     * item from the cached "c1" file.
     */
    @Nullable
    public ChallengeSessionInfo getChallengeSessionInfo(@NonNull Context context, @NonNull String picId) {

        String json = PrefsStore.getLocalChallengeInfo(context);

        String challengeId = null;
        String sessionId = null;

        if (TextUtils.isEmpty(json)) {
            LOG.info("getChallengeSessionInfo ===> TextUtils.isEmpty(json)");
            return null;
        }

        LocalChallengeInfo info = GsonHelper.getInstance().fromJson(json, LocalChallengeInfo.class);
        if (info == null) {
            LOG.info("getChallengeSessionInfo ===> info == null");
            return null;
        }

        for (LocalChallengeItemInfo localChallengeItemInfo : info.getItemList()) {

            if (localChallengeItemInfo == null) continue;

            List<LocalChallengeSessionInfo> sessionInfos = localChallengeItemInfo.getSessionIdInfoList();
            if (sessionInfos == null) {
                LOG.info("getChallengeSessionInfo ===> sessionInfoList == null");
                continue;
            }

            boolean hasFound = false;
            for (LocalChallengeSessionInfo sessionIdInfo : sessionInfos) {

                if (sessionIdInfo == null) continue;

                String picId2 = sessionIdInfo.getPicId();
                if (picId.equals(picId2)) {
                    hasFound = true;
                    challengeId = localChallengeItemInfo.getId();
                    sessionId = sessionIdInfo.getId();
                    break;
                }
            }

            // hasFound also ends the outer loop, so the first challenge holding the picture wins
            // if several do.
            if (hasFound) break;
        }

        if (
                TextUtils.isEmpty(challengeId)
                || TextUtils.isEmpty(sessionId)
        ) {
            LOG.info("getChallengeSessionInfo ===> TextUtils.isEmpty(challengeId) || TextUtils.isEmpty(sessionId)");
            return null;
        }

        ChallengeItemInfo challengeItemInfo = parseChallengeDetailInfo(context, challengeId);
        if (challengeItemInfo == null) {
            LOG.info("getChallengeSessionInfo ===> challengeItemInfo == null");
            return null;
        }

        ChallengeSessionInfo result = null;
        for (ChallengeSessionInfo sessionInfo : challengeItemInfo.getSession_items()) {

            if (sessionInfo == null) continue;

            String sessionId2 = sessionInfo.getSession_id();
            if (sessionId.equals(sessionId2)) {
                result = sessionInfo;
                break;
            }
        }

        return result;
    }


    /**
     * Returns the session entries stored for one challenge id. It returns a new empty list when
     * there is no progress JSON, no item list, no matching challenge or no session list. The list
     * comes from a fresh parse, so editing it does not change the stored JSON.
     */
    @NonNull
    public List<LocalChallengeSessionInfo> getLocalChallengeSessionInfos(
            @NonNull Context context,
            @NonNull String challengeId
    ) {

        String json = PrefsStore.getLocalChallengeInfo(context);

        if (TextUtils.isEmpty(json)) {
            LOG.info("getLocalChallengeSessionInfo ===> TextUtils.isEmpty(json)");
            return new ArrayList<>();
        }

        LocalChallengeInfo info = GsonHelper.getInstance().fromJson(json, LocalChallengeInfo.class);
        if (info == null) {
            LOG.info("getLocalChallengeSessionInfo ===> info == null");
            return new ArrayList<>();
        }



        LocalChallengeItemInfo result = null;

        List<LocalChallengeItemInfo> itemInfos = info.getItemList() == null ? new ArrayList<>() : info.getItemList();

        for (LocalChallengeItemInfo item : itemInfos) {
            if (item == null) continue;
            if (challengeId.equals(item.getId())) {
                result = item;
                break;
            }
        }

        if (result == null) {
            return new ArrayList<>();
        } else {
            return result.getSessionIdInfoList() == null ? new ArrayList<>() : result.getSessionIdInfoList();
        }
    }


    /**
     * Merges the server's session list for one challenge into the stored progress and saves it.
     * The challenge entry and its session list are created when absent. Stored sessions get their
     * picId refreshed when the server gives a picture, new sessions with a picture are inserted,
     * and local sessions the server no longer lists are dropped. Progress from the legacy "10"
     * entry is then copied over by picture id. Returns the live merged list. When
     * challengeSessionInfos is null, nothing is written back, so a challenge entry created during
     * that call is not stored.
     */
    @NonNull
    public List<LocalChallengeSessionInfo> syncLocalChallengeSessionInfos(
            @NonNull Context context,
            @NonNull String challengeId,
            @Nullable List<ChallengeSessionInfo> challengeSessionInfos
    ) {

        String json = PrefsStore.getLocalChallengeInfo(context);

        LocalChallengeInfo info = null;

        if (!TextUtils.isEmpty(json)) {
            info = GsonHelper.getInstance().fromJson(json, LocalChallengeInfo.class);
        }

        // An empty string, or JSON that parses to null, starts a new empty tree, so the first sync
        // creates the stored progress JSON.
        if (info == null) { info = new LocalChallengeInfo(); }

        List<LocalChallengeItemInfo> itemInfos = info.getItemList();

        if (itemInfos == null) {
            itemInfos = new ArrayList<>();
            info.setItemList(itemInfos);
        }



        LocalChallengeItemInfo result = null;

        for (LocalChallengeItemInfo item : itemInfos) {
            if (item == null) continue;
            if (challengeId.equals(item.getId())) {
                result = item;
                break;
            }
        }

        // A challenge seen for the first time gets an empty entry appended here; the loops below
        // fill it.
        if (result == null) {
            result = new LocalChallengeItemInfo();
            result.setId(challengeId);
            itemInfos.add(result);
        }



        List<LocalChallengeSessionInfo> sessionInfos = result.getSessionIdInfoList();

        if (sessionInfos == null) {
            sessionInfos = new ArrayList<>();
            result.setSessionIdInfoList(sessionInfos);
        }


        // 若传入null表示不需要同步，返回旧的本地列表
        if (challengeSessionInfos == null) return sessionInfos;


        int index;

        // Inserting at the server index keeps new sessions roughly in server order. For example,
        // if the server sends [a, b, c] and only b is new, b is inserted at index 1. If the local
        // list is shorter than the index, the new session is appended at the end.
        for (index = 0; index < challengeSessionInfos.size(); index++) {

            ChallengeSessionInfo challengeSessionInfo = challengeSessionInfos.get(index);

            // Server entries without a session id are skipped here and also ignored in the removal
            // pass, so they never add or keep a local entry.
            if (
                    challengeSessionInfo == null
                            || TextUtils.isEmpty(challengeSessionInfo.getSession_id())
            ) continue;

            boolean hasFound = false;
            // There is no break after a match: every local entry with this session id gets the new
            // picId, so duplicate entries stay in step.
            for (LocalChallengeSessionInfo sessionInfo : sessionInfos) {

                if (sessionInfo == null) continue;

                if (challengeSessionInfo.getSession_id().equals(sessionInfo.getId())) {

                    hasFound = true;

                    PictureItemInfo pictureItemInfo = challengeSessionInfo.getSession_pic_item();
                    if (pictureItemInfo != null) {
                        sessionInfo.setPicId(pictureItemInfo.getId());
                    }
                }
            }

            // 以前的本地数据没有找到新的session info
            if (!hasFound) {

                // A new session is stored only when the server supplies its picture; one without a
                // picture is not added. Completion starts false.
                PictureItemInfo pictureItemInfo = challengeSessionInfo.getSession_pic_item();
                if (pictureItemInfo != null) {
                    LocalChallengeSessionInfo newLocalChallengeSessionInfo = new LocalChallengeSessionInfo();
                    newLocalChallengeSessionInfo.setId(challengeSessionInfo.getSession_id());
                    newLocalChallengeSessionInfo.setPicId(pictureItemInfo.getId());
                    newLocalChallengeSessionInfo.setHasCompleted(false);
                    sessionInfos.add(Math.min(index, sessionInfos.size()), newLocalChallengeSessionInfo);
                }
            }
        }

        // 删除服务器列表中已不存在的本地session info
        List<LocalChallengeSessionInfo> needRemoves = new ArrayList<>();
        // Removals are collected first and applied after the loop, because removing inside a
        // for-each over the same list would throw ConcurrentModificationException. Example: local
        // [a, b, x] against server [a, b] leaves [a, b]. An empty server list drops every local
        // session that has an id. Null entries and entries without an id are kept.
        for (LocalChallengeSessionInfo sessionInfo : sessionInfos) {

            if (sessionInfo == null || TextUtils.isEmpty(sessionInfo.getId())) continue;

            boolean hasFound = false;

            for (ChallengeSessionInfo challengeSessionInfo : challengeSessionInfos) {

                if (
                        challengeSessionInfo == null
                        || TextUtils.isEmpty(challengeSessionInfo.getSession_id())
                ) continue;

                if (sessionInfo.getId().equals(challengeSessionInfo.getSession_id())) {
                    hasFound = true;
                    break;
                }
            }

            if (!hasFound) {
                needRemoves.add(sessionInfo);
            }
        }
        sessionInfos.removeAll(needRemoves);


        // ========================================================================

        // 兼容旧版 List<LocalChallengeItemInfo>
        boolean hasUpdateJson = false;

        // Legacy migration: progress stored under challenge id "10" is copied by matching picId
        // onto the current sessions. Only when at least one picture matched is the "10" entry
        // removed from the list (and persisted below) and its cached file deleted.
        List<LocalChallengeSessionInfo> localChallengeSessionInfos = getLocalChallengeSessionInfos(context, "10");

        if (!localChallengeSessionInfos.isEmpty()) {

            for (LocalChallengeSessionInfo challengeSessionInfoB : localChallengeSessionInfos) {

                if (challengeSessionInfoB == null) continue;

                if (TextUtils.isEmpty(challengeSessionInfoB.getPicId())) continue;

                for (LocalChallengeSessionInfo challengeSessionInfoA : sessionInfos) {

                    if (challengeSessionInfoA == null) continue;

                    if (TextUtils.isEmpty(challengeSessionInfoA.getPicId())) continue;

                    if (challengeSessionInfoB.getPicId().equals(challengeSessionInfoA.getPicId())) {
                        hasUpdateJson = true;
                        // Only the three flags are copied; the current session keeps its own id
                        // and picId. The break means one legacy entry updates at most the first
                        // current session with that picId.
                        challengeSessionInfoA.setHasCompleted(challengeSessionInfoB.isHasCompleted());
                        challengeSessionInfoA.setHasShownPlot(challengeSessionInfoB.isHasShownPlot());
                        challengeSessionInfoA.setHasHidden(challengeSessionInfoB.isHasHidden());
                        break;
                    }
                }
            }

            // 移除旧版的 "10" 条目
            Iterator<LocalChallengeItemInfo> iterator = itemInfos.iterator();
            // Removing through the iterator is what allows deleting during the walk, and the break
            // limits it to the first entry with id "10".
            while (hasUpdateJson && iterator.hasNext()) {

                LocalChallengeItemInfo itemInfo = iterator.next();

                if (itemInfo == null) continue;

                if (TextUtils.isEmpty(itemInfo.getId())) continue;

                if ("10".equals(itemInfo.getId())) {
                    iterator.remove();
                    break;
                }
            }

            if (hasUpdateJson) {

                // A failed delete is only logged; the merged progress is still saved below.
                File targetFile = CacheFiles.getChallengeFile(context, "10");

                if (targetFile.exists()) {
                    LOG.info("compatOldChallengeInfo ===> handle old file List<LocalChallengeSessionInfo>");
                    if (!targetFile.delete()) {
                        LOG.error("compatOldChallengeInfo ===> targetFile.delete error");
                    }
                }
            }
        }

        // ========================================================================

        String newJson = GsonHelper.getInstance().toJson(info);

        PrefsStore.setLocalChallengeInfo(context, TextUtils.isEmpty(newJson) ? "" : newJson);

        return sessionInfos;
    }


    /**
     * Reads and parses the cached detail file for challengeId without any network access. Returns
     * null when the file is missing or its text is empty, and otherwise whatever Gson yields,
     * which may itself be null.
     */
    @Nullable
    public ChallengeItemInfo parseChallengeDetailInfo(@NonNull Context context, @NonNull String challengeId) {

        ChallengeItemInfo itemInfo;
        File targetFile = CacheFiles.getChallengeFile(context, challengeId);

        if (!targetFile.exists()) {
            LOG.error("parseChallengeDetailInfo ===> !targetFile.exists()");
            return null;
        }

        String json = ColorFillJsonParser.readFileText(targetFile);

        if (TextUtils.isEmpty(json)) {
            LOG.error("parseChallengeDetailInfo ===> TextUtils.isEmpty(json)");
            return null;
        }

        itemInfo = GsonHelper.getInstance().fromJson(json, ChallengeItemInfo.class);

        return itemInfo;
    }


    /**
     * Same file-then-parse steps as parseChallengeDetailInfo, applied to the cached challenge list
     * file.
     */
    @Nullable
    public ChallengeResponseInfo parseChallengeListInfo(@NonNull Context context) {

        ChallengeResponseInfo responseInfo;
        File targetFile = CacheFiles.getChallengeListFile(context);

        if (!targetFile.exists()) {
            LOG.error("parseChallengeListInfo ===> !targetFile.exists()");
            return null;
        }

        String json = ColorFillJsonParser.readFileText(targetFile);

        if (TextUtils.isEmpty(json)) {
            LOG.error("parseChallengeListInfo ===> TextUtils.isEmpty(json)");
            return null;
        }

        responseInfo = GsonHelper.getInstance().fromJson(json, ChallengeResponseInfo.class);

        return responseInfo;
    }


    /**
     * Delivers the challenge list, fetching from the server at most once per day as formatDate
     * renders it. Returns the Call when a request starts, so the caller can cancel it. Returns
     * null when the result came from cache or the device is offline; in those paths the callback
     * runs synchronously on the caller's thread, while network results arrive later through
     * postToMain.
     */
    @Nullable
    public Call requestChallengeList(@NonNull Context context, @NonNull ChallengeResponseCallback callback) {

        File targetFile = CacheFiles.getChallengeListFile(context);

        boolean hasCached = targetFile.exists();

        // The file's last-modified time stands for the day of the last download; without a cached
        // file, the placeholder "0" takes its place.
        String updateDate = hasCached ? DateUtils2.formatDate(targetFile.lastModified()) : "0";

        // Example: a file written earlier today formats to the same day string as now, so the
        // cache is parsed and returned with no request. A file written yesterday goes on to the
        // network check. onSuccess may get null if the cached file is empty or cannot be parsed.
        if (DateUtils2.formatDate(System.currentTimeMillis()).equals(updateDate)) {
            ChallengeResponseInfo result = parseChallengeListInfo(context);
            callback.onSuccess(result);
            return null;
        }

        if (!DeviceUtils.isNetworkAvailable(context)) {
            // Offline with a stale cache, the old list is still delivered as a success and a
            // network_error toast is shown as well. With no cache, only onFailure is called.
            if (targetFile.exists()) {
                ChallengeResponseInfo result = parseChallengeListInfo(context);
                callback.onSuccess(result);
                DateUtils2.showToast(context, context.getString(R.string.network_error));
            } else {
                callback.onFailure(context.getString(R.string.network_error));
            }
            return null;
        }


        ColorApiClient client = ColorApiClient.getInstance(context);
        Callback requestCallback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A call cancelled through the returned Call ends here with no callback at all, so
                // callers that cancel get neither onSuccess nor onFailure.
                if (call.isCanceled()) {
                    return;
                }

                LOG.error("requestChallengeList ===> " + e.getMessage());

                postToMain(ChallengeManager.this, () -> callback.onFailure(e.getMessage() == null ? context.getString(R.string.data_exception) : e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {

                LOG.info("requestChallengeList ===> onResponse");

                ResponseBody responseBody = response.body();

                if (responseBody != null && response.code() == 200) {
                    // The old list file is removed before writing. A failed delete reports
                    // data_exception, leaves the old file in place and skips the download.
                    if (targetFile.exists()) {
                        if (!targetFile.delete()) {
                            LOG.error("requestChallengeList ===> targetFile.delete() error");
                            postToMain(ChallengeManager.this, () -> callback.onFailure(context.getString(R.string.data_exception)));
                            return;
                        }
                    }
                    FileDownloader.downloadToFile(responseBody, targetFile);

                    // Parsing happens inside the posted task, so it runs on the main thread and
                    // reads the file just downloaded.
                    postToMain(ChallengeManager.this, () -> {

                        ChallengeResponseInfo info = parseChallengeListInfo(context);
                        callback.onSuccess(info);
                    });
                } else {
                    LOG.error("requestChallengeList ===> response error");
                    postToMain(ChallengeManager.this, () -> callback.onFailure(context.getString(R.string.data_exception)));
                }
            }
        };

        // The URL is the client's base URL plus "/v2/challenges", with the client's common query
        // parameters added by appendCommonQuery before the request is built.
        Uri.Builder uriBuilder = Uri.parse(ColorApiClient.getBaseUrl(client.context) + "/v2/challenges").buildUpon();
        client.appendCommonQuery(uriBuilder);
        Call call = client.client.newCall(new Request.Builder().url(uriBuilder.build().toString()).build());
        call.enqueue(requestCallback);
        return call;
    }




    /**
     * Applies sessionUpdater to the stored session named by challengeId and sessionId, puts the
     * returned object in its place and saves the whole progress JSON. onNotFound is called
     * instead, and nothing is saved, when either id is empty, there is no stored JSON, the
     * challenge or its session list is missing, or no session has that id. The search does not
     * stop at a match, so if the id appears more than once, the last one is updated.
     */
    public void updateChallengeSessionInfo(
            @NonNull Context context,
            @Nullable String challengeId,
            @Nullable String sessionId,
            @NonNull SessionUpdater sessionUpdater
    ) {

        if (
                TextUtils.isEmpty(challengeId)
                        || TextUtils.isEmpty(sessionId)
        ) {
            LOG.info("getLocalChallengeSessionInfo ===> TextUtils.isEmpty(challengeId) || TextUtils.isEmpty(sessionId)");
            sessionUpdater.onNotFound();
            return;
        }

        String json = PrefsStore.getLocalChallengeInfo(context);

        if (TextUtils.isEmpty(json)) {
            LOG.info("getLocalChallengeSessionInfo ===> TextUtils.isEmpty(json)");
            sessionUpdater.onNotFound();
            return;
        }

        LocalChallengeInfo info = GsonHelper.getInstance().fromJson(json, LocalChallengeInfo.class);
        if (info == null) {
            LOG.info("getLocalChallengeSessionInfo ===> info == null");
            sessionUpdater.onNotFound();
            return;
        }

        LocalChallengeItemInfo localChallengeItemInfo = null;

        for (LocalChallengeItemInfo localChallengeItemInfo2 : info.getItemList()) {
            if (localChallengeItemInfo2 == null) continue;
            if (challengeId.equals(localChallengeItemInfo2.getId())) {
                localChallengeItemInfo = localChallengeItemInfo2;
                break;
            }
        }

        if (localChallengeItemInfo == null) {
            LOG.info("getLocalChallengeSessionInfo ===> localChallengeItemInfo == null");
            sessionUpdater.onNotFound();
            return;
        }

        List<LocalChallengeSessionInfo> sessionInfos = localChallengeItemInfo.getSessionIdInfoList();
        if (sessionInfos == null) {
            LOG.info("getLocalChallengeSessionInfo ===> sessionInfoList == null");
            sessionUpdater.onNotFound();
            return;
        }

        LocalChallengeSessionInfo sessionInfo = null;
        int index = -1;

        for (int i = 0, sessionInfosSize = sessionInfos.size(); i < sessionInfosSize; i++) {
            LocalChallengeSessionInfo sessionIdInfo = sessionInfos.get(i);
            if (sessionIdInfo == null) continue;

            String picId2 = sessionIdInfo.getId();
            if (sessionId.equals(picId2)) {
                sessionInfo = sessionIdInfo;
                index = i;
            }
        }

        if (sessionInfo == null) {
            sessionUpdater.onNotFound();
            return;
        }

        if (index != -1) {
            sessionInfo = sessionUpdater.update(sessionInfo);
            // The updater's return value replaces the entry by index, so the updater may return
            // the same object changed in place or a new one.
            sessionInfos.set(index, sessionInfo);
            String newJson = GsonHelper.getInstance().toJson(info);
            PrefsStore.setLocalChallengeInfo(context, TextUtils.isEmpty(newJson) ? "" : newJson);
        } else {
            sessionUpdater.onNotFound();
        }
    }


    /**
     * Like updateChallengeSessionInfo, but finds the session by picture id across all challenges,
     * taking the first match. It returns the stored session after the update, or null when none is
     * found. With a null sessionUpdater, the entry is found and the JSON is saved again unchanged,
     * so the call returns the current entry.
     */
    @Nullable
    public LocalChallengeSessionInfo updateLocalChallengeSessionInfo(
            @NonNull Context context,
            @NonNull String picId,
            @Nullable SessionUpdater sessionUpdater
    ) {

        String json = PrefsStore.getLocalChallengeInfo(context);

        if (TextUtils.isEmpty(json)) {
            LOG.info("getLocalChallengeSessionInfo ===> TextUtils.isEmpty(json)");
            if (sessionUpdater != null) sessionUpdater.onNotFound();
            return null;
        }

        LocalChallengeInfo info = GsonHelper.getInstance().fromJson(json, LocalChallengeInfo.class);
        if (info == null) {
            LOG.info("getLocalChallengeSessionInfo ===> info == null");
            if (sessionUpdater != null) sessionUpdater.onNotFound();
            return null;
        }

        LocalChallengeSessionInfo sessionInfo = null;
        List<LocalChallengeSessionInfo> sessionInfos = null;
        int index = -1;

        // A missing item list is treated as empty, which ends in onNotFound and a null result.
        List<LocalChallengeItemInfo> itemInfos = info.getItemList() == null ? new ArrayList<>() : info.getItemList();
        for (LocalChallengeItemInfo localChallengeItemInfo : itemInfos) {

            if (localChallengeItemInfo == null) continue;

            sessionInfos = localChallengeItemInfo.getSessionIdInfoList();
            if (sessionInfos == null) {
                LOG.info("getLocalChallengeSessionInfo ===> sessionInfoList == null");
                if (sessionUpdater != null) sessionUpdater.onNotFound();
                continue;
            }

            boolean hasFound = false;

            for (int i = 0, sessionInfosSize = sessionInfos.size(); i < sessionInfosSize; i++) {
                LocalChallengeSessionInfo sessionIdInfo = sessionInfos.get(i);
                if (sessionIdInfo == null) continue;

                String picId2 = sessionIdInfo.getPicId();
                if (picId.equals(picId2)) {
                    hasFound = true;
                    sessionInfo = sessionIdInfo;
                    index = i;
                    break;
                }
            }

            if (hasFound) break;
        }

        if (sessionInfo == null) {
            if (sessionUpdater != null) sessionUpdater.onNotFound();
            return null;
        }

        if (index != -1) {
            if (sessionUpdater != null) sessionInfo = sessionUpdater.update(sessionInfo);
            sessionInfos.set(index, sessionInfo);
            String newJson = GsonHelper.getInstance().toJson(info);
            PrefsStore.setLocalChallengeInfo(context, TextUtils.isEmpty(newJson) ? "" : newJson);
        } else {
            if (sessionUpdater != null) sessionUpdater.onNotFound();
            return null;
        }

        return sessionInfo;
    }



    // ============================================================================

    public interface ChallengeResponseCallback {
        /**
         * responseInfo may be null when the cached list is missing, empty or cannot be parsed.
         */
        void onSuccess(@Nullable ChallengeResponseInfo responseInfo);
        /**
         * errorMsg is either an IOException message or a localized string resource.
         */
        void onFailure(@NonNull String errorMsg);
    }

    /**
     * Detail results come from ChallengeDownloadCallback, which may pass a null item when parsing
     * fails; onFailure gets the same kinds of messages as the list callback.
     */
    public interface ChallengeDetailCallback {
        void onSuccess(@Nullable ChallengeItemInfo challengeItemInfo);
        void onFailure(@NonNull String errorMsg);
    }


    /**
     * update receives the stored entry and must return the entry to store in its place; onNotFound
     * is called when no entry matches or the stored data is absent.
     */
    public interface SessionUpdater {

        @NonNull
        LocalChallengeSessionInfo update(
                @NonNull LocalChallengeSessionInfo oldLocalChallengeSessionInfo
        );

        void onNotFound();
    }

}
