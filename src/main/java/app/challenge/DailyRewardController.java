package app.challenge;

import android.annotation.SuppressLint;
import android.content.Context;

import com.rennonix.aldazo.main.model.ColorFillInfo;

import app.common.core.report.ReportController;
import app.core.ThinkLog;
import app.main.PrefsStore;
import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillJsonParser;
import license.billing.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DailyRewardController {
	private static final ThinkLog LOG = ThinkLog.forTag("DailyRewardController");
	
	/**
	 * Only the application context is stored, so holding this static instance does not leak an
	 * activity.
	 */
	@SuppressLint("StaticFieldLeak")
	public static DailyRewardController instance;
	public Context context;

	public DailyRewardController(Context context) {
		this.context = context;
	}


	/**
	 * The context of the first caller wins. Later calls ignore their argument.
	 */
	public static DailyRewardController getInstance(Context context) {
		if (instance == null) {
			synchronized (DailyRewardController.class) {
				if (instance == null) {
					instance = new DailyRewardController(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null for pro or test devices, when the previous session started today or a gift was
	 * shown today, on the install day, or when no locked and not-yet-unlocked picture exists in the
	 * cached "featured" and "daily" tag files. Otherwise it returns one such picture chosen at
	 * random. Pictures present in both files count twice.
	 */
	public ColorFillInfo pickDailyReward() {
		if (LicenseManager.getInstance(context).isProOrTestDevice() || didDailyRewardToday() || installedAppToday()) {
			return null;
		}
		File file = CacheFiles.getTagFile(context, "featured");
		List<ColorFillInfo> dataList = new ArrayList<>(ColorFillJsonParser.parseColorFills(file));

		file = CacheFiles.getTagFile(context, "daily");
		dataList.addAll(ColorFillJsonParser.parseColorFills(file));

		Random random = new Random(System.currentTimeMillis());
		ArrayList<ColorFillInfo> giftList = new ArrayList<>();
		for (ColorFillInfo data : dataList) {
			if (data.isNeedUnlock() && !VideoPrefs.getFlag(context, data.getId())) {
				giftList.add(data);
			}
		}
		if (giftList.size() == 0) {
			return null;
		}
		return giftList.get(random.nextInt(giftList.size()));
	}
	
	private boolean installedAppToday() {
		long currentTime = System.currentTimeMillis();
		long installTime = PrefsStore.getInstallTime(context);
		return DateUtils2.isSameDay(currentTime, installTime);
	}
	
	private boolean didDailyRewardToday() {
		// The previous session's start (last_launch_time as LastSessionInitializer read it, before
		// this launch's main screen wrote its own), or the time the main screen showed a gift in
		// this session, marks "reward already given today". 0: none yet.
		long lastLaunchTime = ReportController.getInstance().timestamp;
		long currentTime = System.currentTimeMillis();
		return DateUtils2.isSameDay(lastLaunchTime, currentTime);
	}
	
}
