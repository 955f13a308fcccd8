/*
 * Singleton that plays chat voice messages through AudioController. startPlayAudioDelay stops
 * whatever is playing. Unless the tapped message was the one playing, it keeps the message and
 * posts a delayed start. That start marks an unread received message read through MsgService, then
 * plays it. playingAudio covers both the waiting and the playing phase, and the overridden
 * stopAudio also cancels a pending start. When an item completes with play-next on,
 * onPlayCompleted scans the adapter's messages and starts the first unread received audio message
 * after the finished one.
 */
package com.velteza.smartlife.seller.audio;

import android.media.AudioManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velteza.smartlife.seller.yuntx.adapter.ChatDifferentItemAdapter;

/**
 * Plays the voice messages of the chat. A tap on the message that is playing stops it; a received
 * message is marked read when it starts; with play-next on, the next unread received voice message
 * of the adapter follows when one ends.
 */
public class AudioPlayer extends AudioController {
    private static final AudioPlayer instance = new AudioPlayer();

    private IMMessage playingAudio;
    private boolean playNext;
    private ChatDifferentItemAdapter playNextAdapter;
    /**
     * Delayed start posted by startPlayAudioDelay; null once it has run or been cancelled.
     */
    private Runnable pendingStart;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void startPlayAudioDelay(long delayMillis, final IMMessage message, AudioControlListener listener) {
        // Checked before stopAudio, which clears playingAudio, so a second tap on the same message
        // only stops it.
        boolean again = message.isTheSame(playingAudio);
        stopAudio();
        if (again) {
            return;
        }
        changeAudioControlListener(listener);
        playingAudio = message;
        pendingStart = new Runnable() {
            @Override
            public void run() {
                pendingStart = null;
                // Done just before play, so the read status is saved even when the file then fails
                // to play.
                if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() != MsgStatusEnum.read) {
                    message.setStatus(MsgStatusEnum.read);
                    NIMClient.getService(MsgService.class).updateIMMessage(message);
                }
                play(new NimAudioMessage(message));
            }
        };
        handler.postDelayed(pendingStart, delayMillis);
    }

    public void setPlayNext(boolean playNext, ChatDifferentItemAdapter adapter, IMMessage message) {
        this.playNext = playNext;
        playNextAdapter = adapter;
    }

    /** The message playing or about to, null when none is. */
    public IMMessage getPlayingAudio() {
        return playingAudio;
    }

    /**
     * Selects the voice-call stream for the earpiece and the music stream otherwise; only players
     * created by later play calls use it.
     */
    public void setEarPhoneModeEnable(boolean enable) {
        setStreamType(enable ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
    }

    @Override
    public void stopAudio() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        playingAudio = null;
        super.stopAudio();
    }

    @Override
    protected void onPlayCompleted(AudioItem item) {
        if (!playNext || playNextAdapter == null) {
            return;
        }
        IMMessage done = ((NimAudioMessage) item).getMessage();
        boolean after = false;
        for (IMMessage message : playNextAdapter.messages) {
            if (after && message.getMsgType() == MsgTypeEnum.audio && message.getDirect() == MsgDirectionEnum.In
                    && message.getStatus() != MsgStatusEnum.read) {
                // Zero delay with the same listener; the stopAudio inside finds nothing playing,
                // because completion has already stopped the player.
                startPlayAudioDelay(0, message, getAudioControlListener());
                return;
            }
            // Set after the check, so the finished message itself is never picked. Example: for [A
            // finished, B read audio, C unread text, D unread received audio], D plays.
            after = after || message.isTheSame(done);
        }
    }
}
