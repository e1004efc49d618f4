/*
 * Holds account-wide settings, a MIntegralUser and a CCPA flag, set on a Builder from Builder().
 * The built config keeps that builder and reads its fields.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.mintegral.msdk.MIntegralUser;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class MintegralGlobalConfig extends NetworkConfig {

	public static final String TAG = "MintegralGlobalConfig";
	public Builder mBuilder;


	public static Builder Builder() {
		return new Builder();
	}

	public boolean getCCPAStatus() {
		return mBuilder.mCCPAStatus;
	}


	public MIntegralUser getUser() {
		return mBuilder.mUser;
	}


	private MintegralGlobalConfig(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {
		public MIntegralUser mUser;

		public boolean mCCPAStatus;

		private Builder() {
		}


		public MintegralGlobalConfig build() {
			return new MintegralGlobalConfig(this);
		}



		/**
		 * set CCPA status
		 */
		public void setCCPAStatus(boolean ccpaStatus) {
			// Returns void, so unlike setUser it can't be chained; call it as its own statement on
			// the builder.
			this.mCCPAStatus = ccpaStatus;
		}

		/**
		 * set user; a null user is ignored
		 */
		public Builder setUser(MIntegralUser user) {
			// A null user leaves any earlier user in place and only logs a message; getUser
			// returns null if no non-null user was ever set.
			if (user != null) {
				this.mUser = user;
				LogUtil.d(TAG, "setUser: " + user.toString());
			} else {
				LogUtil.d(TAG, "setUser Can't Be Null");

			}
			return this;
		}

	}


}
