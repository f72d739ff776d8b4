package com.welvelio.adsplugin.ads.listener;

/**
 * Initialization loading completion callback listener
 */
public interface LoadingFinishListener {
	/**
	 * Single callback with no arguments for when initialization loading ends.
	 */
	void onLoadingFinished();
}
