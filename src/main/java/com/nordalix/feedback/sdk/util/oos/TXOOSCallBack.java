/*
 * Reports an upload's outcome: its URL on success, or an error message on failure.
 */
package com.nordalix.feedback.sdk.util.oos;

public interface TXOOSCallBack {
    void uploadSuccess(String url);

    void uploadFaild(String errmsg);
}
