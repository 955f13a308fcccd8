/*
 * Runs one-to-one audio or video calls on top of AVChatManager and turns SDK events into
 * CallStateEnum transitions for the call view. An outgoing call goes through outGoingCalling,
 * which enables RTC, applies parameters and enters a CONNECTING state, and then through
 * onComplete, which dials with call2 and moves to OUTGOING_*_CALLING. An incoming call arrives in
 * an INCOMING_* state, and receiveInComingCall accepts it. onCallStateChange stores callState and
 * drives ring sounds, the 40-second unanswered timer, the view container and the call timer. Each
 * ending path calls hangUp, which releases the engine and calls stop; the observers registered in
 * the constructor stay active until onDestroy unregisters them.
 */
package com.velteza.smartlife.seller.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.yuntx.RtcEngineHook;
import com.velteza.smartlife.seller.ui.call.CallViewContainer;
import com.velteza.smartlife.seller.ui.call.CallViewContainerImpl;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.SoundPlayer;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.yuntx.receiver.PhoneCallStateObserver;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements both CallPresenter and AVChatController, and the constructor registers this instance
 * as the AVChatManager state observer, so the empty on* methods further down are interface members
 * that take no action.
 */
public abstract class VoipCallPresenter implements CallPresenter,AVChatController {

    /**
     * This field and the ones down to webrtcCompatEnabled are filled only by loadSettings during
     * construction and then copied into avChatParameters, so a preference changed later does not
     * reach this instance.
     */
    private boolean callProximityEnabled;
    private boolean frontCameraEnabled;
    private int videoQuality;
    private int cropRatio;
    private boolean rotationEnabled;
    private boolean recordAudio;
    private boolean recordVideo;
    private int maxBitrate;
    private int hwDecoderMode;
    private int hwEncoderMode;
    private int nsMode;
    private int aecMode;
    private boolean fpsReported;
    // 设备的默认旋转方向，和设备相关
    private int defaultRotation;
    // 渲染时固定的偏移量
    private int rotationFixedOffset;
    private boolean highQualityAudio;
    private boolean dtxEnabled;
    private boolean webrtcCompatEnabled;

    /**
     * 最大音量
     */
    private int maxVolume = 0;
    /**
     * 通话是否被创建
     */
    public AtomicBoolean isCallEstablish = new AtomicBoolean(false);
    /**
     * 通话状态
     */
    private CallStateEnum callState = CallStateEnum.INVALID;
    /**
     * When true, the local renderer goes into the small layout and the remote one into the large
     * layout; switchRender flips it, and onResume reuses the last value.
     */
    private boolean localOnTop = true;
    /**
     * Set by setAVChatData for incoming calls or by callCallback.onSuccess for outgoing ones. Its
     * chat id decides which hang-up notifications and timeout events belong to this call, and
     * while it is null hangUp sends chat id 0.
     */
    @Nullable
    private AVChatData chatData; // 音视频的数据（接听/拨打都需要）
    /**
     * Set only by outGoingCalling; incoming calls read their type from chatData instead.
     */
    private AVChatType chatType;

    /**
     * Filled by onUserJoined and cleared by stop. While it is empty, initAllSurfaceView, the
     * remote mute calls and switchRender do nothing, and the remote and local-video mute queries
     * return false.
     */
    @Nullable
    private String remoteAccount;//对方用户id
    private VolumeChangeReceiver volumeReceiver;
    /**
     * Created lazily with the no-argument Handler constructor, so it binds to the looper of the
     * thread that first schedules or cancels the auto hang-up.
     */
    @Nullable
    private Handler handler;
    /**
     * Created once and reused for later calls.
     */
    private AVChatCameraCapturer cameraCapturer;
    /**
     * Created on demand by initAllSurfaceView and set to null in hangUp for video calls and in
     * onDestroy, so the next call builds new surface views.
     */
    private AVChatSurfaceViewRenderer localRenderer;
    private AVChatSurfaceViewRenderer remoteRenderer;

