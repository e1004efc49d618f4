/*
 * Counts VIP picture unlocks and related activity, and records tap coordinates, in static fields.
 * Every instance, and any code that touches the fields directly, therefore shares one set of
 * values for the life of the process. The singleton from getInstance only adds methods over those
 * fields. unlockVipPicture is the only method here that also writes to preferences.
 */
package app.challenge;

import android.content.Context;
import android.graphics.Point;

import app.core.ThinkLog;
import app.main.UserProfilePrefs;
import app.main.VideoPrefs;
import app.coloring.util.PictureCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * 统计解锁vip图片的次数，并记录点坐标
 *
 * 单例类
 *
 * */
public class VipUnlockTracker {
    private static final ThinkLog LOG = ThinkLog.forClass(VipUnlockTracker.class);
    public static VipUnlockTracker instance;

    /**
     * Static and never cleared in this class, so points keep accumulating across calls.
     */
    public static List<Point> points = new ArrayList<>();

    public static Set<String> unlockedPicIds = new HashSet<>();
    public static Set<String> vipPicIds = new HashSet<>();
    // Pictures opened and finished in this session, and the paint buckets used in it
    public static Set<String> openedPicIds = new HashSet<>();
    public static Set<String> finishedPicIds = new HashSet<>();
    public static int bucketUsedTimes = 0;

    public static int pictureCount = 0;
    public static int hintCount = 0;
    public static int vipUnlockCount = 0;
    public static int rewardCount = 0;
    // Tips used, VIP pictures unlocked and locked VIP pictures tapped in this session
    public static int tipUsedTimes = 0;
    public static int unlockVipPicTimes = 0;
    public static int clickVipPicTimes = 0;


    public static VipUnlockTracker getInstance() {
        if (instance == null) {
            synchronized (VipUnlockTracker.class) {
                if (instance == null) {
                    instance = new VipUnlockTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 获取已记录的点的数量
     * */
    public int getPointCount() {
        return points.size();
    }

    /**
     * 记录点坐标
     * */
    public void addPoint(int x, int y) {
        points.add(new Point(x, y));
    }


    /**
     * 清除图片缓存
     * */
    public void refreshData() {
        PictureCache.clear();
    }


    /**
     * 解锁了vip图片
     * */
    public void unlockVipPicture(Context context, String picId) {
        // Has three effects: the in-memory session counter goes up, a lifetime count in
        // UserProfilePrefs is read with a default of 0 and written back plus one, and a true flag
        // keyed by the picture id is set in VideoPrefs. Example: a stored count of 4 becomes 5.
        unlockVipPicTimes++;
        long oldCount = UserProfilePrefs.PREFS.getLong(context, "unlock_vip_pic_count", 0L);
        UserProfilePrefs.PREFS.putLong(context, "unlock_vip_pic_count", oldCount + 1);
        VideoPrefs.PREFS.setBoolean(context, picId, true);
    }

}
