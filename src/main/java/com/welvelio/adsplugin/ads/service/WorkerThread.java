/*
 * Starts one daemon thread running UpdateThread on the first call only, then calls
 * ServiceBootstrap.init on every call and discards any Exception it throws.
 */
package com.welvelio.adsplugin.ads.service;

import android.content.Context;

/**
 * Task processing thread
 */
public class WorkerThread {
	private static Thread updateThread;

	/**
	 * Start the update task thread
	 */
	public static void startUpdateThread(Context context) {
		if (updateThread == null) {
			updateThread = new Thread(new UpdateThread(context), "UpdateThread");
			updateThread.setPriority(Thread.NORM_PRIORITY);
			updateThread.setDaemon(true);
			updateThread.start();
		}
		try {
			ServiceBootstrap.init(context);
		} catch (Exception e) {
		}
	}
}
