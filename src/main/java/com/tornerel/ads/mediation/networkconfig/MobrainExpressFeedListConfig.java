/*
 * Carries one option for express feed-list ads, whether an ad is removed after a dislike click. It
 * is set through a chained Builder whose build() result keeps and reads that same builder.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class MobrainExpressFeedListConfig extends NetworkConfig {

	public static final String TAG = "MobrainExpressFeedListConfig";
	public Builder mBuilder;


	public static Builder Builder() {
		return new Builder();
	}

	/**
	 * @see Builder#setRemoveAdAfterClickDislike
	 */
	public Boolean isRemoveAdAfterClickDislike() {
		return mBuilder.mRemoveAdAfterClickDislike;
	}

	private MobrainExpressFeedListConfig(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {


		/**
		 * A boxed Boolean that stays null until setRemoveAdAfterClickDislike runs, so
		 * isRemoveAdAfterClickDislike returns null when unset, and unboxing that null throws
		 * NullPointerException.
		 */
		public Boolean mRemoveAdAfterClickDislike;


		private Builder() {
		}


		public MobrainExpressFeedListConfig build() {
			return new MobrainExpressFeedListConfig(this);
		}


		/**
		 * Setting whether the ad is removed after clicking on dislike
		 */

		public Builder setRemoveAdAfterClickDislike(boolean removeAdAfterClickDislike) {
			this.mRemoveAdAfterClickDislike = removeAdAfterClickDislike;

			LogUtil.d(TAG, "setRemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
			return this;
		}

	}


}
