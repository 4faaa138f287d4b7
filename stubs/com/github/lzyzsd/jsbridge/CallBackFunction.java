// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.CallBackFunction), which no registry here
// serves: the answer to a call across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
