package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's expansion file server and its licence server, with the expansion
 * downloader library's names and only the members this project calls. The licence server always
 * refuses, so nothing is downloaded: a client that reports in, and every continue request, hear
 * STATE_FAILED_UNLICENSED. The service side runs in this process, on the main looper.
 */
public abstract class DownloaderService extends Service {
    static final int MSG_FLAGS = 1;
    static final int MSG_CONTINUE = 2;
    static final int MSG_CLIENT_UPDATED = 3;

    static Messenger newServiceMessenger() {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            private Messenger client;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CLIENT_UPDATED) {
                    client = msg.replyTo;
                }
                if (msg.what != MSG_FLAGS && client != null) {
                    try {
                        client.send(Message.obtain(null, 0, IDownloaderClient.STATE_FAILED_UNLICENSED, 0));
                    } catch (RemoteException e) {
                        client = null;
                    }
                }
            }
        });
    }

    /** Nothing binds: clients reach the service side in-process through newServiceMessenger. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
