/*
 * Detects OPPO and vivo devices by a case-insensitive match on Build.MANUFACTURER.
 */
package com.pelvovex.gamecenter.util;

import android.os.Build;

public final class RomUtils {

	public static boolean isOppo() {
		return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isVivo() {
		return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
