/*
 * Stand-in for com.kwad.sdk.api.KsAppDownloadListener (Kuaishou's ad SDK, vendor-hosted, not served): the
 * download of an ad's app.
 */
package com.kwad.sdk.api;

public interface KsAppDownloadListener {

    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int percent);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
