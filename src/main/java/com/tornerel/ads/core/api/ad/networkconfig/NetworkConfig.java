package com.tornerel.ads.core.api.ad.networkconfig;

/**
 * Options the app sets for one network and ad format (e.g. MintegralBannerConfig).
 */
public abstract class NetworkConfig {
}
