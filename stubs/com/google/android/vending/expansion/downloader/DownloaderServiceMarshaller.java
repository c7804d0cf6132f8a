// Stand-in for Google Play's expansion file server and its licence server; see DownloaderService.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what, int arg, Messenger replyTo) {
                // Flags travel in arg1 and the client messenger in replyTo here, while the
                // library's marshaller puts both in the message's Bundle.
                Message msg = Message.obtain(null, what, arg, 0);
                msg.replyTo = replyTo;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(DownloaderService.MSG_FLAGS, flags, null);
            }

            @Override
            public void requestContinueDownload() {
                send(DownloaderService.MSG_CONTINUE, 0, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(DownloaderService.MSG_CLIENT_UPDATED, 0, clientMessenger);
            }
        };
    }
}
