/*
 * Fetches the Christmas greeting card data from the server, skipping the network when the cached
 * response file was last modified today. It keeps per-picture progress for those cards as JSON in
 * user prefs. requestChristmasCard downloads or reuses the file, parseGreetingCardInfo turns it
 * into a GreetingCardInfo, and most results reach CardCallback through a main-looper handler that
 * is created on first use. getLocalCardItems merges the parsed groups into the saved records and
 * saves them back, while getLocalItemInfo finds one saved record by picture id and can rewrite it.
 * onCardClicked sends a tapped card to a finished-art dialog or to the coloring screen.
 */
package app.challenge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.model.GreetingCardGroupItemInfo;
import com.rennonix.aldazo.main.model.GreetingCardInfo;
import com.rennonix.aldazo.main.model.LocalGreetingCardGroupItemInfo;
import com.rennonix.aldazo.main.model.LocalGreetingCardInfo;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.adapter.GreetingCardAdapter;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;
import app.net.colorapi.ColorApiClient;
import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.FileDownloader;
import app.coloring.util.GsonHelper;
import app.files.DeviceUtils;
import app.tracking.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 处理节日卡片逻辑
 */
public final class GreetingCardController {
    public static final ThinkLog LOG = ThinkLog.forClass(GreetingCardController.class);

    public GreetingCardController() {}

    @NonNull
    public static GreetingCardController getInstance() {
        // InstanceHolder's class is initialized on the first call, so the shared instance is built
        // once, lazily, by the JVM's class initialization.
        return InstanceHolder.INSTANCE;
    }

    /**
     * onLoaded may receive null when the cached file is missing or empty; onFailure gets either an
     * exception message or a localized error string.
     */
    public interface CardCallback {
        void onLoaded(@Nullable GreetingCardInfo greetingCardInfo);

        void onFailure(@NonNull String message);
    }

    /**
     * 发起请求
     */
    @Nullable
    public Call requestChristmasCard(@NonNull Context context, @NonNull CardCallback callback) {
        // 用来标识今天是不是请求过了，或者是意味着缓存过了
        File targetFile = CacheFiles.getGreetingCardFile(context, "christmas");
        // Both dates go through the same formatter, so the cache counts as fresh only when the
        // file's modification time falls on today's date; a missing file yields "0" and is treated
        // as stale.
        String today = DateUtils2.formatDate(System.currentTimeMillis());
        String cacheDay = targetFile.exists() ? DateUtils2.formatDate(targetFile.lastModified()) : "0";

        if (today.equals(cacheDay)) {
            // 已经更新过了
            send2MainRunnable(this, () -> {
                GreetingCardInfo greetingCardInfo = parseGreetingCardInfo(context, "christmas");
                callback.onLoaded(greetingCardInfo);
            });

            return null;
        }

        if (!DeviceUtils.isNetworkAvailable(context)) {
            // This path delivers its failure synchronously on the caller's thread, while every
            // other callback in this method is posted to the main looper.
            callback.onFailure(context.getString(R.string.network_error));
            return null;
        }

        ColorApiClient colorApiClient = ColorApiClient.getInstance(context);
        okhttp3.Callback okCallback = new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // If the caller cancelled the returned Call, no callback is delivered at all.
                if (call.isCanceled()) {
                    return;
                }
                LOG.error(new StringBuilder("requestChallenge ===> ").append(e.getMessage()).toString());
                // When the IOException has no message, the method falls back to the generic
                // data_exception text.
                send2MainRunnable(GreetingCardController.this, () -> callback.onFailure(e.getMessage() == null
                        ? context.getString(R.string.data_exception) : e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                LOG.info("requestChallenge ===> onResponse");
                ResponseBody responseBody = response.body();
                // Only a 200 response with a body is stored; any other status, including other 2xx
                // codes such as 204, ends in onFailure.
                if (responseBody != null && response.code() == HttpURLConnection.HTTP_OK) {
                    // The old file is removed before the new one is written. If the delete fails,
                    // the request reports failure and leaves the existing file as it was.
                    if (targetFile.exists() && !targetFile.delete()) {
                        LOG.error("requestChallenge ===> targetFile.delete() error");
                        send2MainRunnable(GreetingCardController.this,
                                () -> callback.onFailure(context.getString(R.string.data_exception)));
                        return;
                    }

                    // This runs on OkHttp's callback thread, so the download and parse happen off
                    // the main thread and only the result is posted. The new file's modification
                    // time is what the date check reads on the next call. If the file ends up
                    // missing or empty, onLoaded receives null.
                    FileDownloader.downloadToFile(responseBody, targetFile);
                    GreetingCardInfo greetingCardInfo = parseGreetingCardInfo(context, "christmas");
                    send2MainRunnable(GreetingCardController.this, () -> callback.onLoaded(greetingCardInfo));
                } else {
                    LOG.error("requestCheckCursorAction ===> response error");
                    send2MainRunnable(GreetingCardController.this,
                            () -> callback.onFailure(context.getString(R.string.data_exception)));
                }
            }
        };

        StringBuilder urlBuilder = new StringBuilder();
        ColorApiClient.getBaseUrl(colorApiClient.context);
        urlBuilder.append("https://api.coloring.example/api")
                .append("/v2/pictures/greeting_cards");

        Uri.Builder uriBuilder = Uri.parse(urlBuilder.toString()).buildUpon();
        colorApiClient.appendCommonQuery(uriBuilder);
        uriBuilder.appendQueryParameter("card_type", "christmas");

        Request request = new Request.Builder()
                .url(uriBuilder.build().toString())
                .build();

        // The request runs asynchronously on the client's OkHttpClient. Cancelling the returned
        // Call silences okCallback through its isCanceled check.
        Call call = colorApiClient.client.newCall(request);
        call.enqueue(okCallback);
        return call;
    }

