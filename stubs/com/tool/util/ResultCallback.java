/*
 * Stand-in for com.tool.util.ResultCallback of the cloud-card vendor's tool jar (not served): the result of
 * a card operation.
 */
package com.tool.util;

public interface ResultCallback {

    void onSuccess(String result);

    void onFailure(String code, String msg);
}
