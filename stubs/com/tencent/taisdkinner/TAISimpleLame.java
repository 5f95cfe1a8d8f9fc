// Stand-in for the Tencent TAI SDK's native LAME binding (com.tencent.taisdkinner.TAISimpleLame):
// the MP3 encoding is handed on to jump3r, a Java port of LAME.
package com.tencent.taisdkinner;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class TAISimpleLame {

    private static LameEncoder encoder;
    private static int channels;

    /**
     * The output rate is the input rate here; quality is LAME's, 0 best to 9 worst.
     */
    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate,
                            int quality) {
        channels = outChannel;
        AudioFormat pcm = new AudioFormat(inSampleRate, 16, outChannel, true, false);
        int mode = outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO
                : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
        encoder = new LameEncoder(pcm, outBitrate, mode, quality, false);
    }

    /**
     * Encodes the first samples of each channel (only the left one in mono) into mp3buf and
     * returns the number of bytes written.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        int pos = 0;
        for (int n = 0; n < samples; n++) {
            pos = putSample(pcm, pos, bufferLeft[n]);
            if (channels == 2) {
                pos = putSample(pcm, pos, bufferRight[n]);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /**
     * Writes the encoder's remaining frames into mp3buf and returns their size.
     */
    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    private static int putSample(byte[] pcm, int pos, short sample) {
        pcm[pos] = (byte) sample;
        pcm[pos + 1] = (byte) (sample >> 8);
        return pos + 2;
    }
}
