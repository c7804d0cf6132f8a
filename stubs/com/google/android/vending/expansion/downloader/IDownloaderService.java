// Stand-in for Google Play's expansion file server and its licence server; see DownloaderService.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void setDownloadFlags(int flags);

    void requestContinueDownload();

    void onClientUpdated(Messenger clientMessenger);
}
