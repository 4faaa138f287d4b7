// Stand-in for RecorderLib (com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener),
// which no registry here serves: told the loudness while recording.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
