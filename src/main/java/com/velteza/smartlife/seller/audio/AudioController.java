/*
 * Wraps MediaPlayer so that one item plays at a time. play prepares the item's path synchronously,
 * stores the player and the item, starts playback, tells the listener it is ready and schedules
 * progressTask on the main-thread handler. progressTask reports the position every
 * PROGRESS_INTERVAL ms and reposts itself until stopAudio removes it. stopAudio is reached
 * directly or from the completion callback; it releases the player, clears the item and reports
 * onEndPlay. After completion, onPlayCompleted gives subclasses their hook.
 */
package com.velteza.smartlife.seller.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one audio item at a time with MediaPlayer and reports to the current listener: ready when
 * playback starts, the position every 500 ms, and the end (also when the file cannot be played).
 */
public abstract class AudioController {

    public interface AudioControlListener {
        void onAudioControllerReady(AudioItem item);

        void onEndPlay(AudioItem item);

        void updatePlayingProgress(AudioItem item, long curPosition);
    }

    /**
     * Milliseconds between progress reports, and also before the first one.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Main-looper handler: progressTask runs here, and subclasses post their own tasks to it.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private AudioControlListener audioControlListener;
    private MediaPlayer mediaPlayer;
    /**
     * play sets this together with mediaPlayer, and stopAudio clears them together; stopAudio
     * checks it to tell whether anything is playing.
     */
    private AudioItem playingItem;
    private int streamType = AudioManager.STREAM_MUSIC;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (audioControlListener != null) {
                audioControlListener.updatePlayingProgress(playingItem, mediaPlayer.getCurrentPosition());
            }
            // Reposts itself, so reports continue until stopAudio removes the callback.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    protected void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    protected void play(final AudioItem item) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(streamType);
            player.setDataSource(item.getPath());
            // prepare blocks until the source is ready. A bad path or an unreadable file lands in
            // the catch, which reports onEndPlay without ever calling onAudioControllerReady.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            if (audioControlListener != null) {
                audioControlListener.onEndPlay(item);
            }
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stopAudio runs before onPlayCompleted, so a subclass that starts the next item
                // there finds nothing playing.
                stopAudio();
                onPlayCompleted(item);
            }
        });
        mediaPlayer = player;
        playingItem = item;
        player.start();
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(item);
        }
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    public void stopAudio() {
        if (playingItem == null) {
            return;
        }
        // The task is removed before release so that it cannot read the position of a released
        // player.
        handler.removeCallbacks(progressTask);
        mediaPlayer.release();
        mediaPlayer = null;
        AudioItem ended = playingItem;
        playingItem = null;
        if (audioControlListener != null) {
            audioControlListener.onEndPlay(ended);
        }
    }

    /** Called when an item was played to its end. */
    protected void onPlayCompleted(AudioItem item) {
    }
}
