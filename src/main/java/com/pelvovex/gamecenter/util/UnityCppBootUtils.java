package com.pelvovex.gamecenter.util;

import android.os.Build;
import android.util.Log;

import java.io.File;

public final class UnityCppBootUtils {
	private static final String TAG = "UnityCppBootUtils";

	/**
	 * The device's primary ABI, such as arm64-v8a.
	 */
	public static String getArchAbi() {
		return Build.SUPPORTED_ABIS[0];
	}

	/**
	 * Loads the patch's IL2CPP library, <patchDir>/lib/<abi>/libil2cpp.so, so that the player
	 * started next links the patched code. When it is missing or cannot be loaded, the apk's own
	 * library stays.
	 */
	public static void boot(String packageName, String patchDir) {
		File lib = new File(patchDir, "lib" + File.separator + getArchAbi() + File.separator + "libil2cpp.so");
		if (!lib.exists()) {
			Log.w(TAG, packageName + ": no patch library " + lib.getPath());
			return;
		}
		try {
			System.load(lib.getPath());
			Log.w(TAG, packageName + ": booted " + lib.getPath());
		} catch (Throwable e) {
			Log.e(TAG, packageName + ": cannot load " + lib.getPath(), e);
		}
	}
}
