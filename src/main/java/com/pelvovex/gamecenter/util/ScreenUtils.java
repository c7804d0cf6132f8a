/*
 * Reads the status bar height and detects display cutouts, using a framework dimension lookup, a
 * package-manager feature flag and a reflective system API; each check falls back to 0 or false
 * when the resource, feature or class is missing.
 */
package com.pelvovex.gamecenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;

public final class ScreenUtils {

	private static int getDimensionPixel(Context context, String id)
	{
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the named dimension is absent, so the helper yields 0
		// pixels instead of failing.
		int resourceId = resources.getIdentifier(id, "dimen", "android"); 
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId): 0;
	}
	
	public static int getStatusBarHeight(Context context)
	{
		return getDimensionPixel(context, "status_bar_height");
	}
	
	public static boolean hasOppoNotch(Activity activity){
		 boolean isNotchOppo = false;
		 // Any Throwable from the feature query is treated as no cutout.
		 try{
			  PackageManager packageManager = activity.getPackageManager();
			  isNotchOppo = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		 }catch (Throwable e){
			 isNotchOppo = false;
		 }
		 return isNotchOppo;
	}
	
	public static boolean hasVivoNotch() {
	        boolean ret = false;
	        try {
	            // The class is looked up by reflection, so this code runs even on devices that
	            // lack it; any exception, such as a missing class or method, is logged and leaves
	            // the result false.
	            Class<?> ftFeature = Class.forName("android.util.FtFeature");
	            Method method_isFeatureSupport = ftFeature.getMethod("isFtFeatureSupport", int.class);
	            ret = (Boolean) method_isFeatureSupport.invoke(ftFeature.newInstance(), 0x00000020);
	        } catch (Exception e) {
	            Log.e("ScreenUtils", "get error() ", e);
	        }
	        return ret;
	}
	
}
