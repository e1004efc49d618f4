/*
 * Turns a bid-response JSON object into a BidResponse tree. The tree holds seat bids, each seat
 * bid holds bids, and each bid has optional banner, native, app, deep-link and scheme-map parts.
 * Every read uses an opt getter, so a missing key gives an empty string, 0, NaN or null instead of
 * throwing. Several keys are read and their values dropped, and all tracker arrays pass through
 * DateUtils2.toStringList. After parsing, firstSeatBid returns the first seat bid.
 */
package ad.response;

import app.main.glide.DateUtils2;
import ad.response.bid.Bid;
import ad.response.bid.SeatBid;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BidResponse {
    public String requestId; // 请求唯一标识
    /**
     * This list starts empty, so a response without "seatbid" still yields an object with zero
     * seat bids.
     */
    public ArrayList<SeatBid> seatBids = new ArrayList<>();// seatBid 数组

    public static BidResponse parse(JSONObject json) {
        BidResponse bidResponse = new BidResponse();
        // optString returns "" when "requestid" is missing.
        bidResponse.requestId = json.optString("requestid");
        // The values of "bidid" and "ext" are read but not stored.
        json.optString("bidid");
        json.optJSONObject("ext");
        JSONArray seatBidJson = json.optJSONArray("seatbid");
        if (seatBidJson != null) {
            int seatBidCount = seatBidJson.length();
            int i = 0;
            if (seatBidCount > 0) {
                while (i < seatBidCount) {
                    JSONObject obj2 = seatBidJson.optJSONObject(i);
                    SeatBid seatBid = new SeatBid();
                    // A SeatBid is appended even when its "bid" array is missing or empty, so
                    // seatBids gets one entry per seatbid element.
                    seatBid.seat = obj2.optString("seat");
                    JSONArray bids = obj2.optJSONArray("bid");
                    if (bids != null) {
                        int bidCount = bids.length();
                        if (bidCount > 0) {
                            int j = 0;
                            while (j < bidCount) {
                                JSONObject obj = bids.optJSONObject(j);
                                Bid bid = new Bid();
                                JSONObject jsonObject = obj.optJSONObject("banner");
                                BannerAd bannerAd;
                                // Without a "banner" object the bid's banner stays null. With one,
                                // any missing field inside it becomes "" or 0.
                                if (jsonObject == null) {
                                    bannerAd = null;
                                } else {
                                    bannerAd = new BannerAd();
                                    bannerAd.imageUrl = jsonObject.optString("imageurl");
                                    bannerAd.html = jsonObject.optString("html");
                                    bannerAd.width = jsonObject.optInt("w");
                                    bannerAd.height = jsonObject.optInt("h");
                                }
                                bid.banner = bannerAd;
                                // 顶层视频只解析，结果不保存
                                VideoAd.parse(obj.optJSONObject("video"));
                                JSONObject nativeJson = obj.optJSONObject("native");
                                NativeAd2 nativeAd;
                                if (nativeJson == null) {
                                    nativeAd = null;
                                } else {
                                    nativeAd = new NativeAd2();
                                    nativeAd.title = nativeJson.optString("title");
                                    nativeAd.desc = nativeJson.optString("desc");
                                    // VideoAd.parse returns null when "video" is absent, which
                                    // leaves the native video unset.
                                    nativeAd.video = VideoAd.parse(nativeJson.optJSONObject("video"));
                                    JSONArray images = nativeJson.optJSONArray("images");
                                    // imgList stays null when there is no "images" array, but it
                                    // is an empty list for an empty array, so null and empty are
                                    // distinct cases.
                                    ArrayList<ImageItem> imgList = null;
                                    if (images != null) {
                                        imgList = new ArrayList<ImageItem>();
                                        // 解析出错时停止，保留已解析的图片
                                        try {
                                            int imageCount = images.length();
                                            int k = 0;
                                            while (k < imageCount) {
                                                // Each element is turned into text and parsed again,
                                                // so an element that is not an object throws. For
                                                // example, [{"imageurl":"a","w":10,"h":20}, 5]
                                                // yields one ImageItem.
                                                String str = images.get(k).toString();
                                                JSONObject jsonObject2 = new JSONObject(str);
                                                ImageItem imageItem = new ImageItem();
                                                // The value of "sn" is read but not kept.
                                                jsonObject2.optInt("sn");
                                                imageItem.imageUrl = jsonObject2.optString("imageurl");
                                                imageItem.width = jsonObject2.optInt("w");
                                                imageItem.height = jsonObject2.optInt("h");
                                                imgList.add(imageItem);
                                                k++;
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                    nativeAd.images = imgList;
                                }

                                bid.nativeAd = nativeAd;

                                bid.crid = obj.optString("crid");
                                // optDouble returns NaN when "price" is missing, and the cast
                                // keeps NaN as the float price.
                                bid.price = (float) obj.optDouble("price");
                                JSONObject appJson = obj.optJSONObject("app");

                                AppDetail appDetail;
                                if (appJson == null) {
                                    appDetail = null;
                                } else {
                                    appDetail = new AppDetail();
                                    appDetail.name = appJson.optString("name");
                                    appDetail.packageName = appJson.optString("bundle");
                                    // "ver", "downloadnum", "score" and "comments" are read and
                                    // discarded. Only the name, the bundle and three tracker lists
                                    // are stored.
                                    appJson.optString("ver");
                                    appJson.optInt("downloadnum");
                                    appJson.optDouble("score");
                                    appJson.optInt("comments");
                                    // The "dn_start" list is converted and thrown away;
                                    // the download-success trackers come from "dn_succ".
                                    JSONArray mac = appJson.optJSONArray("dn_start");
                                    DateUtils2.toStringList(mac);
                                    appDetail.downloadSuccessTrackers = DateUtils2.toStringList(appJson.optJSONArray("dn_succ"));
                                    appDetail.installStartTrackers = DateUtils2.toStringList(appJson.optJSONArray("dn_inst_start"));
                                    appDetail.installSuccessTrackers = DateUtils2.toStringList(appJson.optJSONArray("dn_inst_succ"));
                                    // The "dn_active" list is converted and discarded.
                                    DateUtils2.toStringList(appJson.optJSONArray("dn_active"));
                                }

                                bid.appInfo = appDetail;

                                bid.impressionUrls = DateUtils2.toStringList(obj.optJSONArray("imptacker"));
                                bid.clickUrls = DateUtils2.toStringList(obj.optJSONArray("clicktracker"));
                                // A missing "clickaction" gives an action type of 0.
                                bid.actionType = obj.optInt("clickaction");
                                bid.landing = obj.optString("landing");
                                bid.marketUrl = obj.optString("market_url");
                                bid.callToAction = obj.optString("cta");

                                // "icontitle", "source" and "sourcelogo" are read here but only
                                // the icon URL is kept.
                                obj.optString("icontitle");
                                bid.iconUrl = obj.optString("iconurl");

                                obj.optString("source");
                                obj.optString("sourcelogo");

                                JSONObject link = obj.optJSONObject("deeplink");
                                DeepLink deepLink;
                                if (link == null) {
                                    deepLink = null;
                                } else {
                                    deepLink = new DeepLink();
                                    deepLink.link = link.optString("link");
                                    deepLink.dpStartTrackers = DateUtils2.toStringList(link.optJSONArray("dp_start"));
                                    deepLink.dpSuccessTrackers = DateUtils2.toStringList(link.optJSONArray("dp_succ"));
                                    deepLink.dpFailTrackers = DateUtils2.toStringList(link.optJSONArray("dp_fail"));
                                }
                                bid.deepLink = deepLink;

                                JSONArray schemeJump = obj.optJSONArray("scheme_jump");
                                SchemeMap schemeMap;
                                if (schemeJump == null) {
                                    schemeMap = null;
                                } else {
                                    schemeMap = new SchemeMap();
                                    int schemeCount = schemeJump.length();
                                    int k = 0;
                                    while (true) {
                                        if (k >= schemeCount) {
                                            break;
                                        }
                                        try {
                                            JSONObject jsonObject3 = (JSONObject) schemeJump.get(k);
                                            // Schemes are lowercased before they are used as keys,
                                            // so "MyApp" and "myapp" map to the same entry.
                                            String str2 = jsonObject3.optString("scheme").toLowerCase();
                                            String str = jsonObject3.optString("package");
                                            // A repeated scheme overwrites the package stored for
                                            // it earlier, so the last entry wins.
                                            schemeMap.schemes.put(str2, str);
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        k++;
                                    }
                                }
                                bid.schemes = schemeMap;

                                // Each bid also carries the seat name copied from its enclosing
                                // SeatBid.
                                bid.seat = seatBid.seat;
                                seatBid.bids.add(bid);

                                j++;
                            }
                        }
                    }
                    bidResponse.seatBids.add(seatBid);
                    i++;
                }
            }
        }

        return bidResponse;
    }

    /**
     * The list must hold at least one seat bid. For a response without "seatbid", get(0) throws
     * IndexOutOfBoundsException.
     */
    public final SeatBid firstSeatBid() {
        return seatBids.get(0);
    }
}
