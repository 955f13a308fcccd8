/*
 * Puts itself between the audio/video chat manager and its internal engine, so the app hears about
 * every channel leave. install() reads the manager's rtcEngine field by reflection, points one
 * shared delegate at the engine found there, and writes the delegate back into the field; from
 * then on the manager's engine calls go through the delegate. The delegate hands each call to the
 * wrapped engine, except leaveChannel, which first notifies the static onLeaveObserver and turns
 * an engine exception into -1. install has to run after the manager holds its engine, since the
 * delegate forwards to whatever the field held at that moment.
 */
package com.velteza.smartlife.seller.yuntx;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGLContext;

/**
 * This is a hook which caches {@link IRtcEngine} delegate instance.
 */

public class RtcEngineHook {

    /**
     * One delegate is shared process-wide; each wrap call points it at a new engine, so only the
     * most recent engine is forwarded to.
     */
    private static RtcEngineDelegate delegate;

    /**
     * Creates the delegate on first use and returns that same instance afterwards; install's
     * identity check depends on getting one object every time.
     */
    private static RtcEngineDelegate getDelegate() {
        if (delegate == null) {
            delegate = new RtcEngineDelegate();
        }
        return delegate;
    }

    /**
     * Replaces the engine in the manager's field rtcEngine with the delegate, so that leaveChannel
     * calls pass through onLeaveObserver. Every other call is forwarded unchanged.
     */
    public static void install() {
        // The cast is outside the try, so if getInstance returns some other class, a
        // ClassCastException reaches the caller of install instead of being printed.
        AVChatManagerImpl manager = (AVChatManagerImpl) AVChatManager.getInstance();
        try {
            // The field is read by name through reflection. If it is missing or not an IRtcEngine,
            // the exception is printed and the manager is left untouched.
            Field A = AVChatManagerImpl.class.getDeclaredField("rtcEngine");
            // Lets get and set below work even when the field's access modifier would otherwise
            // forbid them.
            A.setAccessible(true);

            IRtcEngine engine = (IRtcEngine) A.get(manager);

            // If the field already holds the delegate, it is kept as it is. Wrapping it again
            // would make the delegate forward to itself and recurse without end.
            engine = (getDelegate() == engine) ? getDelegate() : getDelegate().wrap(engine);

            // On the first install this stores the delegate; on a later install the field already
            // holds the same delegate, so the write leaves it as it was.
            A.set(manager, engine);
        } catch (Exception e) {
            // install never rethrows reflection failures, so a caller cannot tell from the call
            // alone whether the hook is in place.
            e.printStackTrace();
        }
    }

    /**
     * Only one observer at a time; setting it replaces the previous one, and null turns
     * notification off.
     */
    public static LeaveObserver onLeaveObserver;

    /**
     * Implemented by whoever needs to react to a leave, and assigned to onLeaveObserver.
     */
    public interface LeaveObserver {
        void onLeave();
    }

    // created delegate of IRtcEngine
    private static class RtcEngineDelegate extends IRtcEngine {

        /**
         * The engine all calls go to; it is replaced on each wrap and stays null until the first
         * one.
         */
        private IRtcEngine engine;

        /**
         * Rebinds the shared delegate and returns it so it can be stored back into the manager.
         * Calls made before the first wrap would hit a null engine.
         */
        RtcEngineDelegate wrap(IRtcEngine engine) {
            this.engine = engine;
            return this;
        }

        /**
         * This override and all the ones below it pass their arguments straight to engine and
         * return its result unchanged. Only leaveChannel adds behaviour of its own.
         */
        @Override
        public void setParameters(RtcParameters parameters) {
            engine.setParameters(parameters);
        }

        @Override
        public RtcParameters getParameters(RtcParameters parameters) {
            return engine.getParameters(parameters);
        }

        /**
         * The call goes through without clearing engine, so the delegate keeps pointing at the
         * disposed engine until the next wrap.
         */
        @Override
        public int dispose() {
            return engine.dispose();
        }

        @Override
        public int setChannelProfile(int profile) {
            return engine.setChannelProfile(profile);
        }

        @Override
        public int setVideoQualityStrategy(int strategy) {
            return engine.setVideoQualityStrategy(strategy);
        }

        @Override
        public int startVideoPreview() {
            return engine.startVideoPreview();
        }

        @Override
        public int setupVideoCapturer(IVideoCapturer iVideoCapturer) {
            return engine.setupVideoCapturer(iVideoCapturer);
        }

        /**
         * Joining is not intercepted; only leaving notifies the observer.
         */
        @Override
        public int joinChannel(RtcConfig config, long optionalUid) {
            return engine.joinChannel(config, optionalUid);
        }

        @Override
        public int stopVideoPreview() {
            return engine.stopVideoPreview();
        }

