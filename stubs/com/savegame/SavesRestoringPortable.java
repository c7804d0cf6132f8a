// Stand-in for an outside start-up hook that GameCustomActivity calls first: it only logs that it ran.
package com.savegame;

import android.content.Context;
import android.util.Log;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
        Log.i("SavesRestoringPortable", "DoSmth");
    }
}
