// Stand-in for RecorderLib (com.zlw.main.recorderlib.recorder.RecordHelper), which no registry here
// serves: the states a recording goes through.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}
