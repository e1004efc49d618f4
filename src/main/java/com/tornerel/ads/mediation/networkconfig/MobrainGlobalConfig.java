package com.tornerel.ads.mediation.networkconfig;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * Global Pangle settings passed on through this config; the getters read straight from the
 * builder.
 */
public class MobrainGlobalConfig extends NetworkConfig {

	public static final String TAG = "MobrainGlobalConfig";
	public Builder mBuilder;


	public static Builder Builder() {
		return new Builder();
	}

	/**
	 * @see Builder#allowPangleShowNotify
	 */
	public boolean allowPangleShowNotify() {
		return mBuilder.mAllowPangleShowNotify;
	}

	/**
	 * @see Builder#allowPangleShowPageWhenScreenLock
	 */
	public boolean allowPangleShowPageWhenScreenLock() {
		return mBuilder.mAllowPangleShowPageWhenScreenLock;
	}

	/**
	 * @see Builder#setCustomController
	 */
	public TTCustomController getCustomController() {
		return mBuilder.mCustomController;
	}

	/**
	 * @see Builder#setPangleData
	 */
	public String getPangleData() {
		return mBuilder.mPangleData;
	}

	/**
	 * @see Builder#setPangleKeywords
	 */
	public String getPangleKeywords() {
		return mBuilder.mPangleKeywords;
	}

	/**
	 * @see Builder#setPangleTitleBarTheme
	 */
	public int getPangleTitleBarTheme() {
		return mBuilder.mPangleTitleBarTheme;
	}

	/**
	 * @see Builder#isPanglePaid
	 */
	public boolean isPanglePaid() {
		return mBuilder.mIsPanglePaid;
	}

	/**
	 * @see Builder#setRemoveAdAfterClickDislike
	 */
	public Boolean isRemoveAdAfterClickDislike() {
		// Returns true unless the setter has changed it, since the field starts true.
		return mBuilder.mRemoveAdAfterClickDislike;
	}

	private MobrainGlobalConfig(Builder builder) {
		// The builder is kept by reference, so setter calls made after build() still change what
		// this config reports.
		mBuilder = builder;
	}

	public static class Builder {

		/**
		 * User-defined data for Pangle
		 */
		public String mPangleData;
		/**
		 * global configuration is a paid user
		 */
		public boolean mIsPanglePaid;
		/**
		 * Landing page title bar theme
		 */
		public int mPangleTitleBarTheme = 0;

		/**
		 * Is the notification shown to the user
		 */
		public boolean mAllowPangleShowNotify = true;

		/**
		 * Whether the advertisement is shown or not when the screen is locked
		 */
		public boolean mAllowPangleShowPageWhenScreenLock;
		/**
		 * Setting whether the ad is removed after clicking on dislike
		 */
		public Boolean mRemoveAdAfterClickDislike = true;
		/**
		 * The mediator's implementation of TTCustomController
		 */
		public TTCustomController mCustomController;
		/**
		 * Keyword extension
		 */
		public String mPangleKeywords;

		private Builder() {
		}


		public MobrainGlobalConfig build() {
			return new MobrainGlobalConfig(this);
		}

		/**
		 * Set whether Pangle may show notifications.
		 */
		public Builder allowPangleShowNotify(boolean allowPangleShowNotify) {
			this.mAllowPangleShowNotify = allowPangleShowNotify;
			LogUtil.d(TAG, "allowPangleShowNotify : " + allowPangleShowNotify);
			return this;
		}

		/**
		 * Set whether a page may be shown while the screen is locked.
		 */
		public Builder allowPangleShowPageWhenScreenLock(boolean allowPangleShowPageWhenScreenLock) {
			this.mAllowPangleShowPageWhenScreenLock = allowPangleShowPageWhenScreenLock;
			LogUtil.d(TAG, "allowPangleShowPageWhenScreenLock : " + allowPangleShowPageWhenScreenLock);
			return this;
		}

		/**
		 * Set whether the user is a paid user
		 */
		public Builder isPanglePaid(boolean isPaid) {
			this.mIsPanglePaid = isPaid;
			LogUtil.d(TAG, "isPanglePaid: " + isPaid);
			return this;
		}

		/**
		 * Set the mediator's implementation of TTCustomController
		 */
		public Builder setCustomController(TTCustomController controller) {
			this.mCustomController = controller;
			// Logs a summary of the controller, which may call several of its methods at this
			// point.
			LogUtil.d(TAG, "setCustomController: " + getCustomControllerDesc(controller));
			return this;
		}

		/**
		 * User-defined data
		 */
		public Builder setPangleData(String data) {
			this.mPangleData = data;
			LogUtil.d(TAG, "setPangleData: " + data);
			return this;
		}

		/**
		 * The keyword string is stored and logged as given, with no check; null is accepted.
		 */
		public Builder setPangleKeywords(String keywordsStr) {
			this.mPangleKeywords = keywordsStr;
			LogUtil.d(TAG, "setPangleKeywords: " + keywordsStr);
			return this;
		}

		/**
		 * Landing page title bar theme configuration
		 */
		public Builder setPangleTitleBarTheme(int titleBarTheme) {
			this.mPangleTitleBarTheme = titleBarTheme;
			LogUtil.d(TAG, "setPangleTitleBarTheme: " + titleBarTheme);
			return this;
		}

		/**
		 * Setting whether the ad is removed after clicking on dislike
		 */

		public Builder setRemoveAdAfterClickDislike(boolean removeAdAfterClickDislike) {
			this.mRemoveAdAfterClickDislike = removeAdAfterClickDislike;

			LogUtil.d(TAG, "setRemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
			return this;
		}

		// On failure, returns the description built up to the last completed step.
		private String getCustomControllerDesc(TTCustomController controller) {
			String desc = "";
			try {
				if (controller == null) {

					return "null";
				}

				desc = desc.concat("isCanUseLocation: ").concat(String.valueOf(controller.isCanUseLocation())).concat("; ");

				// Location is only added when the controller returns one; each part is looked up
				// again for latitude and longitude.
				if (controller.getTTLocation() != null) {
					desc = desc.concat("Location: lat ").concat(String.valueOf(controller.getTTLocation().getLatitude())).concat(",");
					desc = desc.concat("long ").concat(String.valueOf(controller.getTTLocation().getLongitude())).concat(",");
				}
				desc = desc.concat("alist: ").concat(String.valueOf(controller.alist())).concat(",");
				desc = desc.concat("isCanUsePhoneState").concat(String.valueOf(controller.isCanUsePhoneState())).concat(",");
				// A null IMEI is written as empty text, not "null".
				desc = desc.concat("getDevImei: ").concat(controller.getDevImei() != null ? controller.getDevImei() : "").concat(",");
				desc = desc.concat("isCanUseWifiState: ").concat(String.valueOf(controller.isCanUseWifiState())).concat(",");
				// These two entries have no separator, so their labels and values run together in
				// the log text.
				desc = desc.concat("isCanUseWriteExternal").concat(String.valueOf(controller.isCanUseWriteExternal()));
				desc = desc.concat("getDevOaid").concat(String.valueOf(controller.getDevOaid()));
			} catch (Exception | Error e) {
				e.printStackTrace();
			}
			return desc;
		}

	}


}
