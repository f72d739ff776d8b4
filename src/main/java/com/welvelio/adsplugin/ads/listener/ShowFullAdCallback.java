package com.welvelio.adsplugin.ads.listener;

/**
 * Full-screen advertisement display callback
 */
public interface ShowFullAdCallback {
	/**
	 * Receives whether the full-screen ad was actually shown.
	 */
	void onResult(boolean isShow);
}