    /**
     * Time in milliseconds of the last leave callback that was acted on; 0 means none yet.
     */
    long lastHangUpTime = 0;
    /**
     * Installed into RtcEngineHook each time RTC is enabled and removed in hangUp. A leave that
     * arrives less than 500 ms after the previous handled one is dropped: after a leave handled at
     * t=1000, one at t=1200 is ignored, and one at t=1600 runs onHangUp again.
     */
    RtcEngineHook.LeaveObserver onLeaveListener = new RtcEngineHook.LeaveObserver() {
        @Override
        public void onLeave() {//退出房间回调
            if (lastHangUpTime != 0 && System.currentTimeMillis() - lastHangUpTime < 500) {
                return;
            }
            lastHangUpTime = System.currentTimeMillis();
            // Exceptions from the hang-up path are caught so they do not propagate back to the
            // caller of the hook.
            try {
                onHangUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 对方同意、拒绝通话请求响应通知
     */
    Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {//对方同意、拒绝通话请求响应通知
            // Any answer from the callee first stops the outgoing ringback.
            SoundPlayer.release();
            // Busy and reject play a tone and then hang up with codes 22 and 23. hangUp skips its
            // own SoundPlayer.release for exactly those two codes, so the tone keeps playing.
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                SoundPlayer.addresource(R.raw.avchat_peer_busy, VoipCallPresenter.this);
                ToastUtil.showToast("对方正忙");
                hangUp(22);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                SoundPlayer.addresource(R.raw.avchat_peer_reject, VoipCallPresenter.this);
                ToastUtil.showToast("对方挂断");
                hangUp(23);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                // Agree only marks the call as established; the move to the AUDIO or VIDEO state
                // comes later from onCallEstablished.
                LogUtil.e("voipPresenter","接听");
                isCallEstablish.set(true);
            }

        }
    };

    /**
     * 对方控制(回应)通知
     */
    Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        // Registered in observeCallbacks, but it takes no action on control events.
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
        }
    };

    /**
     * 通话过程中，收到对方挂断电话
     */
    Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            // Without chatData there is no id to compare, so remote hang-ups are ignored until
            // setAVChatData or a successful call2 has stored one.
            if(chatData == null) return;
            // Only the hang-up for the current chat id ends this call. The ring is released here
            // explicitly because hangUp with code 23 does not release it.
            if (avChatHangUpInfo.getChatId() == chatData.getChatId()) {
                SoundPlayer.release();
                hangUp(23);
            }
        }
    };
    /**
     * 通话在本账号的其他端被接听或拒绝
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            SoundPlayer.release();
            String client = null;
            // Only the four client types below produce a toast; any other type only stops the
            // ring. This observer never hangs up the local side.
            switch (ackInfo.getClientType()) {
                case 1:
                    client = "Android";
                    break;
                case 2:
                    client = "iOS";
                    break;
                case 4:
                    client = "Windows";
                    break;
                case 16:
                    client = "Web";
                    break;

                default:
                    break;
            }
            // The toast says answered for CALLEE_ONLINE_CLIENT_ACK_AGREE and rejected for any
            // other event.
            if(client != null)
                ToastUtil.showToast("通话已在"+client+"端被"
                        +(ackInfo.getEvent()== AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE?"接听！":"拒绝！"));
        }
    };

    /**
     * Posted by scheduleAutoHangUp 40 seconds after an outgoing call succeeds or an incoming call
     * starts ringing, and cancelled when the state reaches AUDIO or VIDEO. When it fires it ends
     * the call with code 19, which makes hangUp send the stored chat id.
     */
    private Runnable autoHangUpTask = new Runnable() {
        @Override
        public void run() {
            cancelAutoHangUp();
            hangUp(19);
            SoundPlayer.release();
        }
    };

    Observer<Long> chatIdObserver = new Observer<Long>() {
        @Override
        public void onEvent(Long event) {
            // chatData is read once into a local, so the null check and the id comparison both use
            // the same object.
            AVChatData data = chatData;
            if(data != null) {
                if (data.getChatId() == event) {
                    hangUp(19);
                    SoundPlayer.release();
                }
            }
        }
    };
    /**
     * Created once in the constructor and passed to setParameters each time RTC is enabled, for
     * outgoing and incoming calls alike.
     */
    private AVChatParameters avChatParameters;

    Observer<Integer> autoHangUpObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer event) { // 本地来电时自动挂断音视频
            SoundPlayer.release();
            hangUp(6);
        }
    };
    private AVChatCallback<AVChatData> callCallback = new AVChatCallback<AVChatData>() {
        @Override
        public void onSuccess(AVChatData val) {
            // On success the 40-second unanswered timer starts and the returned data becomes
            // chatData, so later hang-ups target this chat id. The connecting tone is then
            // replaced by the ringback.
            scheduleAutoHangUp();// 启动未接听自动挂断
            isCallEstablish.set(true);
            chatData = val;
            SoundPlayer.release();
            SoundPlayer.addresource(R.raw.avchat_ring,null);
            // Video calls enter OUTGOING_VIDEO_CALLING again here, which repeats the
            // wait-for-answer UI; audio calls rely only on the transition made in onComplete.
            if(chatType == AVChatType.VIDEO)
                onCallStateChange(CallStateEnum.OUTGOING_VIDEO_CALLING);
        }

        @Override
        public void onFailed(int code) {
            SoundPlayer.release();
            // Known codes map to specific toasts, and any other code shows a generic failure and
            // is logged; every failure then ends with code 19.
            if (code == 403) {
                ToastUtil.showToast("暂无权限，请开通视频服务");
            } else if (code == 404) {
                ToastUtil.showToast("对方不在线");
            } else if (code == 1000) {
                ToastUtil.showToast("本地发生了一个异常，请稍后再试");
            } else if (code == 415) {
                ToastUtil.showToast("还没有连接网络");
            } else if (code == 503) {
                ToastUtil.showToast("服务器正忙");
            } else if (code == 11001) {
                ToastUtil.showToast("对方不在");
            } else {
                ToastUtil.showToast("发起通话失败");
                LogUtil.i("voip", code+"");
            }
            hangUp(19);
        }

        @Override
        public void onException(Throwable exception) {
            LogUtil.i("voip", exception.toString()+"");
            // An exception ends with code 10, which makes hangUp send chat id 0.
            hangUp(10);
        }
    };
    /**
     * 接听
     */
    private AVChatCallback<Void> acceptCallback = new AVChatCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            // Success only marks the call as established; onCallEstablished later moves the state
            // to AUDIO or VIDEO.
            isCallEstablish.set(true);
            SoundPlayer.release();
        }
        @Override
        public void onFailed(int code) {
            // Failure goes through onHangUp, which picks code 2 or 20 from isCallEstablish.
            SoundPlayer.release();
            ToastUtil.showToast("接听失败");
            onHangUp();
        }

        @Override
        public void onException(Throwable exception) {
            SoundPlayer.release();
            ToastUtil.showToast("接听失败");
            onHangUp();
        }
    };

    /**
     * 挂断
     */
    private AVChatCallback<Void> hangUpCallback = new AVChatCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            // hangUp does its local teardown synchronously and does not wait for this
            // acknowledgement.
            SoundPlayer.release();
        }

        @Override
        public void onFailed(int code) {
            if(code == -1){
                SoundPlayer.release();
                LogUtil.i("CHAT",code+"");
                if(11001 == code){
                    ToastUtil.showToast("对方不在线!");
                    onHangUp();
                }
            }

        }

        @Override
        public void onException(Throwable exception) {
            SoundPlayer.release();
            LogUtil.i("chat_exception", exception+"");
        }
    };

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // A status for which wontAutoLogin is true ends any call through onHangUp.
            if (code.wontAutoLogin()) {
                SoundPlayer.release();
                onHangUp();
            }
        }
    };

    /**
     * Built when the field is initialised, with this presenter passed as both arguments.
     * onCallStateChange ignores every transition while this is null.
     */
    @Nullable
    private CallViewContainer callView = new CallViewContainerImpl(this, this);

    /**
     * Order matters: observers are registered first, avChatParameters must exist before
     * applyAVChatParameters writes into it, and initReceiver must load the settings before they
     * are applied. maxVolume is read once here and applied when the state enters VIDEO.
     */
    public VoipCallPresenter() {
        observeCallbacks(true);
        avChatParameters = new AVChatParameters();
        maxVolume = SoundPlayer.getMaxValue(SmartApplication.application, 0);
        initReceiver();
        applyAVChatParameters();
    }

    @Override
    public CallStateEnum getCallingState() {
        // Returns the last state stored by onCallStateChange, or INVALID when onDestroy has reset
        // it directly.
        return callState;
    }

    /**
     * 实例化receiver
     */
    private void initReceiver() {
        // Besides creating the receiver and its volume-change filter, this method also loads the
        // settings, so the constructor depends on it running before applyAVChatParameters.
        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        loadSettings(PreferenceManager.getDefaultSharedPreferences(SmartApplication.application));
    }

    /**
     * The same method registers with true from the constructor and unregisters with false from
     * onDestroy. Unregistration matches because the same observer instances are passed both times.
     */
    private void observeCallbacks(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);

        AVChatManager.getInstance().observeAVChatState(this, register);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpObserver, register);
    }

    /**
     * 会话参数配置（音视频参数配置）
     */
    private void loadSettings(SharedPreferences pref) {
        // List preferences are stored as strings and parsed with Integer.parseInt; these values
        // have no digit check before parsing.
        cropRatio = Integer.parseInt(pref.getString(
                SmartApplication.application.getString(R.string.nrtc_setting_vie_crop_ratio_key), "0"));
        rotationEnabled = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_vie_rotation_key), true);
        videoQuality = Integer.parseInt(pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_vie_quality_key), "0"));

        // 其他选项
        recordAudio = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_other_server_record_audio_key), false);
        recordVideo = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_other_server_record_video_key), false);
        frontCameraEnabled = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_vie_default_front_camera_key), true);
        callProximityEnabled = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_voe_call_proximity_key), true);


        // 视频相关配置
        hwEncoderMode = Integer.parseInt(pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_vie_hw_encoder_key), "0"));
        hwDecoderMode = Integer.parseInt(pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_vie_hw_decoder_key), "0"));
        fpsReported = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_vie_fps_reported_key), true);

        // 音频相关配置
        aecMode = Integer.parseInt(pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_voe_audio_aec_key), "2"));
        nsMode = Integer.parseInt(pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_voe_audio_ns_key), "2"));

        String strMaxBitrate = pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_vie_max_bitrate_key), "0");
        // This guard and the two below turn an empty or non-digit string into 0. For example,
        // "512" parses to 512, while "-1" and "abc" both become 0. The isEmpty test is needed
        // because isDigitsOnly returns true for an empty string.
        maxBitrate = Integer.parseInt((!TextUtils.isDigitsOnly(strMaxBitrate) || TextUtils.isEmpty(strMaxBitrate)) ? "0" : strMaxBitrate);

        String strDefaultRotation = pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_other_device_default_rotation_key), "0");
        defaultRotation = Integer.parseInt((!TextUtils.isDigitsOnly(strDefaultRotation) || TextUtils.isEmpty(strDefaultRotation)) ? "0" : strDefaultRotation);
        String strFixedOffset = pref.getString(SmartApplication.application.getString(R.string.nrtc_setting_other_device_rotation_fixed_offset_key), "0");
        rotationFixedOffset = Integer.parseInt((!TextUtils.isDigitsOnly(strFixedOffset) || TextUtils.isEmpty(strFixedOffset)) ? "0" : strFixedOffset);
        highQualityAudio = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_voe_high_quality_key), false);
        dtxEnabled = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_voe_dtx_key), true);
        webrtcCompatEnabled = pref.getBoolean(SmartApplication.application.getString(R.string.nrtc_setting_other_webrtc_compat_key), true);
    }

    @Override
    public void createCameraCapturer() {
        // Repeated calls reuse the first capturer and hand it to the SDK again, because each new
        // call enables video again.
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
        }
        AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
    }

    @Override
    public void switchCamera() {
        // Does nothing until createCameraCapturer has run.
        if (cameraCapturer != null)
            cameraCapturer.switchCamera();
    }

    private void applyAVChatParameters() {
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, callProximityEnabled);
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, cropRatio);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, rotationEnabled);
        avChatParameters.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, recordAudio);
        avChatParameters.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, recordVideo);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, frontCameraEnabled);
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, videoQuality);
        avChatParameters.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, fpsReported);
        avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_DEFAULT_ROTATION, defaultRotation);
        avChatParameters.setInteger(AVChatParameters.KEY_DEVICE_ROTATION_FIXED_OFFSET, rotationFixedOffset);

        // Max Bit rate.
        if (maxBitrate > 0) {
            avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_MAX_BITRATE, maxBitrate * 1024);
        }
        // Voice Fine Tune.
        switch (aecMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_disable");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER, "audio_effect_mode_platform_builtin_priority");
                break;
        }
        switch (nsMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_disable");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_sdk_builtin_priority");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR, "audio_effect_mode_platform_builtin_priority");
                break;
        }
        switch (hwEncoderMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_auto");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_software");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_ENCODER_MODE, "media_codec_hardware");
                break;
        }
        switch (hwDecoderMode) {
            case 0:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_auto");
                break;
            case 1:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_software");
                break;
            case 2:
                avChatParameters.setString(AVChatParameters.KEY_VIDEO_DECODER_MODE, "media_codec_hardware");
                break;
        }

        // Automatic gain control, high-quality audio and DTX get fixed off values here, and the
        // multi-mode user role and frame filter format get fixed integers, whatever was loaded.
        avChatParameters.setString(AVChatParameters.KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL, "audio_effect_mode_disable");
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, false);
        avChatParameters.setBoolean(AVChatParameters.KEY_AUDIO_DTX_ENABLE, false);

        avChatParameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        avChatParameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_FILTER_FORMAT, 1);
    }

    private void ensureHandler() {
        if (handler == null)
            handler = new Handler();
    }

    /**
     * 取消自动挂断
     */
    private void cancelAutoHangUp() {
        ensureHandler();
        if (handler != null) {
            handler.removeCallbacks(autoHangUpTask);
        }
    }

    /**
     * 启动未接听自动挂断
     */
    private void scheduleAutoHangUp() {
        ensureHandler();
        if (handler != null) {
            handler.removeCallbacks(autoHangUpTask);
            // Removing the task first makes a second call restart the 40000 ms countdown instead
            // of queuing two hang-ups.
            handler.postDelayed(autoHangUpTask, 40000L);
        }
    }



    @Override
    public void bindingViopView(FrameLayout frameLayout) {
        if(callView != null)
            callView.bindingViopView(frameLayout);
    }

    @Override
    public void onAudioClick() {
        // Both buttons pass an empty id; the callee that call2 dials comes from getAccId, not from
        // this argument.
        outGoingCalling("",AVChatType.AUDIO);
    }

    @Override
    public void onVideoClick() {
        outGoingCalling("",AVChatType.VIDEO);
    }

    @Override
    public void setAVChatData(AVChatData data) {
        // Must run before receiveInComingCall, otherwise accept2 is never sent.
        chatData = data;
    }

    @Override
    public void onComplete() {
        // If the state has fallen back to INVALID since outGoingCalling, for example after a
        // hang-up, this only stops the connecting tone and does not dial.
        if(callState == CallStateEnum.INVALID) {
            SoundPlayer.release();
            return;
        }
        delayClick();
        // The notify option carries a push sound name and the JSON from getExtendMessage, which
        // holds the caller's nickname and picture.
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        notifyOption.pushSound = "video_chat_tip_receiver.aac";
        notifyOption.apnsInuse = true;
        notifyOption.extendMessage = getExtendMessage().toJSONString();
        AVChatManager.getInstance().call2(getAccId(), chatType, notifyOption, callCallback);

        // callState is still the CONNECTING state set by outGoingCalling, and that decides which
        // outgoing state follows; video also starts the preview again.
        if (callState == CallStateEnum.AUDIO_CONNECTING) {
            onCallStateChange(CallStateEnum.OUTGOING_AUDIO_CALLING);
        } else if (callState == CallStateEnum.VIDEO_CONNECTING) {
            AVChatManager.getInstance().startVideoPreview();
            onCallStateChange(CallStateEnum.OUTGOING_VIDEO_CALLING);
        }

    }

    @Override
    public void receiveInComingCall(){
        // The state moves to AUDIO or VIDEO first, so the VIDEO check below sets up the camera
        // only for video calls. From any other state callState stays unchanged and no video is
        // enabled.
        if (callState == CallStateEnum.INCOMING_AUDIO_CALLING) {
            onCallStateChange(CallStateEnum.AUDIO);
        }else if(callState == CallStateEnum.INCOMING_VIDEO_CALLING){
            onCallStateChange(CallStateEnum.VIDEO);
        }

        // Engine setup matches outGoingCalling: enable RTC, hook leave events, then apply the
        // stored parameters.
        AVChatManager.getInstance().enableRtc();
        RtcEngineHook.install();
        RtcEngineHook.onLeaveObserver = onLeaveListener;
        AVChatManager.getInstance().setParameters(avChatParameters);
        if (callState == CallStateEnum.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            createCameraCapturer();
            AVChatManager.getInstance().startVideoPreview();
        }

        // accept2 needs the chat id stored by setAVChatData; without it the UI still moves on, but
        // no accept is sent.
        if (chatData != null) { // 接听
            AVChatManager.getInstance().accept2(chatData.getChatId(), acceptCallback);
        }

        SoundPlayer.release();
    }

    /**
     * 挂断
     */
    @Override
    public void onHangUp() {
        // Picks code 2 once the call counts as established and 20 before that; both codes make
        // hangUp send the stored chat id.
        if(isCallEstablish.get()){
            hangUp(2);
        }else {
            hangUp(20);
        }

    }

    /**
     * synchronized, so hang-ups triggered by observers, the timer and the user run one at a time
     * on this instance.
     */
    @Override
    synchronized public void hangUp(int state) {

        // Only an established video call clears the flag here and stops the preview; stop clears
        // isCallEstablish in every other case.
        if(isCallEstablish.get()) {
            if (callState == CallStateEnum.VIDEO) {
                isCallEstablish.set(false);
                AVChatManager.getInstance().stopVideoPreview();
                localRenderer = null;
                remoteRenderer = null;
            }
        }

        if (callState == CallStateEnum.OUTGOING_AUDIO_CALLING
         || callState == CallStateEnum.OUTGOING_VIDEO_CALLING
         || callState == CallStateEnum.INCOMING_AUDIO_CALLING
         || callState == CallStateEnum.INCOMING_VIDEO_CALLING) {
            // 拨打方点击挂断
        }

        // Codes 2, 20 and 19 hang up the stored chat id, while any other code, or a null chatData,
        // sends id 0. For an established audio call, onHangUp passes 2, so hangUp2 receives
        // chatData's id.
        if((state == 2
                || state == 20
                || state == 19)
                && chatData != null){
            AVChatManager.getInstance().hangUp2(chatData.getChatId(), hangUpCallback);
        }else {
            AVChatManager.getInstance().hangUp2(0, hangUpCallback);
        }
        LogUtil.e("rtcLog","关闭音视频引擎" + isCallEstablish.get());
        // The engine is always disabled and the leave hook cleared, so the hook no longer calls
        // onHangUp.
        AVChatManager.getInstance().disableRtc();
        RtcEngineHook.onLeaveObserver = null;

        // Codes 22 and 23 leave the busy or reject tone playing.
        if(state != 23 && state != 22)
            SoundPlayer.release();
        // The INVALID transition, which calls callView.finish, is made only when isFinish returns
        // false; stop runs either way.
        if(!isFinish())
            onCallStateChange(CallStateEnum.INVALID);
        stop();
    }

    @Override
    public void onCallStateChange(CallStateEnum callState) {
        if(callView == null) return;
        // The state is stored only when callView exists, before any of the cases below run.
        this.callState = callState;
        switch (callState) {
            case INVALID:
                callView.finish();
                break;
            case OUTGOING_AUDIO_CALLING:
            case OUTGOING_VIDEO_CALLING:
                setSwitchVideo(false);
                showOutNotify(R.string.wait_accept);
                break;
            case INCOMING_AUDIO_CALLING:
                // Incoming states start the 40-second timer and the ringtone; entering AUDIO or
                // VIDEO cancels the timer.
                scheduleAutoHangUp();
                SoundPlayer.addresource(R.raw.avchat_ring,null);
                callView.dialInView(dialInView());
                setSwitchVideo(false);
                showInNotify(R.string.ec_voip_invited_voice_tip);
                break;
            case INCOMING_VIDEO_CALLING:
                scheduleAutoHangUp();// 启动未接听自动挂断
                SoundPlayer.addresource(R.raw.avchat_ring,null);
                callView.dialInView(dialInView());
                setSwitchVideo(false);
                showInNotify(R.string.str_tips_wait_inviting);
                break;
            case AUDIO:
                cancelAutoHangUp();
                callView.dialOutView(dialOutView());
                setSwitchVideo(false);
                hideNotify();
                // Entering AUDIO sets both audio directions to unmuted, although the remote call
                // is a no-op until remoteAccount is known.
                muteLocalAudio(false);
                muteRemoteAudio(false);
                startTime(true,CallStateEnum.AUDIO);
                break;
            case VIDEO:
                cancelAutoHangUp();
                callView.dialVideoView(dialVideoView());
                // Entering VIDEO applies the volume read in the constructor, builds the renderers
                // with local on top and switches to the speaker.
                setMaxVideoVolume(maxVolume);
                startTime(true,CallStateEnum.VIDEO);
                initAllSurfaceView(true);
                setSpeaker(true);
                break;
            case AUDIO_CONNECTING:
            case VIDEO_CONNECTING:
                // CONNECTING marks the call as established before any answer, so a hang-up in this
                // phase goes through code 2.
                isCallEstablish.set(true);
                callView.dialOutView(dialOutView());
                showOutNotify(R.string.ec_voip_call_connecting_server);
                break;
        }

    }

    /**
     * 设置本地渲染屏幕
     */
    @Override
    public void initAllSurfaceView(boolean localOnTop) {
        // No renderer is built until onUserJoined has set remoteAccount.
        if (TextUtils.isEmpty(remoteAccount)) {
            return;
        }
        this.localOnTop = localOnTop;
        LinearLayout small = getSmallVideoLayout(); // 获取小屏幕布局
        if (small != null) {
            small.removeAllViews();
            if (localRenderer == null) {
                localRenderer = createRenderer();
            }
            AVChatManager.getInstance().setupLocalVideoRender(localRenderer, false, 2);
            // The renderer shown in the small layout must be the media overlay, so the local
            // renderer gets the overlay when localOnTop is true and the remote one gets it
            // otherwise.
            localRenderer.setZOrderMediaOverlay(localOnTop);
        }

        LinearLayout large = getLargeVideoLayout();
        if (large != null) {
            large.removeAllViews();
            if (remoteRenderer == null) {
                remoteRenderer = createRenderer();
            }
            AVChatManager.getInstance().setupRemoteVideoRender(remoteAccount, remoteRenderer, false, 2);
            remoteRenderer.setZOrderMediaOverlay(!localOnTop);//true的话层叠在surfaceview原来surface上面，二false的话，当前的surface会被遮掩
        }


        // If either layout is missing, the renderers stay bound to the SDK but are not added to
        // any view.
        if (small == null || large == null || localRenderer == null || remoteRenderer == null)
            return;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Both layouts were cleared above, so flipping localOnTop moves each renderer into the
        // other container; with false, remote goes in small and local in large.
        small.addView(localOnTop ? localRenderer : remoteRenderer, params);
        large.addView(localOnTop ? remoteRenderer : localRenderer, params);

        // 本地视频关闭时，本地画面所在的布局显示黑色背景
        if (isLocalVideoMuted()) {
            if(localOnTop) {
                small.setBackgroundColor(Color.BLACK);
                large.setBackground(null);
            }else{
                small.setBackground(null);
                large.setBackgroundColor(Color.BLACK);
            }
        } else {
            small.setBackground(null);
            large.setBackground(null);
        }
    }

    private AVChatSurfaceViewRenderer createRenderer() {
        return new AVChatSurfaceViewRenderer(SmartApplication.application);
    }


    /**
     * 获取是否在外放状态
     */
    @Override
    public boolean speakerEnabled() {
        return AVChatManager.getInstance().speakerEnabled();
    }

    /**
     * 获取是否在麦克风静音状态
     */
    @Override
    public boolean isLocalAudioMuted(){
        return AVChatManager.getInstance().isLocalAudioMuted();
    }
    /**
     * 获取对方音频是否静音
     */
    @Override
    public boolean isRemoteAudioMuted(){
        if(TextUtils.isEmpty(remoteAccount)) return false;
        return AVChatManager.getInstance().isRemoteAudioMuted(remoteAccount);
    }

    @Override
    public boolean isLocalVideoMuted(){
        // Without a remote account this reports unmuted, even though it queries local video.
        if(TextUtils.isEmpty(remoteAccount)) return false;
        return AVChatManager.getInstance().isLocalVideoMuted();
    }

    @Override
    public void muteLocalAudio(boolean mute) {//关闭麦克风、打开麦克风
        // The UI is updated from the state the SDK reports after the change, not from the
        // argument.
        AVChatManager.getInstance().muteLocalAudio(mute);
        changeMuteLocalAudioUI(isLocalAudioMuted());
    }

    /**
     * 处理关闭麦克风
     */
    @Override
    public void muteLocalAudio() {
        muteLocalAudio(!isLocalAudioMuted());

    }

    /**
     * 设置是否外放
     */
    @Override
    public void changeMuteSpeaker() {
        // speakerEnabled is read again after the change so the UI shows the SDK's actual state.
        setSpeaker(!speakerEnabled());
        changeVolumeUI(speakerEnabled());
    }

    /**
     * 处理关闭对方音频
     */
    @Override
    public void muteRemoteAudio(boolean mute) {
        // Before a remote user has joined, this does nothing, and the UI is not updated.
        if (TextUtils.isEmpty(remoteAccount))
            return;
        AVChatManager.getInstance().muteRemoteAudio(remoteAccount, mute);
        changeVideoingAudioUI(isRemoteAudioMuted());
    }

    /**
     * 处理取消/添加声音
     */
    @Override
    public void muteRemoteAudio() {
        muteRemoteAudio(!isRemoteAudioMuted());
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        AVChatManager.getInstance().muteLocalVideo(mute);
    }

    @Override
    public void muteRemoteVideo(boolean mute) {
        if (TextUtils.isEmpty(remoteAccount))
            return;
        AVChatManager.getInstance().muteRemoteVideo(remoteAccount, mute);
    }

    @Override
    public void setSpeaker(boolean enable) {
        AVChatManager.getInstance().setSpeaker(enable);
    }

    @Override
    public void switchRender() {
        // Rebuilds both layouts with the opposite localOnTop value.
        if (TextUtils.isEmpty(remoteAccount))
            return;
        initAllSurfaceView(!localOnTop);
    }

    @Override
    public void closeRender() {
        // Passing null detaches both renderers from the SDK without destroying them, so onResume
        // can attach them again.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        AVChatManager.getInstance().setupRemoteVideoRender(remoteAccount, null, false, 0);
    }

    /**
     * 暂停时断开视频渲染器
     */
    @Override
    public void onPause() {
        closeRender();
    }

    /**
     * 恢复时重新设置本地渲染与对方渲染
     */
    @Override
    public void onResume() {
       // Reuses the saved localOnTop, so a swap made before the pause is kept.
       initAllSurfaceView(localOnTop);

    }


    /**
     * 取消时间的更新
     * 取消通话开屏
     * 置空变量
     * 结束通话界面
     */
    @Override
    public void stop() {
        // Clears the established flag and returns SoundPlayer to the music stream that
        // onCallEstablished switched away from. Errors from releaseScreen are caught so that
        // remoteAccount is still cleared and the activity finished.
        isCallEstablish.set(false);
        SoundPlayer.setStreamType(AudioManager.STREAM_MUSIC);
        startTime(false,null);
        try {
            CommonUtil.releaseScreen(SmartApplication.application.getLastActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        remoteAccount = null;
        viopActivityfinish();
    }

    @Override
    public void outGoingCalling(String id, AVChatType accountType) {
        // The screen turned on here is released again in stop.
        CommonUtil.fireScreen(SmartApplication.application.getLastActivity());
        SoundPlayer.addresource(R.raw.avchat_connecting,this);
        chatType = accountType;

        // Engine setup must come before the CONNECTING state. For video, enableVideo, the capturer
        // and the preview also come before the state change; any other type leaves RTC enabled
        // with no state change.
        AVChatManager.getInstance().enableRtc();
        RtcEngineHook.install();
        RtcEngineHook.onLeaveObserver = onLeaveListener;
        AVChatManager.getInstance().setParameters(avChatParameters);
        if (accountType == AVChatType.AUDIO) {
            onCallStateChange(CallStateEnum.AUDIO_CONNECTING);
        } else if (accountType == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            createCameraCapturer();
            AVChatManager.getInstance().startVideoPreview();
            onCallStateChange(CallStateEnum.VIDEO_CONNECTING);
        }
    }

    @Override
    public JSONObject getExtendMessage(){
        // Serialised into the notify option in onComplete; isShop is always the string YES.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nickName", AppPreferences.getName());
        jsonObject.put("imgPic", AppPreferences.getHeadImage());
        jsonObject.put("isShop","YES");
        return jsonObject;
    }

    /**
     * 停掉定时挂断
     * 将通话状态置为无效
     * 释放音频资源
     * 置空本地渲染、远程渲染
     * 注销回调监听
     */
    @Override
    public void onDestroy() {
        // Does not hang up or disable RTC. It stops the timer and sets the state directly,
        // bypassing onCallStateChange, so callView.finish is not called here; it then unregisters
        // every observer.
        cancelAutoHangUp();//停掉定时挂断
        if (callState != CallStateEnum.INVALID) {
            callState = CallStateEnum.INVALID;//将通话状态置为无效
        }
        SoundPlayer.release();// 释放音频
        localRenderer = null;
        remoteRenderer = null;
        observeCallbacks(false);
    }

    @Override
    public void onUserJoined(String account) {
        // Each join stores the account and builds the surfaces with local on top, for audio calls
        // as well as video.
        this.remoteAccount = account;
        initAllSurfaceView(true);
    }

    @Override
    public void onUserLeave(String account, int event) {

    }

    @Override
    public void onCallEstablished() {
        // Playback switches to the voice-call stream at maximum volume, then chatData's type picks
        // AUDIO or VIDEO. Without chatData no state change happens.
        SoundPlayer.setStreamType(AudioManager.STREAM_VOICE_CALL);
        SoundPlayer.setMaxVolume(SmartApplication.application, AudioManager.STREAM_VOICE_CALL);//设置成最大音量
        SoundPlayer.release();
        if (chatData != null){
            if(chatData.getChatType() == AVChatType.VIDEO) {
                onCallStateChange(CallStateEnum.VIDEO);
            }else if(chatData.getChatType() == AVChatType.AUDIO){
                onCallStateChange(CallStateEnum.AUDIO);
            }
        }
    }

    /**
     * 网络通话类型改变通知，WIFI/2G/3G/4G
     */
    @Override
    public void onConnectionTypeChanged(int netType) {

    }


    /**
     * 当某一视频帧可用时触发
     */
    @Override
    public void onFirstVideoFrameAvailable(String account) {
    }


    /**
     * 在用户第一次渲染一帧视频图像时回调
     */
    @Override
    public void onFirstVideoFrameRendered(String user) {

    }


    /**
     * Returns true without touching the frame.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return true;
    }

    /**
     * 音频播放/录制设备变更状态反馈
     *
     */
    @Override
    public void onAudioDeviceChanged(int device) {
    }

    @Override
    public void onAudioMixingEvent(int event) {
    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
    }

    @Override
    public void onLiveEvent(int event) {

    }

    /**
     * Leaving the channel is handled through RtcEngineHook's leave observer, not here.
     */
    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    /**
     * Returns true without touching the frame.
     */
    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return true;
    }

    @Override
    public void onVideoFrameResolutionChanged(String account,int width, int height, int rotate) {
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when every condition holds: the volume-change action, chatType VIDEO, an
            // existing view, an established call and the VIDEO state.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION") && chatType == AVChatType.VIDEO && callView != null && isCallEstablish.get() && callState == CallStateEnum.VIDEO) {
                // A volume of 0 is raised to 1 and remote audio unmuted, so the control never
                // leaves the call silent; the view then shows the current value.
                if (getSeeKBarValue() == 0) {
                    SoundPlayer.setValue(SmartApplication.application, 1);
                    muteRemoteAudio(false);
                }
                callView.setVideoVolume(SoundPlayer.getValue(SmartApplication.application));
            }
        }
    }
}
