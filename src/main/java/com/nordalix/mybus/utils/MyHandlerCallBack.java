/*
 * Handles one JS bridge message: it hands the raw data string to the listener and then always
 * replies "success". A null listener or a null callback just skips that step, and the reply does
 * not depend on what the listener did.
 */
package com.nordalix.mybus.utils;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 网页经 JS 桥发来的数据交给 OnSendDataListener，再回答网页 "success"
 */
public class MyHandlerCallBack implements BridgeHandler {

    public interface OnSendDataListener {
        void sendData(String data);
    }

    private final OnSendDataListener listener;

    public MyHandlerCallBack(OnSendDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        if (listener != null) {
            listener.sendData(data);
        }
        if (function != null) {
            function.onCallBack("success");
        }
    }
}
