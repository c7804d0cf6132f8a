package com.pelvovex.gamelib.hxbb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by GameCustomActivity when the expansion download reports it is complete: relaunches the
 * game so that it starts with the OBB file in place.
 */
public class OBBDownloaderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
        finish();
    }
}
