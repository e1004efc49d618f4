/*
 * Carries one banner option, whether a close button may be shown. Callers get a Builder from the
 * static Builder() method, set the flag and call build(). The built config keeps that same
 * Builder, so isAllowShowCloseBtn reads the builder's live field.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class MintegralBannerConfig extends NetworkConfig {

	public static final String TAG = "MintegralBannerConfig";
	public Builder mBuilder;


	public static Builder Builder() {
		return new Builder();
	}

	/**
	 * @see Builder#setAllowShowCloseBtn
	 */

	public boolean isAllowShowCloseBtn() {
		return mBuilder.mAllowShowCloseBtn;
	}


	private MintegralBannerConfig(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {


		public boolean mAllowShowCloseBtn;




		private Builder() {
		}


		public MintegralBannerConfig build() {
			return new MintegralBannerConfig(this);
		}



		/**
		 * Setting whether the close button is shown
		 */

		public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
			this.mAllowShowCloseBtn = allowShowCloseBtn;

			LogUtil.d(TAG, "setAllowShowCloseBtn: " + allowShowCloseBtn);
			return this;
		}

	}


	/**
	 * Returns false, the same value an untouched Builder holds in mAllowShowCloseBtn, so callers
	 * can fall back to it without a built config.
	 */
	public static boolean isAllowShowCloseBtnDefault() {
		return false;
	}



}
