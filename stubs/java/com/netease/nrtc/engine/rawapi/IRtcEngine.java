/*
 * Plain stand-in for NetEase NRTC's IRtcEngine (the RTC engine is not served): an engine with no
 * media. Each call does nothing and answers 0 (success), false or null.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

public abstract class IRtcEngine {
    public void setParameters(RtcParameters parameters) { }
    public RtcParameters getParameters(RtcParameters parameters) { return null; }
    public int dispose() { return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int setVideoQualityStrategy(int strategy) { return 0; }
    public int startVideoPreview() { return 0; }
    public int setupVideoCapturer(IVideoCapturer capturer) { return 0; }
    /**
     * Joins no channel and still returns 0, so no media or room events ever follow, unlike the
     * real engine, which connects to a media channel.
     */
    public int joinChannel(RtcConfig config, long optionalUid) { return 0; }
    public int stopVideoPreview() { return 0; }
    public int leaveChannel() { return 0; }
    public int setRole(int role) { return 0; }
    public int getRole() { return 0; }
    public int enableVideo() { return 0; }
    public int disableVideo() { return 0; }
    public int muteLocalAudioStream(boolean mute) { return 0; }
    /**
     * Always false, even after muteLocalAudioStream(true), where the real engine reports the state
     * that was set; the other muted and speaker queries below behave the same.
     */
    public boolean localAudioStreamMuted() { return false; }
    public int muteRemoteAudioStream(long uid, boolean mute) { return 0; }
    public boolean remoteAudioStreamMuted(long uid) { return false; }
    public boolean isSpeakerphoneOn() { return false; }
    public int setSpeakerphoneOn(boolean enable) { return 0; }
    public int setMicrophoneMute(boolean mute) { return 0; }
    public boolean isMicrophoneMute() { return false; }
    public int pushExternalAudioData(byte[] buffer, int offset, int length, int sampleRate, int channel, boolean keepInBuffer) { return 0; }
    public int takeSnapshot(long uid) { return 0; }
    public int setupLocalVideoRenderer(IVideoRender renderer, int zOrder, boolean mirror) { return 0; }
    public int setupRemoteVideoRenderer(IVideoRender renderer, long uid, int zOrder, boolean mirror) { return 0; }
    public int muteLocalVideoStream(boolean mute) { return 0; }
    public boolean localVideoStreamMuted() { return false; }
    public int muteRemoteVideoStream(long uid, boolean mute) { return 0; }
    public boolean remoteVideoStreamMuted(long uid) { return false; }
    public void setAsMainArea(long uid, IRtcRoomServerHandler callback) { }
    public int startAVRecording(long optionalUid) { return 0; }
    public int stopAVRecording(long optionalUid) { return 0; }
    public int startAudioRecording() { return 0; }
    public int stopAudioRecording() { return 0; }
    public int startPlayCapturedAudio() { return 0; }
    public int stopPlayCapturedAudio() { return 0; }
    public int setPlayCapturedAudioVolume(float volume) { return 0; }
    public int startAudioMixing(String fileName, boolean seperate, boolean mix, int playCount, float volume) { return 0; }
    public int setAudioMixingPlaybackVolume(float volume) { return 0; }
    public int setAudioMixingSendVolume(float volume) { return 0; }
    public int seekAudioMixing(long position) { return 0; }
    public int stopAudioMixing() { return 0; }
    public int resumeAudioMixing() { return 0; }
    public int pauseAudioMixing() { return 0; }
    public int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context) { return 0; }
    public int updateSharedEGLContext(android.opengl.EGLContext context) { return 0; }
}
