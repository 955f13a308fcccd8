/*
 * Plain stand-in for NetEase NIM's com.netease.nimlib.sdk.media.record.AudioRecorder (a microphone
 * device; the IM SDK is not served). It records nothing: a recording is an empty file whose length
 * is the time between startRecord and completeRecord, reported to the callback as the real
 * recorder reports a recording.
 */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File audioFile;
    private long startTime;
    private boolean recording;

    private final Runnable reachedMaxTime = new Runnable() {
        @Override
        public void run() {
            recording = false;
            callback.onRecordReachedMaxTime(maxDuration);
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "audio");
        audioFile = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !audioFile.createNewFile()) {
                throw new IOException("cannot create " + audioFile);
            }
        } catch (IOException e) {
            callback.onRecordFail();
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(audioFile, recordType);
        handler.postDelayed(reachedMaxTime, maxDuration * 1000L);
    }

    /** Ends the recording: a cancelled one is deleted, any other is reported with its length. */
    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(reachedMaxTime);
        if (cancel) {
            audioFile.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(audioFile, SystemClock.elapsedRealtime() - startTime, recordType);
        }
    }

    /** After the maximum length was reached: keeps the recording of duration seconds, or drops it. */
    public void handleEndRecord(boolean success, int duration) {
        if (success) {
            callback.onRecordSuccess(audioFile, duration * 1000L, recordType);
        } else {
            audioFile.delete();
            callback.onRecordFail();
        }
    }
}