    @Nullable
    public final GreetingCardInfo parseGreetingCardInfo(@NonNull Context context, @NonNull String cardType) {
        // Reads whichever cache file CacheFiles maps to cardType, and returns null when that file
        // is missing or its text is empty.
        File targetFile = CacheFiles.getGreetingCardFile(context, cardType);
        if (!targetFile.exists()) {
            LOG.error("parseGreetingCardInfo ===> !targetFile.exists()");
            return null;
        }

        String json = ColorFillJsonParser.readFileText(targetFile);
        if (TextUtils.isEmpty(json)) {
            LOG.error("parseGreetingCardInfo ===> TextUtils.isEmpty(json)");
            return null;
        }

        return GsonHelper.getInstance().fromJson(json, GreetingCardInfo.class);
    }

    /**
     * Merges the online groups into the saved local record and returns the saved items of the
     * first group whose card type equals cardType. Groups are matched by group id and items by
     * picture id, and online entries with null or empty ids are skipped. Existing items are kept
     * as saved, new items start incomplete, and items no longer online are dropped.
     */
    @NonNull
    public List<LocalGreetingCardItemInfo> getLocalCardItems(@NonNull Context context, @NonNull GreetingCardInfo greetingCardInfo,
                                                             @NonNull String cardType) {
        String json = UserProfilePrefs.PREFS.getString(context, "local_greeting_card", "");

        // An empty prefs value, or JSON that parses to null, starts a fresh LocalGreetingCardInfo.
        LocalGreetingCardInfo localCardInfo = null;
        if (!TextUtils.isEmpty(json)) {
            localCardInfo = GsonHelper.getInstance().fromJson(json, LocalGreetingCardInfo.class);
        }

        if (localCardInfo == null) {
            localCardInfo = new LocalGreetingCardInfo();
        }

        List<LocalGreetingCardGroupItemInfo> localGroupItems = localCardInfo.getGroupItemInfoList();

        // The new list is attached to the record right away, so groups added below end up in the
        // JSON saved later.
        if (localGroupItems == null) {
            localGroupItems = new ArrayList<>();
            localCardInfo.setGroupItemInfoList(localGroupItems);
        }

        List<GreetingCardGroupItemInfo> onlineGroupItems = greetingCardInfo.getItem_groups();

        if (onlineGroupItems != null) {
            List<LocalGreetingCardGroupItemInfo> variableItems = localGroupItems;
            for (GreetingCardGroupItemInfo onlineGroupItem : onlineGroupItems) {
                if (onlineGroupItem == null) {
                    continue;
                }

                if (TextUtils.isEmpty(onlineGroupItem.getGroup_id())) {
                    continue;
                }

                LocalGreetingCardGroupItemInfo variableGroupItem = null;
                // Linear search by group id; a matched saved group takes the online card type, so
                // a type change on the server is adopted.
                for (LocalGreetingCardGroupItemInfo item : variableItems) {
                    if (item == null) {
                        continue;
                    }

                    if (onlineGroupItem.getGroup_id().equals(item.getId())) {
                        variableGroupItem = item;
                        item.setCardType(onlineGroupItem.getCard_type());
                        break;
                    }
                }

                // Groups seen online for the first time are appended to the saved list and get an
                // empty item list just below.
                if (variableGroupItem == null) {
                    variableGroupItem = new LocalGreetingCardGroupItemInfo();
                    variableGroupItem.setId(onlineGroupItem.getGroup_id());
                    variableGroupItem.setCardType(onlineGroupItem.getCard_type());
                    variableItems.add(variableGroupItem);
                }

                List<LocalGreetingCardItemInfo> variableGroupItemInfoList = variableGroupItem.getItemInfoList();
                // The item list is attached before it is filled, for the same reason as the group
                // list: it must be reachable from localCardInfo when that is serialized.
                if (variableGroupItemInfoList == null) {
                    variableGroupItemInfoList = new ArrayList<>();
                    variableGroupItem.setItemInfoList(variableGroupItemInfoList);
                }

                // A group with no online items is treated as empty, so the removal pass below
                // drops every saved item in it that has a picture id.
                List<PictureItemInfo> onlineList = onlineGroupItem.getGroup_items() == null
                        ? new ArrayList<>() : onlineGroupItem.getGroup_items();

                int groupItemSize = onlineList.size();
                for (int i = 0; i < groupItemSize; i++) {
                    PictureItemInfo firstItemInfo = onlineList.get(i);
                    if (firstItemInfo == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(firstItemInfo.getId())) {
                        continue;
                    }

                    boolean needNewItemInfo = true;

                    // The loop does not break on a match, so if the same picture id is saved
                    // twice, both entries match and no new item is added.
                    for (LocalGreetingCardItemInfo itemInfo : variableGroupItemInfoList) {
                        if (itemInfo == null) {
                            continue;
                        }

                        if (firstItemInfo.getId().equals(itemInfo.getPictureId())) {
                            needNewItemInfo = false;
                            itemInfo.setPictureId(firstItemInfo.getId());
                        }
                    }

                    if (needNewItemInfo) {
                        // For saved [B] and online [A, B, C], A is inserted at index 0, giving [A,
                        // B]; B is found; and C is inserted at min(2, 2) = 2, giving [A, B, C].
                        LocalGreetingCardItemInfo newItemInfo = new LocalGreetingCardItemInfo();
                        newItemInfo.setPictureId(firstItemInfo.getId());
                        newItemInfo.setHasCompleted(false);
                        // New items are inserted at their online position i, keeping online order
                        // for the additions; past the list end they are appended.
                        variableGroupItemInfoList.add(Math.min(i, variableGroupItemInfoList.size()), newItemInfo);
                    }
                }

                // Removals are collected first and applied after the loop, because removing from
                // the list while the for-each walks it can make the iterator throw
                // ConcurrentModificationException.
                List<LocalGreetingCardItemInfo> uselessList = new ArrayList<>();

                // 处理删掉的数据
                for (LocalGreetingCardItemInfo itemInfo : variableGroupItemInfoList) {
                    if (itemInfo == null) {
                        continue;
                    }

                    // Null entries and saved items without a picture id are kept untouched by the
                    // removal pass.
                    if (TextUtils.isEmpty(itemInfo.getPictureId())) {
                        continue;
                    }

                    boolean useless = true;
                    for (PictureItemInfo onlineItemInfo : onlineList) {
                        if (onlineItemInfo == null) {
                            continue;
                        }

                        if (TextUtils.isEmpty(onlineItemInfo.getId())) {
                            continue;
                        }

                        if (itemInfo.getPictureId().equals(onlineItemInfo.getId())) {
                            useless = false;
                            break;
                        }
                    }

                    if (useless) {
                        uselessList.add(itemInfo);
                    }
                }

                variableGroupItemInfoList.removeAll(uselessList);
            }

            // The write-back happens only inside the online-groups branch, so a null group list
            // from the server leaves prefs unchanged; a null or empty JSON string is saved as
            // empty.
            String modifiedJson = GsonHelper.getInstance().toJson(localCardInfo);
            UserProfilePrefs.PREFS.putString(
                    context,
                    "local_greeting_card",
                    TextUtils.isEmpty(modifiedJson) ? "" : modifiedJson
            );
        }

        // 返回本地存储的数据
        for (LocalGreetingCardGroupItemInfo item : localGroupItems) {
            if (item == null) {
                continue;
            }

            if (TextUtils.isEmpty(item.getId())) {
                continue;
            }

            // The first matching group in saved order wins. It can be a group that is no longer
            // online, because saved groups are never removed.
            if (cardType.equals(item.getCardType())) {
                return item.getItemInfoList() == null ? new ArrayList<>() : item.getItemInfoList();
            }
        }

        // No matching group gives a new empty list rather than null.
        return new ArrayList<>();
    }

