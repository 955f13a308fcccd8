/*
 * Runs one audio or video call screen as the CallView for a CallPresenter2, which makes the call
 * decisions while this activity handles the UI. onCreate creates the presenter before
 * setContentView, so the onContentChanged callback that setContentView triggers already finds a
 * presenter. applyCallConfig then reads the intent: an outgoing call takes the peer's details from
 * extras and starts dialing, while an incoming call takes them from the AVChatData extra JSON and
 * hands the call state to the presenter. The presenter calls back into the init/fill view methods,
 * startTime and the notify and mute methods. Button taps arrive through onClick and are turned
 * into presenter calls, and hanging up is paired with finish.
 */
package com.velteza.smartlife.seller.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.call.CallView;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.ui.presenter.CallPresenter2;
import com.velteza.smartlife.seller.ui.presenter.ViopPresenter;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.PermissionRequest;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.view.AvatarImageView;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.squareup.picasso.Picasso;

public class VoipActivity extends BaseActivity implements CallView {
    /**
     * Null only if construction fails; every use except onBackPressedSupport checks it first.
     */
    @Nullable
    private ViopPresenter presenter;
    public boolean mIncomingCall = false;
    /**
     * Call type value: for outgoing calls it comes from the KEY_CALL_TYPE extra (-1 if missing),
     * for incoming calls from AVChatData's chat type. disconnectServer compares it with
     * AVChatType.AUDIO.
     */
    public int state;
    Boolean permissionGranted;
    public String receiverId;
    public String otherNickName; // 呼叫方昵称
    public String otherHeadIco;  // 呼叫方图像
    public AVChatNotifyOption extendMessage;  // 自定义扩展消息
    private TextView negativeCallpeopleText, negativeNoticeTips;
    private TextView positiveCallpeopleText, positiveNoticeTips;
    private TextView videoingCallpeopleText;
    private FrameLayout voipFrame;
    /**
     * Set from the "CallStateEnum" extra in applyCallConfig and cleared in onDestroy. onClick uses
     * it to tell an incoming audio call from an incoming video call.
     */
    public CallStateEnum callStateEnum;
    private ImageView negativeVideoStopButton;
    private ImageView negativeVideoAcceptButton;
    private ImageView positiveStopButton;
    private ImageView videoingStopButton;
    private AvatarImageView negativeAvatar, positiveAvatar, videoingAvatar;
    private Chronometer positiveChronometer;
    private ImageButton speakingSwitch;
    private ImageButton volumeSwitch;
    private ImageView videoingVideoIcon;
    private Chronometer videoChronometer;
    private ImageButton cameraSwitch;
    private ImageButton videoingAudioSwitch;
    private LinearLayout smallVideoLayout;
    private LinearLayout largeVideoLayout;
    private AVChatData avChatData;

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // callStateEnum is cleared, then the presenter is released and the call is hung up, so
        // leaving the screen by any path ends the call.
        super.onDestroy();
        callStateEnum = null;
        if (presenter != null) {
            presenter.onDestroy();
            presenter.onHangUp();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Unlike the other handlers, this one calls the presenter with no null check.
        presenter.onHangUp();
        finish();
        super.onBackPressedSupport();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //消失全局变亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Runs on every resume, not just at creation.
        CommonUtil.light(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the presenter exists when onContentChanged runs
        // during layout inflation.
        presenter = new CallPresenter2(this);
        setContentView(R.layout.activity_voip);
        //全局变亮,保持屏幕明亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Called after the keep-screen-on flag is set. onStop clears that flag again.
        applyCallConfig();
        CommonUtil.light(this);
    }

    /**
     * 解析Intent Extra
     */
    private void applyCallConfig() {
        // With no presenter or no extras nothing is configured, and the screen shows no call.
        if (presenter != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                return;
            }
            // A missing extra falls back to INVALID, which matches neither branch below, so
            // nothing more is read.
            callStateEnum = CallStateEnum.getCallStateEnum(bundle.getInt("CallStateEnum", CallStateEnum.INVALID.getValue()));
            avChatData = (AVChatData) getIntent().getSerializableExtra("KEY_CALL_CONFIG");
            // Outgoing call: the peer's account, call type, nickname and avatar come from plain
            // extras, and the presenter then dials audio or video to match.
            if (callStateEnum == CallStateEnum.AUDIO_CONNECTING || callStateEnum == CallStateEnum.VIDEO_CONNECTING) {
                receiverId = getIntent().getStringExtra("voip");
                state = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
                otherNickName = getIntent().getStringExtra("name");
                otherHeadIco = getIntent().getStringExtra("ico");
                if (callStateEnum == CallStateEnum.AUDIO_CONNECTING) {
                    presenter.onAudioClick();
                } else {
                    presenter.onVideoClick();
                }
            } else if (callStateEnum == CallStateEnum.INCOMING_AUDIO_CALLING || callStateEnum == CallStateEnum.INCOMING_VIDEO_CALLING) {
                // Incoming call: the peer details come from the AVChatData extra JSON, so that
                // extra must be present and must parse as JSON here.
                String jsonExtra = avChatData.getExtra();
                // When the JSON has a "type" key, the nickname is passed through
                // CommonUtil.unicodeToString before use; otherwise it is used as stored.
                if (JSONObject.parseObject(jsonExtra).containsKey("type")) {
                    otherNickName = CommonUtil.unicodeToString(JSONObject.parseObject(jsonExtra).getString("nickName"));
                } else {
                    otherNickName = JSONObject.parseObject(jsonExtra).getString("nickName");
                }
                otherHeadIco = JSONObject.parseObject(jsonExtra).getString("imgPic");
                state = avChatData.getChatType().getValue();
                receiverId = avChatData.getAccount();
                // The call data must reach the presenter before the state change, so it can answer
                // or reject this specific call.
                presenter.setAVChatData(avChatData);
                presenter.onCallStateChange(callStateEnum);
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (presenter != null) {
            presenter.onContentChanged();
        }
    }

    @Override
    public void initView() {
        voipFrame = (FrameLayout) findViewById(R.id.fl_voip);
        if (presenter != null) {
            presenter.bindingViopView(voipFrame);
        }
    }

    @Override
    public String getAccId() {
        // The peer's account: the "voip" extra for outgoing calls, or AVChatData's account for
        // incoming ones.
        return receiverId;
    }

    @Override
    public void delayClick() {
        if (positiveStopButton != null) {
            positiveStopButton.setOnClickListener(null);
            positiveStopButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    positiveStopButton.setOnClickListener(VoipActivity.this);
                }
            }, 500);
        }
        if (videoingStopButton != null) {
            videoingStopButton.setOnClickListener(null);
            videoingStopButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoingStopButton.setOnClickListener(VoipActivity.this);
                }
            }, 500);
        }
    }

    /**
     * 申请权限
     */
    private void requestCallPermissions(final String[] permissions) {
        // Always uses request code 1, so the result goes to onRequestPermissionsResult.
        PermissionRequest.with(this)
                .addRequestCode(1)
                .permissions(permissions)
                .request();
    }

    /**
     * 请求权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any single denied permission counts as a denial. An empty grantResults array also
        // counts as a denial.
        permissionGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) permissionGranted = false;
        }
        // The permission request only happens when answering an incoming call, so on success the
        // call is answered. Any denial hangs up and closes the screen.
        if (permissionGranted) {
            if (presenter != null) {
                presenter.receiveInComingCall();
            }
        } else {
            if (presenter != null) {
                presenter.onHangUp();
            }
            finish();
        }
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void initDialInView(ViewGroup view) {
        // Views for an incoming call. Accept and reject both route to onClick.
        negativeVideoStopButton = (ImageView) view.findViewById(R.id.negative_video_stop);
        negativeVideoAcceptButton = (ImageView) view.findViewById(R.id.negative_video_accept);
        negativeCallpeopleText = (TextView) view.findViewById(R.id.negative_callpeople_tv);
        negativeNoticeTips = (TextView) view.findViewById(R.id.negative_notice_tips);
        negativeAvatar = (AvatarImageView) view.findViewById(R.id.negative_callpeople_rv);
        negativeVideoStopButton.setOnClickListener(this);
        negativeVideoAcceptButton.setOnClickListener(this);
    }

    @Override
    public void fillDialInView() {
        // An avatar URL, if present, is loaded with a placeholder image also shown on error.
        // Without a URL the avatar shows the nickname's first character on a blue background.
        negativeCallpeopleText.setText(otherNickName);
        if (!TextUtils.isEmpty(otherHeadIco)) {
            Picasso.with(SmartApplication.application).load(CommonUtil.getImg(otherHeadIco)).placeholder(R.mipmap.ic_placepersonimg).error(R.mipmap.ic_placepersonimg).into(negativeAvatar);
        } else {
            negativeAvatar.setTextAndColor(otherNickName.substring(0, 1), Color.parseColor("#FF2195F2"));
        }
    }

    @Override
    public void initDialOutView(ViewGroup view) {
        positiveStopButton = (ImageView) view.findViewById(R.id.positive_stop);
        positiveCallpeopleText = (TextView) view.findViewById(R.id.positive_callpeople_tv);
        positiveNoticeTips = (TextView) view.findViewById(R.id.positive_notice_tips);
        positiveAvatar = (AvatarImageView) view.findViewById(R.id.positive_callpeople_rv);
        positiveChronometer = (Chronometer) view.findViewById(R.id.positive_chronometer);
        speakingSwitch = (ImageButton) view.findViewById(R.id.speaking_switch);
        volumeSwitch = (ImageButton) view.findViewById(R.id.volume_switch);
        // The speaker and mute buttons start hidden; startTime(true) shows them once the call
        // connects.
        speakingSwitch.setVisibility(View.GONE);
        volumeSwitch.setVisibility(View.GONE);
        speakingSwitch.setBackgroundResource(R.mipmap.speak_on);
        volumeSwitch.setBackgroundResource(R.mipmap.audio_off);
        positiveStopButton.setOnClickListener(this);
        speakingSwitch.setOnClickListener(this);
        volumeSwitch.setOnClickListener(this);
    }

    @Override
    public void fillDialOutView() {
        positiveCallpeopleText.setText(otherNickName);
        if (!TextUtils.isEmpty(otherHeadIco)) {
            Picasso.with(SmartApplication.application).load(CommonUtil.getImg(otherHeadIco)).placeholder(R.mipmap.ic_placepersonimg).error(R.mipmap.ic_placepersonimg).into(positiveAvatar);
        } else {
            positiveAvatar.setTextAndColor(otherNickName.substring(0, 1), Color.parseColor("#FF2195F2"));
        }
    }

    @Override
    public void initDialVideoView(ViewGroup view) {
        // Views for a video call. The small video area is clickable so tapping it swaps the two
        // renders through the presenter.
        videoingVideoIcon = (ImageView) view.findViewById(R.id.videoing_video_icon);
        videoingStopButton = (ImageView) view.findViewById(R.id.videoing_stop);
        videoingCallpeopleText = (TextView) view.findViewById(R.id.videoing_callpeople_tv);
        videoingAvatar = (AvatarImageView) view.findViewById(R.id.videoing_callpeople_rv);
        videoChronometer = (Chronometer) view.findViewById(R.id.chronometer);
        smallVideoLayout = (LinearLayout) view.findViewById(R.id.small_video);
        largeVideoLayout = (LinearLayout) view.findViewById(R.id.large_video);
        cameraSwitch = (ImageButton) view.findViewById(R.id.videoing_camera_switch);
        videoingAudioSwitch = (ImageButton) view.findViewById(R.id.videoing_audio_on_off);
        videoingAudioSwitch.setBackgroundResource(R.mipmap.video_audio_on);
        videoingStopButton.setOnClickListener(this);
        smallVideoLayout.setOnClickListener(this);
        videoingAudioSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
    }

    @Override
    public void fillDialVideoView() {
        videoingCallpeopleText.setText(otherNickName);
        if (!TextUtils.isEmpty(otherHeadIco)) {
            Picasso.with(SmartApplication.application).load(CommonUtil.getImg(otherHeadIco)).placeholder(R.mipmap.ic_placepersonimg).error(R.mipmap.ic_placepersonimg).into(videoingAvatar);
        } else {
            videoingAvatar.setTextAndColor(otherNickName.substring(0, 1), Color.parseColor("#FF2195F2"));
        }
    }

    @Override
    public void changeMuteRemoteAudioUI(boolean onOff) {
        if (volumeSwitch != null) {
            if (onOff) {
                volumeSwitch.setBackgroundResource(R.mipmap.audio_on);
            } else {
                volumeSwitch.setBackgroundResource(R.mipmap.audio_off);
            }
        }
    }

    @Override
    public void changeMuteLocalAudioUI(boolean muteLocal) {
        if (volumeSwitch != null) {
            if (muteLocal) {
                speakingSwitch.setBackgroundResource(R.mipmap.speak_off);
            } else {
                speakingSwitch.setBackgroundResource(R.mipmap.speak_on);
            }
        }
    }

    @Override
    public void changeVolumeUI(Boolean on) {
        if (volumeSwitch == null) {
            return;
        }
        if (on) {
            volumeSwitch.setBackgroundResource(R.mipmap.audio_on);
        } else {
            volumeSwitch.setBackgroundResource(R.mipmap.audio_off);
        }
    }

    @Override
    public void changeVideoingAudioUI(Boolean on) {
        if (videoingAudioSwitch == null) {
            return;
        }
        if (on) {
            videoingAudioSwitch.setBackgroundResource(R.mipmap.video_audio_off);
        } else {
            videoingAudioSwitch.setBackgroundResource(R.mipmap.video_audio_on);
        }
    }

    @Override
    public void startTime(boolean onOff, CallStateEnum callStateEnum) {
        if (callStateEnum == CallStateEnum.AUDIO) {
            if (volumeSwitch != null) {
                volumeSwitch.setOnClickListener(onOff ? this : null);
            }
            if (speakingSwitch != null) {
                speakingSwitch.setOnClickListener(onOff ? this : null);
            }
        }
        if (positiveChronometer != null) {
            positiveChronometer.setVisibility(onOff ? View.VISIBLE : View.GONE);
            if (onOff) {
                positiveChronometer.setBase(SystemClock.elapsedRealtime());
                positiveChronometer.start();
            } else {
                positiveChronometer.stop();
            }
        }
        // Buttons are only ever shown here; a false call does not hide them again.
        if (onOff) {
            if (speakingSwitch != null) {
                speakingSwitch.setVisibility(View.VISIBLE);
            }
            if (volumeSwitch != null) {
                volumeSwitch.setVisibility(View.VISIBLE);
            }
            if (videoingAudioSwitch != null) {
                videoingAudioSwitch.setVisibility(View.VISIBLE);
            }
        }
        if (videoChronometer != null) {
            videoChronometer.setVisibility(onOff ? View.VISIBLE : View.GONE);
            if (onOff) {
                videoChronometer.setBase(SystemClock.elapsedRealtime());
                videoChronometer.start();
            } else {
                videoChronometer.stop();
            }
        }
    }

    @Override
    public void disconnectServer() {
        ToastUtil.showToast(getString(R.string.server_disconnect));
        if (state == AVChatType.AUDIO.getValue()) {
            if (positiveChronometer != null) {
                positiveChronometer.stop();
                finish();
            }
        } else {
            if (videoChronometer != null) {
                videoChronometer.stop();
                finish();
            }
        }
    }

    @Override
    public void viopActivityfinish() {
        finish();
    }

    @Override
    public void hideNotify() {
        if (positiveNoticeTips != null) {
            positiveNoticeTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showOutNotify(int res) {
        if (positiveNoticeTips != null) {
            positiveNoticeTips.setVisibility(View.VISIBLE);
            positiveNoticeTips.setText(res);
        }
    }

    @Override
    public void showInNotify(int res) {
        if (negativeNoticeTips != null) {
            negativeNoticeTips.setVisibility(View.VISIBLE);
            negativeNoticeTips.setText(res);
        }
    }

    @Override
    public AVChatSurfaceViewRenderer getLargeRender() {
        return null;
    }

    @Override
    public AVChatSurfaceViewRenderer getSmallRender() {
        return null;
    }

    @Override
    public LinearLayout getLargeVideoLayout() {
        return largeVideoLayout;
    }

    @Override
    public LinearLayout getSmallVideoLayout() {
        return smallVideoLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negative_video_accept:
                /*被叫接听音频聊天*/
                if (callStateEnum == CallStateEnum.INCOMING_AUDIO_CALLING) {
                    // AUDIO_PERMISSION and AUDIO_CAMERA_PERMISSION are fields inherited by this
                    // activity. A missing permission triggers a request, and the call is answered
                    // later from onRequestPermissionsResult.
                    if (PermissionUtils.lacksPermissions(this, AUDIO_PERMISSION)) {
                        requestCallPermissions(AUDIO_PERMISSION);
                    } else {
                        if (presenter != null) {
                            presenter.receiveInComingCall();
                        }
                    }
                } else if (callStateEnum == CallStateEnum.INCOMING_VIDEO_CALLING) {
                    /*被叫接听视频聊天*/
                    if (PermissionUtils.lacksPermissions(this, AUDIO_CAMERA_PERMISSION)) {
                        requestCallPermissions(AUDIO_CAMERA_PERMISSION);
                    } else {
                        if (presenter != null) {
                            presenter.receiveInComingCall();
                        }
                    }
                }
                break;
            // Rejecting, cancelling and ending all follow the same steps: hang up through the
            // presenter, then finish.
            case R.id.negative_video_stop:
                /*被叫拒绝接听聊天*/
                if (presenter != null) {
                    presenter.onHangUp();
                }
                finish();
                break;
            case R.id.positive_stop:
                /*主叫取消本次聊天*/
                if (presenter != null) {
                    presenter.onHangUp();
                }
                finish();
                break;
            // Swaps which stream is drawn in the small and large layouts.
            case R.id.small_video:
                if (presenter != null) {
                    presenter.switchRender();
                }
                break;
            case R.id.speaking_switch:
                if (presenter != null) {
                    presenter.muteLocalAudio();
                }
                break;
            // The in-video audio button mutes the remote stream; the dial-out speaking button
            // mutes the local microphone.
            case R.id.videoing_audio_on_off:
                if (presenter != null) {
                    presenter.muteRemoteAudio();
                }
                break;
            case R.id.videoing_camera_switch:
                if (presenter != null) {
                    presenter.switchCamera();
                }
                break;
            case R.id.videoing_stop:
                if (presenter != null) {
                    presenter.onHangUp();
                }
                finish();
                break;
            // Toggles the speaker through the presenter, which reports the new state back through
            // changeVolumeUI or changeMuteRemoteAudioUI.
            case R.id.volume_switch:
                if (presenter != null) {
                    presenter.changeMuteSpeaker();
                }
                break;
            default:
                break;
        }
    }
}
