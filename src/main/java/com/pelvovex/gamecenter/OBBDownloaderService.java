package com.pelvovex.gamecenter;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The expansion (OBB) download service that GameCustomActivity.FetchOBB starts.
 */
public class OBBDownloaderService extends DownloaderService {
}