    /**
     * Finds the first saved item whose picture id equals pictureId, searching groups in list
     * order. With a transformer, the transformed item replaces the original at the same index and
     * the whole record is saved back to prefs; without one, nothing is written. Every not-found
     * path calls onNotFound when a transformer is given and returns null.
     */
    @Nullable
    public LocalGreetingCardItemInfo getLocalItemInfo(@NonNull Context context, @NonNull String pictureId,
                                                      @Nullable ItemTransformer transformer) {
        String json = UserProfilePrefs.PREFS.getString(context, "local_greeting_card", "");
        if (TextUtils.isEmpty(json)) {
            LOG.info("getLocalGreetingCardItemInfo ===> TextUtils.isEmpty(json)");
            if (transformer != null) {
                transformer.onNotFound();
            }
            return null;
        }

        LocalGreetingCardInfo info = GsonHelper.getInstance().fromJson(json, LocalGreetingCardInfo.class);
        if (info == null) {
            LOG.info("getLocalGreetingCardItemInfo ===> info == null");
            if (transformer != null) {
                transformer.onNotFound();
            }
            return null;
        }

        List<LocalGreetingCardGroupItemInfo> groupItemInfoList = info.getGroupItemInfoList();
        if (groupItemInfoList == null) {
            LOG.info("getLocalGreetingCardItemInfo ===> groupItemInfoList == null");
            if (transformer != null) {
                transformer.onNotFound();
            }
            return null;
        }

        LocalGreetingCardItemInfo itemInfo = null;

        List<LocalGreetingCardItemInfo> targetItemInfoList = null;
        int targetIndex = -1;

        for (LocalGreetingCardGroupItemInfo item : groupItemInfoList) {
            if (item == null) {
                continue;
            }

            List<LocalGreetingCardItemInfo> currentItemInfoList = item.getItemInfoList();
            if (currentItemInfoList == null) {
                continue;
            }

            // After a match, the inner break and the itemInfo check below end both loops.
            for (int index = 0, infoCount = currentItemInfoList.size(); index < infoCount; index++) {
                LocalGreetingCardItemInfo infoItem = currentItemInfoList.get(index);

                if (infoItem == null) {
                    continue;
                }

                if (pictureId.equals(infoItem.getPictureId())) {
                    itemInfo = infoItem;
                    targetItemInfoList = currentItemInfoList;
                    targetIndex = index;
                    break;
                }
            }

            if (itemInfo != null) {
                break;
            }
        }

        if (itemInfo == null) {
            // 没有找到 item
            if (transformer != null) {
                transformer.onNotFound();
            }
            return null;
        } else {
            // 处理节日卡片
            if (targetIndex != -1) {
                if (transformer != null) {
                    // The transformer may return a different object; setting it at targetIndex in
                    // the list it came from is what puts the change into the JSON saved next.
                    itemInfo = transformer.transform(itemInfo);

                    targetItemInfoList.set(targetIndex, itemInfo);

                    String modifiedJson = GsonHelper.getInstance().toJson(info);
                    UserProfilePrefs.PREFS.putString(
                            context,
                            "local_greeting_card",
                            TextUtils.isEmpty(modifiedJson) ? "" : modifiedJson
                    );
                }

                // Returns the transformed item when a transformer was given, and the saved one
                // otherwise.
                return itemInfo;
            } else {
                if (transformer != null) {
                    transformer.onNotFound();
                }
                return null;
            }
        }
    }

