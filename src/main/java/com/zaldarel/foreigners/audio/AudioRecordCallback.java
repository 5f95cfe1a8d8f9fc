package com.zaldarel.foreigners.audio;

/**
 * A RecordListener that numbers the encoded chunks of a recording from 1, as the scoring service
 * wants them. Both callbacks run on the recording thread.
 */
public abstract class AudioRecordCallback implements RecordListener {

    private int seqId;

    public abstract void onAudioData(byte[] data, int length, int seqId, boolean isLast);

    public abstract void onAmplitude(short[] data);

    @Override
    public void onPcmData(short[] data) {
        onAmplitude(data);
    }

    @Override
    public void onEncoded(byte[] data, int data_len, boolean flush_end) {
        onAudioData(data, data_len, ++seqId, flush_end);
    }
}
