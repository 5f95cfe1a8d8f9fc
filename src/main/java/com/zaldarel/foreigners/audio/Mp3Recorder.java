/*
 * Records 16 kHz mono 16-bit PCM from the microphone, hands each raw read to a RecordListener,
 * encodes it to MP3 with TAISimpleLame and collects the result in a growing cache. start opens the
 * device and runs recordLoop on a new thread until stop clears the recording flag. In split mode,
 * each time the cache holds fragSize bytes, one fragment is appended to the output file and passed
 * to the listener. stop(true) then flushes the encoder and writes and delivers what remains, all
 * file writes going through one static single-thread executor.
 */
package com.zaldarel.foreigners.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.taisdkinner.TAISimpleLame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Mp3Recorder {

    static {
        Log.d("Mp3Recorder", "loadLibrary");
        System.loadLibrary("lamemp3");
    }

    /**
     * One worker thread is shared by every instance, so writes reach the file in the order they
     * were queued: fragments first and the flushed remainder last.
     */
    private static final ExecutorService WRITE_EXECUTOR = Executors.newSingleThreadExecutor();

    private int fragSize = 1024;// 每段大小(字节)

    private AudioRecord audioRecord;
    private int minBufferSize;

    private volatile boolean recording = false;
    private volatile boolean splitFile = false;
    private volatile boolean flushOnStop = false;
    private Thread recordThread;

    private String outputDir;
    private String fileName;

    public Mp3Recorder() {
        int Sample_Rate = 16000;

        // getMinBufferSize returns a byte count, but recordLoop uses it as a count of shorts, so
        // each read asks for twice that many bytes.
        this.minBufferSize = AudioRecord.getMinBufferSize(Sample_Rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Sample_Rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.minBufferSize);

        TAISimpleLame.init(Sample_Rate, 1, Sample_Rate, 32, 7);
    }

    /**
     * Returns at once. The write runs on a background thread, so the caller sees no result or error.
     * Writes run one at a time in the order they are queued.
     */
    public synchronized static void writeFile(final byte[] data, final String dir, final String name, final boolean append, final boolean newLine) {
        WRITE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    String dirName;
                    if (TextUtils.isEmpty(dir)) {
                        dirName = Environment.getExternalStorageDirectory() + File.separator;
                    } else {
                        dirName = Environment.getExternalStorageDirectory() + File.separator + dir + File.separator;
                    }
                    File dirFile = new File(dirName);
                    if (!dirFile.exists() && !dirFile.mkdirs()) {
                        return;
                    }
                    File file;
                    // An empty name falls back to app_log.txt in the chosen directory, and an
                    // empty dir means the storage root.
                    if (TextUtils.isEmpty(name)) {
                        file = new File(dirName + "app_log.txt");
                    } else {
                        file = new File(dirName + name);
                    }
                    RandomAccessFile raf = null;
                    FileOutputStream out = null;
                    try {
                        if (append) {
                            raf = new RandomAccessFile(file, "rw");
                            raf.seek(file.length());
                            raf.write(data);
                            if (newLine) {
                                raf.write("\n".getBytes());
                            }
                        } else {
                            out = new FileOutputStream(file);
                            out.write(data);
                            out.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (raf != null) {
                                raf.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing while a recording runs. Otherwise it waits for the previous record thread to
     * end, so that thread's final flush is queued before the new state is set. The identity check
     * keeps a call made from that thread from joining itself, and an interrupt during the wait
     * aborts the start with the interrupt flag restored.
     */
    public void start(boolean splitFile, String outputDir, String fileName, final RecordListener listener) {
        if (recording) {
            return;
        }
        if (recordThread != null && recordThread != Thread.currentThread()) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        this.splitFile = splitFile;
        flushOnStop = false;
        recording = true;
        this.outputDir = outputDir;
        this.fileName = fileName;
        audioRecord.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop(listener);
            }
        });
        recordThread.start();
    }

    /**
     * Only sets the flags and returns at once. The loop sees them after its current read, then
     * stops the device and, when bFlush is true, flushes on the record thread.
     */
    public void stop(boolean bFlush) {
        Log.d("Mp3Recorder", "stopRecord bFlush=" + bFlush);
        flushOnStop = bFlush;
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    private void recordLoop(RecordListener listener) {
        try {
            short[] buffer = new short[minBufferSize];
            // Sized as 7200 bytes plus 1.25 times twice the buffer length; for example, a buffer
            // of 1280 shorts gives 7200 + 3200 = 10400 bytes.
            byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];
            int capacity = 1024 * 100;
            int cacheSize = 0;
            byte[] mp3Cache = new byte[capacity];
            int readSize = 0;
            while (recording) {
                readSize = audioRecord.read(buffer, 0, minBufferSize);
                // A negative read is an error code, and that pass is skipped.
                if (readSize >= 0) {
                    // A null listener throws here, which the outer catch turns into the end of the
                    // recording.
                    listener.onPcmData(buffer);
                    int encodedSize = TAISimpleLame.encode(buffer, buffer, readSize, mp3buffer);
                    cacheSize += encodedSize;
                    // cacheSize already counts the new bytes, so the check fires even on an exact
                    // fit. The cache then doubles once and keeps the cacheSize - encodedSize bytes
                    // it held before this read.
                    if (cacheSize >= capacity) {
                        capacity *= 2;
                        byte[] temp = new byte[capacity];
                        System.arraycopy(mp3Cache, 0, temp, 0, cacheSize - encodedSize);
                        mp3Cache = temp;
                    }
                    System.arraycopy(mp3buffer, 0, mp3Cache, cacheSize - encodedSize, encodedSize);
                    // At most one fragment leaves the cache per read: with fragSize 1024 and 2500
                    // bytes cached, 1024 are written and 1476 wait for later reads.
                    if (splitFile && cacheSize >= fragSize) {
                        Log.d("Mp3Recorder", "cacheSize >= this.fragSize");
                        byte[] sendData = new byte[fragSize];
                        System.arraycopy(mp3Cache, 0, sendData, 0, fragSize);
                        writeFile(sendData, outputDir, fileName, splitFile, false);
                        listener.onEncoded(sendData, sendData.length, false);
                        System.arraycopy(mp3Cache, fragSize, mp3Cache, 0, cacheSize - fragSize);
                        cacheSize -= fragSize;
                    }
                }
            }
            audioRecord.stop();
            // Without a flush, the bytes still in the cache are dropped and no onEncoded with
            // flush_end arrives; in non-split mode the file is then never written.
            if (flushOnStop) {
                Log.d("Mp3Recorder", "audioRecord.stop()");
                int flushResult = TAISimpleLame.flush(mp3buffer);
                cacheSize += flushResult;
                byte[] bytes = new byte[cacheSize];
                System.arraycopy(mp3Cache, 0, bytes, 0, cacheSize - flushResult);
                System.arraycopy(mp3buffer, 0, bytes, cacheSize - flushResult, flushResult);
                // In non-split mode append is false, so this single write replaces the file with
                // the whole recording. In split mode it appends the remainder after the fragments.
                writeFile(bytes, outputDir, fileName, splitFile, false);
                listener.onEncoded(bytes, cacheSize, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag lets a later start run. Stopping a device that is not recording
            // may throw IllegalStateException, which is ignored.
            recording = false;
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
