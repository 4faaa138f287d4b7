// Stand-in for RecorderLib (com.zlw.main.recorderlib.recorder.RecordConfig), which no registry here
// serves: the recording formats that can be asked for.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    public enum RecordFormat {
        MP3, WAV, PCM
    }
}
