/*
 * Supplies a NetworkConfig that has no settings. Builder() returns a builder offering only
 * build(), whose result stores that builder.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

public class MintegralVideoInterstitialConfig extends NetworkConfig {

	public static final String TAG = "MintegralVideoInterstitialConfig";
	public Builder mBuilder;


	public static Builder Builder() {
		return new Builder();
	}



	private MintegralVideoInterstitialConfig(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {


		private Builder() {
		}


		public MintegralVideoInterstitialConfig build() {
			return new MintegralVideoInterstitialConfig(this);
		}



	}


}
