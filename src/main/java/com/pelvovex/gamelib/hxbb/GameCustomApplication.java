/*
 * Reads the distribution channel from the manifest meta-data key plat_form into
 * GameConst.ClientChannel at process start, defaulting to googleplay. GameCustomActivity branches
 * on this value, and this runs before any activity is created. The other overrides only call the
 * superclass.
 */
package com.pelvovex.gamelib.hxbb;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

public class GameCustomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data bundle this throws and is caught, leaving ClientChannel at
            // whatever GameConst initialises it to.
            GameConst.ClientChannel = appInfo.metaData.getString("plat_form", "googleplay");
        } catch (Throwable e) {
        	e.printStackTrace();
        }
        
        Log.w("Unity", "GameConst.ClientChannel:" + GameConst.ClientChannel);
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void attachBaseContext(Context base){
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }
}
