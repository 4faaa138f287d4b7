/*
 * Stand-in for com.bytedance.sdk.dp.IDPGridListener (ByteDance's short-video content SDK, vendor-hosted,
 * not served): the events of a grid video feed.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPGridListener {

    void onDPRefreshFinish();

    void onDPPageChange(int position);

    void onDPVideoPlay(Map<String, Object> map);

    void onDPVideoContinue(Map<String, Object> map);

    void onDPVideoOver(Map<String, Object> map);

    void onDPVideoCompletion(Map<String, Object> map);

    void onDPClose();

    void onDPReportResult(boolean success);
}
