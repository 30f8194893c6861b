package com.obdanex.xporience.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock, so the CPU stays on between acquire and release.
 */
public class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context ctx) {
		if (wakeLock != null)
			wakeLock.release();
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "xporience:WakeLocker");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}
}
