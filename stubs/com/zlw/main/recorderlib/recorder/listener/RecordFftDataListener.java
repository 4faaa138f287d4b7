// Stand-in for RecorderLib (com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener), which
// no registry here serves. The recorder here hands out no spectrum, so it is never called.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
