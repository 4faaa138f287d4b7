/*
 * Stand-in for com.bytedance.sdk.dp.IDPDrawListener (ByteDance's short-video content SDK, vendor-hosted,
 * not served): the events of a full-screen video feed.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPDrawListener {

    void onDPRefreshFinish();

    void onDPPageChange(int position);

    void onDPVideoPlay(Map<String, Object> map);

    void onDPVideoContinue(Map<String, Object> map);

    void onDPVideoOver(Map<String, Object> map);

    void onDPVideoCompletion(Map<String, Object> map);

    void onDPClose();

    void onDPReportResult(boolean success);
}
