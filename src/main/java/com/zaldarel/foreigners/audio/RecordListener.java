/*
 * Receives each raw PCM read and each MP3 chunk; Mp3Recorder sets flush_end only on the final
 * flushed block.
 */
package com.zaldarel.foreigners.audio;

public interface RecordListener {

    void onPcmData(short[] data);

    void onEncoded(byte[] data, int data_len, boolean flush_end);
}