        @Override
        public int leaveChannel() {

            // onLeave runs on the caller's thread before the engine leaves. It sits outside the
            // try below, so if onLeave throws, the exception reaches the caller and the engine's
            // leaveChannel is never called.
            if (onLeaveObserver != null) {
                onLeaveObserver.onLeave();
            }

            // Only the engine's own exception is caught here. The caller gets -1 instead and must
            // treat it as a failed leave.
            try {
                return engine.leaveChannel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when the engine threw; -1 is returned to the caller instead of the
            // exception.
            return -1;
        }

        @Override
        public int setRole(int role) {
            return engine.setRole(role);
        }

        @Override
        public int getRole() {
            return engine.getRole();
        }

        @Override
        public int enableVideo() {
            return engine.enableVideo();
        }

        @Override
        public int disableVideo() {
            return engine.disableVideo();
        }

        @Override
        public int muteLocalAudioStream(boolean mute) {
            return engine.muteLocalAudioStream(mute);
        }

        @Override
        public boolean localAudioStreamMuted() {
            return engine.localAudioStreamMuted();
        }

        @Override
        public int muteRemoteAudioStream(long uid, boolean mute) {
            return engine.muteRemoteAudioStream(uid, mute);
        }

        @Override
        public boolean remoteAudioStreamMuted(long uid) {
            return engine.remoteAudioStreamMuted(uid);
        }

        @Override
        public boolean isSpeakerphoneOn() {
            return engine.isSpeakerphoneOn();
        }

        @Override
        public int setSpeakerphoneOn(boolean enable) {
            return engine.setSpeakerphoneOn(enable);
        }

        @Override
        public int setMicrophoneMute(boolean mute) {
            return engine.setMicrophoneMute(mute);
        }

        @Override
        public boolean isMicrophoneMute() {
            return engine.isMicrophoneMute();
        }

        /**
         * The same buffer reference, offset and length are handed on, so the range to read is
         * decided by the caller's values alone.
         */
        @Override
        public int pushExternalAudioData(byte[] buffer, int offset, int length, int sampleRate,
                                         int channel, boolean keepInBuffer) {
            return engine.pushExternalAudioData(buffer, offset, length, sampleRate, channel, keepInBuffer);
        }

        @Override
        public int takeSnapshot(long uid) {
            return engine.takeSnapshot(uid);
        }

        @Override
        public int setupLocalVideoRenderer(IVideoRender renderer, int zOrder,
                                           boolean mirror) {
            return engine.setupLocalVideoRenderer(renderer, zOrder, mirror);
        }

        @Override
        public int setupRemoteVideoRenderer(IVideoRender renderer, long uid,
                                            int zOrder, boolean mirror) {
            return engine.setupRemoteVideoRenderer(renderer, uid, zOrder, mirror);
        }

        @Override
        public int muteLocalVideoStream(boolean mute) {
            return engine.muteLocalVideoStream(mute);
        }

        @Override
        public boolean localVideoStreamMuted() {
            return engine.localVideoStreamMuted();
        }

        @Override
        public int muteRemoteVideoStream(long uid, boolean mute) {
            return engine.muteRemoteVideoStream(uid, mute);
        }

        @Override
        public boolean remoteVideoStreamMuted(long uid) {
            return engine.remoteVideoStreamMuted(uid);
        }

        /**
         * No return value to pass back; callback is given to the engine as it is, and any reply
         * arrives through it.
         */
        @Override
        public void setAsMainArea(long uid, IRtcRoomServerHandler callback) {
            engine.setAsMainArea(uid, callback);
        }

        /**
         * The optional uid is passed through unchanged, so the engine alone decides what value
         * means which stream.
         */
        @Override
        public int startAVRecording(long optionalUid) {
            return engine.startAVRecording(optionalUid);
        }

        @Override
        public int stopAVRecording(long optionalUid) {
            return engine.stopAVRecording(optionalUid);
        }

        @Override
        public int startAudioRecording() {
            return engine.startAudioRecording();
        }

        @Override
        public int stopAudioRecording() {
            return engine.stopAudioRecording();
        }

        @Override
        public int startPlayCapturedAudio() {
            return engine.startPlayCapturedAudio();
        }

        @Override
        public int stopPlayCapturedAudio() {
            return engine.stopPlayCapturedAudio();
        }

        @Override
        public int setPlayCapturedAudioVolume(float volume) {
            return engine.setPlayCapturedAudioVolume(volume);
        }

        @Override
        public int startAudioMixing(String fileName, boolean seperate, boolean mix, int playCount, float playbackVolume) {
            return engine.startAudioMixing(fileName, seperate, mix, playCount, playbackVolume);
        }

        @Override
        public int setAudioMixingPlaybackVolume(float playbackVolume) {
            return engine.setAudioMixingPlaybackVolume(playbackVolume);
        }

        @Override
        public int setAudioMixingSendVolume(float sendVolume) {
            return engine.setAudioMixingSendVolume(sendVolume);
        }

        @Override
        public int seekAudioMixing(long pos) {
            return engine.seekAudioMixing(pos);
        }

        @Override
        public int stopAudioMixing() {
            return engine.stopAudioMixing();
        }

        @Override
        public int resumeAudioMixing() {
            return engine.resumeAudioMixing();
        }

        @Override
        public int pauseAudioMixing() {
            return engine.pauseAudioMixing();
        }

        /**
         * Overload for the javax.microedition EGL10 context, forwarded to the engine's matching
         * overload.
         */
        @Override
        public int updateSharedEGLContext(EGLContext eglContext) {
            return engine.updateSharedEGLContext(eglContext);
        }

        /**
         * Overload for the android.opengl EGL14 context; Java picks between the two overloads by
         * the argument's static type.
         */
        @Override
        public int updateSharedEGLContext(android.opengl.EGLContext eglContext) {
            return engine.updateSharedEGLContext(eglContext);
        }
    }
}
