/*
 * Holds video and display options for a feed-list ad. A new Builder starts with fullscreen, video
 * refresh and the sound indicator on, and with screen change, loop play, progress bar and sound
 * off. Each setter logs its value through LogUtil and returns the builder for chaining. build()
 * wraps that same Builder, so every getter reads the builder's live field, and a setter called
 * after build() changes what the config reports.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class MintegralFeedListConfig extends NetworkConfig {

	public static final String TAG = "MintegralFeedListConfig";
	public Builder mBuilder;


	/**
	 * This is the only way to get a Builder, since its constructor is private; each call returns a
	 * fresh builder with the defaults below.
	 */
	public static Builder Builder() {
		return new Builder();
	}

	public boolean IsAllowFullScreen() {

		return mBuilder.mIsAllowFullScreen;
	}

	public boolean allowLoopPlay() {

		return mBuilder.mAllowLoopPlay;
	}

	public boolean allowScreenChange() {

		return mBuilder.mAllowScreenChange;
	}

	public boolean allowVideoRefresh() {

		return mBuilder.mAllowVideoRefresh;
	}



	public boolean progressVisibility() {

		return mBuilder.mProgressVisibility;
	}

	public boolean soundIndicatorVisibility() {

		return mBuilder.mSoundIndicatorVisibility;
	}

	/**
	 * Returns the deprecated sound flag, which stays false unless setVideoSoundOnOff was called.
	 */
	@Deprecated
	public boolean videoSoundOnOff() {

		return mBuilder.mVideoSoundOnOff;
	}


	/**
	 * Stores the builder by reference instead of copying its fields, which is why the config and
	 * the builder share state.
	 */
	private MintegralFeedListConfig(Builder builder) {
		mBuilder = builder;
	}

	public static class Builder {


		/**
		 * The fields are public, so code can also set them directly and skip the setters' log
		 * lines.
		 */
		public boolean mIsAllowFullScreen = true;

		public boolean mAllowVideoRefresh = true;

		public boolean mAllowScreenChange = false;

		/**
		 * param value  true represents to have soundIndicator show;
		 * param value  false represents to have soundIndicator gone;
		 */
		public boolean mSoundIndicatorVisibility = true;

		/**
		 * Default parameters false;
		 */
		@Deprecated
		public boolean mVideoSoundOnOff = false;

		/**
		 * param value  true, represent can be loop play,false, represent can not be loop play;
		 *
		 */
		public boolean mAllowLoopPlay;

		/**
		 * param value  true, represent can see progressbar,false, represent can not see progressbar;
		 *
		 */
		public boolean mProgressVisibility;

		private Builder() {
		}


		/**
		 * Calling build() twice on one builder gives two configs that read the same fields.
		 */
		public MintegralFeedListConfig build() {
			return new MintegralFeedListConfig(this);
		}



		public Builder setIsAllowFullScreen(boolean isAllowFullScreen) {
			this.mIsAllowFullScreen = isAllowFullScreen;

			LogUtil.d(TAG, "setIsAllowFullScreen: " + isAllowFullScreen);
			return this;
		}

		public Builder setSoundIndicatorVisibility(boolean isSoundIndicatorVisibility) {
			this.mSoundIndicatorVisibility = isSoundIndicatorVisibility;

			LogUtil.d(TAG, "setSoundIndicatorVisibility: " + isSoundIndicatorVisibility);
			return this;
		}

		@Deprecated
		public Builder setVideoSoundOnOff(boolean isVideoSoundOnOff) {
			this.mVideoSoundOnOff = isVideoSoundOnOff;

			LogUtil.d(TAG, "setVideoSoundOnOff: " + isVideoSoundOnOff);
			return this;
		}


		public Builder setAllowLoopPlay(boolean allowLoopPlay) {
			this.mAllowLoopPlay = allowLoopPlay;

			LogUtil.d(TAG, "setAllowLoopPlay: " + allowLoopPlay);
			return this;
		}

		public Builder setProgressVisibility(boolean progressVisibility) {
			this.mProgressVisibility = progressVisibility;

			LogUtil.d(TAG, "setProgressVisibility: " + progressVisibility);
			return this;
		}

		public Builder setAllowScreenChange(boolean allowScreenChange) {
			this.mAllowScreenChange = allowScreenChange;

			LogUtil.d(TAG, "setAllowScreenChange: " + allowScreenChange);
			return this;
		}

		public Builder setAllowVideoRefresh(boolean allowVideoRefresh) {
			this.mAllowVideoRefresh = allowVideoRefresh;

			LogUtil.d(TAG, "setAllowVideoRefresh: " + allowVideoRefresh);
			return this;
		}
	}


}
