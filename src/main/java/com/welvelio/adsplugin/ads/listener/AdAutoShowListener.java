package com.welvelio.adsplugin.ads.listener;

/**
 * Automatic ad display listener
 */
public interface AdAutoShowListener {
	/**
	 * Single callback with no arguments, fired when an ad is shown automatically.
	 */
	void onAutoShow();
}
