/*
 * Plain stand-in for NetEase NIM's AVChatManager (the voice/video call SDK is not served; no media
 * flows). Signalling answers from the stand-in's own state: call2 opens a call with a new chat id,
 * accept2 and hangUp2 act on it, and the audio, speaker and video switches keep their state. An
 * incoming call and the other side's answer or hang-up enter through receiveIncomingCall,
 * receiveCalleeAck and receiveHangUp, which tests and the start call. Events and callbacks are
 * delivered on the main looper.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AVChatManager {
    /** Control command of a callee that is busy; it ends that call. */
    private static final byte CONTROL_BUSY = 9;

    private static AVChatManager instance;

    private final List<Observer<AVChatData>> incomingCallObservers = new ArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new ArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>();
    private final List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new ArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();

    private long lastChatId;
    private AVChatData call;
    private byte lastControlCommand;
    private AVChatCameraCapturer capturer;
    private boolean speaker;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private final Set<String> remoteAudioMuted = new HashSet<>();

    public static synchronized AVChatManager getInstance() {
        if (instance == null) {
            instance = new AVChatManagerImpl();
        }
        return instance;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingCallObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        observe(calleeAckObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        observe(controlObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        observe(onlineAckObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        call = new AVChatData(++lastChatId, account, type, option != null ? option.extendMessage : null);
        succeed(callback, call);
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        if (call == null || call.getChatId() != chatId) {
            fail(callback, 404);
            return;
        }
        succeed(callback, null);
        established(call.getAccount());
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        // Chat id 0 is sent when the caller does not know the call; it ends the current one.
        if (call != null && (chatId == 0 || chatId == call.getChatId())) {
            call = null;
        }
        succeed(callback, null);
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        lastControlCommand = command;
        if (command == CONTROL_BUSY && call != null && call.getChatId() == chatId) {
            call = null;
        }
        succeed(callback, null);
    }

    public void enableRtc() {
    }

    public void disableRtc() {
    }

    public void setParameters(AVChatParameters parameters) {
    }

    public void enableVideo() {
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
    }

    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public void setSpeaker(boolean enable) {
        speaker = enable;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public boolean isRemoteAudioMuted(String account) {
        return remoteAudioMuted.contains(account);
    }

    public void muteRemoteAudio(String account, boolean mute) {
        if (mute) {
            remoteAudioMuted.add(account);
        } else {
            remoteAudioMuted.remove(account);
        }
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteRemoteVideo(String account, boolean mute) {
    }

    /**
     * Stand-in entry (tests, the start): a call from account comes in. It becomes the current call
     * unless one is on, and the incoming-call observers get it.
     */
    public AVChatData receiveIncomingCall(String account, AVChatType type, String extra) {
        AVChatData data = new AVChatData(++lastChatId, account, type, extra);
        if (call == null) {
            call = data;
        }
        deliver(incomingCallObservers, data);
        return data;
    }

    /**
     * Stand-in entry (tests, the start): the callee answers the current call. Agreeing joins the
     * callee and establishes the call; busy or reject ends it.
     */
    public void receiveCalleeAck(AVChatEventType event) {
        if (call == null) {
            return;
        }
        deliver(calleeAckObservers, new AVChatCalleeAckEvent(call.getChatId(), call.getAccount(), event));
        if (event == AVChatEventType.CALLEE_ACK_AGREE) {
            established(call.getAccount());
        } else {
            call = null;
        }
    }

    /**
     * Stand-in entry (tests, the start): the other side hangs up the current call.
     */
    public void receiveHangUp() {
        if (call == null) {
            return;
        }
        deliver(hangUpObservers, new AVChatCommonEvent(call.getChatId(), call.getAccount()));
        call = null;
    }

    /** The current call, or null when none is on. */
    public AVChatData getCurrentCall() {
        return call;
    }

    /** The camera capturer set up last, null before any. */
    public AVChatCameraCapturer getVideoCapturer() {
        return capturer;
    }

    /** The last control command sent, 0 before any. */
    public byte getLastControlCommand() {
        return lastControlCommand;
    }

    private void established(final String account) {
        post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
                    observer.onUserJoined(account);
                    observer.onCallEstablished();
                }
            }
        });
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private static <T> void deliver(final List<Observer<T>> observers, final T event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : new ArrayList<>(observers)) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static <T> void succeed(final AVChatCallback<T> callback, final T result) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private static void fail(final AVChatCallback<?> callback, final int code) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(code);
                }
            });
        }
    }

    protected static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
