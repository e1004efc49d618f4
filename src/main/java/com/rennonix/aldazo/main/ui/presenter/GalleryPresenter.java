/*
 * Builds the gallery's top banner list from a JSON string and hands it to the attached view. The
 * string comes from the "gallery_top_banner_data" preference, or the built-in default below when
 * that preference is absent. It must be an object with a "banners" array, and each entry's "type"
 * picks one of three banner models. Entries with unknown types, entries that fail to parse, and
 * entries whose conditions are not met are dropped. A view must be attached before refreshUi does
 * anything.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.rennonix.aldazo.main.model.banner.BannerInfo;
import com.rennonix.aldazo.main.model.banner.LargeImage;
import com.rennonix.aldazo.main.model.banner.LargeImageWithText;
import com.rennonix.aldazo.main.model.banner.SmallImageWithText;

import app.main.PrefsStore;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.view.contract.BannerView;
import app.view.contract.ScrollToTopView;
import app.core.ThinkLog;
import license.billing.LicenseManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPresenter extends BasePresenter<BannerView> implements ScrollToTopView {
    static {
        ThinkLog.forClass(GalleryPresenter.class);
    }


    @Override
    public void refreshUi() {
        // Nothing is built when no view is attached, so a refresh after detach is a no-op.
        BannerView view = this.view;
        if (view == null) {
            return;
        }

        // Filled in JSON order, so the banners keep the order of the stored array.
        ArrayList<BannerInfo> bannerInfoList = new ArrayList<>();

        Context context = view.getContext();

        // Default used only when the "gallery_top_banner_data" pref is absent. It is an object
        // whose "banners" key holds the array, matching the stored format parsed below.
        String str = "{\"banners\": [\n" +
                "        {\n" +
                "            \"type\": 2,\n" +
                "            \"image_bg_url\": \"http://cdn.example/aldazo/banner/banner_weibo_bg.png\",\n" +
                "            \"title\": \"\",\n" +
                "            \"content\": \"\",\n" +
                "            \"url\": \"https://m.weibo.cn/u/1000000000\",\n" +
                "            \"btn_bg_color\": \"#384988\",\n" +
                "\t\t\t\"btn_text\": \"打开\",\n" +
                "\t\t\t\"btn_text_color\": \"#FFFFFF\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\": 3,\n" +
                "            \"image_bg_url\": \"http://cdn.example/aldazo/banner/banner_daily_bg.png\",\n" +
                "            \"title\": \"3\",\n" +
                "            \"title_color\": \"#FFFFFF\",\n" +
                "            \"title_shadow_color\": \"#FF783D\",\n" +
                "            \"content\": \"April\",\n" +
                "            \"content_color\": \"#FFFFFF\",\n" +
                "            \"content_shadow_color\": \"#FF783D\",\n" +
                "            \"image_url\": \"http://cdn.example/aldazo/source/0891p122c8d047f68a1443c064fc1de0_draft.png\",\n" +
                "            \"svg_url\": \"http://cdn.example/aldazo/source/0891p122c8d047f68a1443c064fc1de0.svg\",\n" +
                "            \"source_id\": \"0891p122c8d047f68a1443c064fc1de0\",\n" +
                "            \"btn_bg_color\": \"#FF783D\",\n" +
                "            \"btn_text\": \"打开\",\n" +
                "            \"btn_text_color\": \"#FFFFFF\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\": 3,\n" +
                "            \"image_bg_url\": \"http://cdn.example/aldazo/banner/banner_weekly_bg.png\",\n" +
                "            \"title\": \"week 4\",\n" +
                "            \"title_color\": \"#FFFFFF\",\n" +
                "            \"title_shadow_color\": \"#5E72FF\",\n" +
                "            \"content\": \"March\",\n" +
                "            \"content_color\": \"#FFFFFF\",\n" +
                "            \"content_shadow_color\": \"#5E72FF\",\n" +
                "            \"image_url\": \"http://cdn.example/aldazo/source/0466p53e3a7d4cdcbfccc876280db8db_draft.png\",\n" +
                "            \"svg_url\": \"http://cdn.example/aldazo/source/0466p53e3a7d4cdcbfccc876280db8db.svg\",\n" +
                "            \"source_id\": \"0466p53e3a7d4cdcbfccc876280db8db\",\n" +
                "            \"btn_bg_color\": \"#5E72FF\",\n" +
                "            \"btn_text\": \"打开\",\n" +
                "            \"btn_text_color\": \"#FFFFFF\"\n" +
                "        }\n" +
                "    ]}";

        // A stored value replaces the default completely; entries are never merged between the
        // two.
        str = PrefsStore.prefs.getString(context, "gallery_top_banner_data", str);
        JSONArray bannerArray;
        try {
            // optJSONArray gives null when "banners" is missing or not an array, so the null check
            // below covers that case. Text that is not valid JSON instead falls into the catch and
            // becomes an empty array.
            bannerArray = new JSONObject(str).optJSONArray("banners");
        } catch (JSONException e) {
            bannerArray = new JSONArray();
            e.printStackTrace();
        }
        if (bannerArray != null) {
            // An empty or missing array still reaches showBannerData below, with an empty list.
            for (int i = 0; i < bannerArray.length(); i++) {
                try {
                    // getJSONObject throws when an element is not an object, and the catch below
                    // skips only that element, so one bad entry does not drop the others.
                    JSONObject jsonObject = bannerArray.getJSONObject(i);
                    // A missing "type" becomes -1, which matches no case, so that entry adds
                    // nothing.
                    int type = jsonObject.optInt("type", -1);
                    String imageBgUrl = jsonObject.optString("image_bg_url", "");
                    String btnBgColor = jsonObject.optString("btn_bg_color", "");
                    String btnText = jsonObject.optString("btn_title", "");
                    String btnTextColor = jsonObject.optString("btn_title_color", "");
                    switch (type) {
                        // Type 0 is added only for users who are neither Pro nor a test device,
                        // and it always carries the fixed action "openupgrade" instead of a value
                        // from the JSON.
                        case 0: {
                            //如果不是Pro
                            if (!LicenseManager.getInstance(view.getContext()).isProOrTestDevice()) {
                                LargeImage largeImage = new LargeImage(type, imageBgUrl, btnBgColor, btnText, btnTextColor, "openupgrade");
                                bannerInfoList.add(largeImage);
                            }
                            break;
                        }
                        // Type 1 needs an "action_url" with scheme "aldazo" and host "gotag", and
                        // it uses that URL's "pic_tag" query value as its payload; if any of this
                        // is missing, the entry is dropped.
                        case 1: {
                            String actionUrl = jsonObject.optString("action_url");
                            view.getContext();
                            String pid = null;
                            if (!TextUtils.isEmpty(actionUrl)) {
                                Uri uri = Uri.parse(actionUrl.toLowerCase());
                                if ("aldazo".equals(uri.getScheme())
                                        && "gotag".equalsIgnoreCase(uri.getHost())) {
                                    pid = uri.getQueryParameter("pic_tag");
                                }
                            }
                            if (!TextUtils.isEmpty(pid)) {
                                LargeImage largeImage = new LargeImage(type, imageBgUrl, btnBgColor, btnText, btnTextColor, pid);
                                bannerInfoList.add(largeImage);
                            }
                            break;
                        }
                        // Type 2 has a background image with a title and text, and it is always
                        // added once it parses.
                        case 2: {
                            String title = jsonObject.optString("title", "");
                            String titleColor = jsonObject.optString("title_color", "");
                            String titleShadowColor = jsonObject.optString("title_shadow_color", "");
                            String content = jsonObject.optString("text", "");
                            String contentColor = jsonObject.optString("text_color", "");
                            String actionUrl = jsonObject.optString("action_url");
                            LargeImageWithText largeImageWithText = new LargeImageWithText(type, imageBgUrl, title, titleColor, titleShadowColor, content, contentColor, actionUrl, btnBgColor, btnText, btnTextColor);
                            bannerInfoList.add(largeImageWithText);
                            break;
                        }
                        // Type 3 adds a foreground "image_url" and a text shadow colour to the
                        // fields of type 2, and it is also always added once it parses.
                        case 3: {
                            String title = jsonObject.optString("title", "");
                            String titleColor = jsonObject.optString("title_color", "");
                            String titleShadowColor = jsonObject.optString("title_shadow_color", "");
                            String content = jsonObject.optString("text", "");
                            String contentColor = jsonObject.optString("text_color", "");
                            String contentShadowColor = jsonObject.optString("text_shadow_color", "");
                            String imageUrl = jsonObject.optString("image_url", "");
                            String actionUrl = jsonObject.optString("action_url");
                            SmallImageWithText smallImageWithText = new SmallImageWithText(type, imageBgUrl, title, titleColor, titleShadowColor, content, contentColor, contentShadowColor, imageUrl, btnBgColor, btnText, btnTextColor, actionUrl);
                            bannerInfoList.add(smallImageWithText);

                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Always called once per refresh, even with an empty list, so the view replaces whatever
        // banners it showed before.
        view.showBannerData(bannerInfoList);
    }
}
