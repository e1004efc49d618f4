/*
 * Holds a video creative's URLs, VAST markup, images, HTML, duration and fourteen event tracker
 * lists, all filled by the static parse method. parse returns null for null input. Otherwise
 * missing strings become "" and a missing duration becomes 0. Each tracker list is whatever
 * DateUtils2.toStringList returns for its array, including an absent one. BidResponse uses it for
 * the native video and for a top-level video it does not keep.
 */
package ad.response;

import app.main.glide.DateUtils2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public final class VideoAd implements Serializable {
    public static final long serialVersionUID = 123698749L;

    /**
     * 视频
     */
    public String videoUrl;
    /**
     * VAST
     */
    public String vastXml;
    /**
     * 视频播放前图
     */
    public String preImage;
    /**
     * 视频完成后图
     */
    public String endImage;
    /**
     * 结尾页 HTML
     */
    public String endHtml;

    /**
     * 视频总时长
     */
    public int duration;

    /**
     * 开始时Ping
     */
    public ArrayList<String> videoStartTrackers;
    /**
     * 播放四分时Ping
     */
    public ArrayList<String> quarterTrackers;
    /**
     * 播放二分时Ping
     */
    public ArrayList<String> halfTrackers;
    /**
     * 播放四分之三时Ping
     */
    public ArrayList<String> threeQuarterTrackers;
    /**
     * 播放完成时Ping
     */
    public ArrayList<String> completeTrackers;
    /**
     * 暂停时Ping
     */
    public ArrayList<String> pauseTrackers;
    /**
     * 恢复时Ping
     */
    public ArrayList<String> resumeTrackers;
    /**
     * 跳过时Ping
     */
    public ArrayList<String> skipTrackers;
    /**
     * 静音时Ping
     */
    public ArrayList<String> muteTrackers;
    /**
     * 取消静音时Ping
     */
    public ArrayList<String> unmuteTrackers;
    /**
     * 重播时Ping
     */
    public ArrayList<String> replayTrackers;
    /**
     * 关闭时Ping
     */
    public ArrayList<String> closeTrackers;
    /**
     * 全屏时Ping
     */
    public ArrayList<String> fullTrackers;
    /**
     * 退出全屏时Ping
     */
    public ArrayList<String> exitFullTrackers;

    /**
     * Returning null instead of an empty VideoAd lets callers tell an absent video from a present
     * one.
     */
    public static VideoAd parse(JSONObject json) {
        VideoAd video;
        if (json == null) {
            return null;
        }
        video = new VideoAd();
        video.videoUrl = json.optString("videourl");
        video.vastXml = json.optString("vast");
        video.preImage = json.optString("preimage");
        video.endImage = json.optString("endimage");
        video.endHtml = json.optString("endhtml");
        // optInt gives 0 for a missing or non-numeric value and converts a numeric string, so "30"
        // becomes 30.
        video.duration = json.optInt("duration");
        // Each tracker key fills one list field, and the key names differ from the field names;
        // for example, "video_one_quarter" fills quarterTrackers.
        video.videoStartTrackers = DateUtils2.toStringList(json.optJSONArray("video_start"));
        video.quarterTrackers = DateUtils2.toStringList(json.optJSONArray("video_one_quarter"));
        video.halfTrackers = DateUtils2.toStringList(json.optJSONArray("video_one_half"));
        video.threeQuarterTrackers = DateUtils2.toStringList(json.optJSONArray("video_three_quarter"));
        video.completeTrackers = DateUtils2.toStringList(json.optJSONArray("video_complete"));
        video.pauseTrackers = DateUtils2.toStringList(json.optJSONArray("video_pause"));
        video.resumeTrackers = DateUtils2.toStringList(json.optJSONArray("video_resume"));
        video.skipTrackers = DateUtils2.toStringList(json.optJSONArray("video_skip"));
        video.muteTrackers = DateUtils2.toStringList(json.optJSONArray("video_mute"));
        video.unmuteTrackers = DateUtils2.toStringList(json.optJSONArray("video_unmute"));
        video.replayTrackers = DateUtils2.toStringList(json.optJSONArray("video_replay"));
        video.closeTrackers = DateUtils2.toStringList(json.optJSONArray("video_close"));
        video.fullTrackers = DateUtils2.toStringList(json.optJSONArray("video_full"));
        video.exitFullTrackers = DateUtils2.toStringList(json.optJSONArray("video_exit_full"));
        return video;
    }
}
