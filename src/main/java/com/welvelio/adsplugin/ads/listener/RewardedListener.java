package com.welvelio.adsplugin.ads.listener;

/**
 * Video reward callback listener
 */
public interface RewardedListener {
	/**
	 * Reward earned
	 */
	void onRewardEarned();

	/**
	 * Video closed
	 */
	void onRewardClosed();
}
