/*
 * Supplies a NetworkConfig with no options of its own. Builder() gives a builder whose only method
 * is build(), and the config keeps that builder.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

public class MintegralRewardedVideoConfig extends NetworkConfig {

	public static final String TAG = "MintegralRewardedVideoConfig";
	public Builder mBuilder;


	public static Builder Builder() {
		return new Builder();
	}



	private MintegralRewardedVideoConfig(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {


		private Builder() {
		}


		public MintegralRewardedVideoConfig build() {
			return new MintegralRewardedVideoConfig(this);
		}



	}


}
