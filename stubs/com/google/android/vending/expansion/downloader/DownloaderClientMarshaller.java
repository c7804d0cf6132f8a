// Stand-in for Google Play's expansion file server and its licence server; see DownloaderService.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /**
     * No download when main.<versionCode>.<package>.obb is in the app's OBB folder; else the
     * service is started.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        String pkg = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        File main = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + pkg,
                "main." + versionCode + "." + pkg + ".obb");
        if (main.exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        // notificationClient is unused; the library passes it to the started service.
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    /**
     * serviceClass is ignored: connect binds nothing and at once hands over an in-process
     * messenger, where the library binds to the service and reports later.
     */
    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return new IStub() {
            private boolean connected;
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (connected) {
                        client.onDownloadStateChanged(msg.arg1);
                    }
                }
            });

            @Override
            public void connect(Context context) {
                connected = true;
                client.onServiceConnected(DownloaderService.newServiceMessenger());
            }

            @Override
            public void disconnect(Context context) {
                connected = false;
            }

            @Override
            public Messenger getMessenger() {
                return messenger;
            }
        };
    }
}