    /**
     * transform must return a non-null item, because its result is stored in place of the original
     * and serialized.
     */
    public interface ItemTransformer {
        void onNotFound();

        @NonNull
        LocalGreetingCardItemInfo transform(@NonNull LocalGreetingCardItemInfo itemInfo);
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    public static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }
    }

    public static class InstanceHolder {
        public static final GreetingCardController INSTANCE = new GreetingCardController();
    }

    /**
     * Created lazily by send2MainRunnable on the first post.
     */
    public MainHandler mainHandler;

    /**
     * The runnable is always queued and run later, never inline, even when the caller is already
     * on the main thread.
     */
    public static void send2MainRunnable(GreetingCardController controller, Runnable runnable) {
        if (controller.mainHandler == null) {
            controller.mainHandler = new MainHandler();
        }
        controller.mainHandler.post(runnable);
    }

    public void onCardClicked(@Nullable FragmentActivity activity, @NonNull GreetingCardAdapter.CardItem cardItem) {
        if (activity == null) {
            return;
        }

        EasyTracker.getInstance().trackEvent("greeting_card_click_color_fill", null);

        // 判断作品是否完成
        if (cardItem.completed) {
            // If a dialog with this tag is already in the fragment manager, a repeat tap does
            // nothing.
            if (activity.getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment") != null) {
                return;
            }

            FinishArtShowDialogFragment fragment = FinishArtShowDialogFragment.newInstance("source_from_finished_item",
                    cardItem.colorFillInfo, new Pair<>(0, 0),
                    "greeting_card");

            if (!fragment.isAdded()) {
                fragment.showSafely(activity, "FinishArtShowDialogFragment");
            }
            return;
        }

        // Unfinished cards go straight to the coloring screen; only completed cards take the
        // dialog path above.
        ColorFillActivity.start(activity, cardItem.colorFillInfo, false, "greeting_card");

    }
}
