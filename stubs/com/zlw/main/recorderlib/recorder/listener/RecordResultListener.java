// Stand-in for RecorderLib (com.zlw.main.recorderlib.recorder.listener.RecordResultListener), which
// no registry here serves: told the file of a finished recording.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
