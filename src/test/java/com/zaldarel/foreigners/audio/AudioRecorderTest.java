/*
 * Records about 1.6 seconds of simulated microphone input through AudioRecorder. The callback
 * collects the sequence id of each chunk, and a latch waits for the chunk flagged last. The test
 * then checks that the ids run 1, 2, 3 and so on without gaps. It also waits for the saved file to
 * be written and checks that it begins with an MP3 frame header.
 */
package com.zaldarel.foreigners.audio;

import android.os.Environment;

import com.zaldarel.foreigners.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void aRecordingStartedAndStoppedIsSavedAsMp3AndSentInChunksNumberedFromOne() throws Exception {
        // The output directory lies under external storage, which has to read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.speakIntoMicrophone();
        File dir = new File(Environment.getExternalStorageDirectory(), "concept/audio");
        final List<Integer> seqIds = new ArrayList<>();
        // Released only by the chunk whose isLast flag is set.
        final CountDownLatch lastChunk = new CountDownLatch(1);

        AudioRecorder recorder = new AudioRecorder();
        // The directory goes in with a trailing slash and the file name as a separate argument.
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
        // Recording for 1.6 s is long enough to yield more than one chunk, which the check on
        // seqIds.size() requires.
        Thread.sleep(1600);
        recorder.stop(true);

        // Waits up to 10 s for the final chunk, which can only come after stop.
        assertTrue(lastChunk.await(10, TimeUnit.SECONDS));
        assertFalse(recorder.isRecording());
        List<Integer> expected = new ArrayList<>();
        // Builds 1..n for the n chunks received; with four chunks the expected list is [1, 2, 3,
        // 4].
        for (int i = 1; i <= seqIds.size(); i++) {
            expected.add(i);
        }
        assertTrue(seqIds.size() > 1);
        assertEquals(expected, seqIds);

        File file = new File(dir, "12_dialogue.mp3");
        // The file may still be empty when the last chunk arrives, so this polls up to 100 times,
        // 50 ms apart, about 5 s, until it has content.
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
