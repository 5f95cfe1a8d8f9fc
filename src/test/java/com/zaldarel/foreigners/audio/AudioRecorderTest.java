package com.zaldarel.foreigners.audio;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    /**
     * A microphone that hears a 440 Hz tone, delivered as fast as it is spoken.
     */
    private static class ToneSource implements ShadowAudioRecord.AudioRecordSource {
        private long sample;

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            for (int i = 0; i < sizeInShorts; i++, sample++) {
                audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
            }
            try {
                Thread.sleep(sizeInShorts / 16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return sizeInShorts;
        }
    }

    @Test
    public void aRecordingStartedAndStoppedIsSavedAsMp3AndSentInChunksNumberedFromOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ToneSource());
        File dir = new File(Environment.getExternalStorageDirectory(), "concept/audio");
        final List<Integer> seqIds = new ArrayList<>();
        final CountDownLatch lastChunk = new CountDownLatch(1);

        AudioRecorder recorder = new AudioRecorder();
        recorder.start(true, dir.getPath() + "/", "12_dialogue.mp3", new AudioRecordCallback() {
            @Override
            public void onAudioData(byte[] data, int length, int seqId, boolean isLast) {
                seqIds.add(seqId);
                if (isLast) {
                    lastChunk.countDown();
                }
            }

            @Override
            public void onAmplitude(short[] data) {
            }
        });
        assertTrue(recorder.isRecording());
        Thread.sleep(1600);
        recorder.stop(true);

        assertTrue(lastChunk.await(10, TimeUnit.SECONDS));
        assertFalse(recorder.isRecording());
        List<Integer> expected = new ArrayList<>();
        for (int i = 1; i <= seqIds.size(); i++) {
            expected.add(i);
        }
        assertTrue(seqIds.size() > 1);
        assertEquals(expected, seqIds);

        File file = new File(dir, "12_dialogue.mp3");
        for (int i = 0; i < 100 && file.length() == 0; i++) {
            Thread.sleep(50);
        }
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        // an MP3 frame begins with eleven set bits
        assertEquals(Arrays.asList(0xFF, 0xE0), Arrays.asList(head[0] & 0xFF, head[1] & 0xE0));
    }
}
