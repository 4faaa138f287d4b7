// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeHandler), which no registry here serves:
// a Java handler the page calls by name through the bridge.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
