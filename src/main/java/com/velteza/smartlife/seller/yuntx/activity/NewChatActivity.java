/*
 * Runs a one-to-one chat screen on the NetEase IM SDK, where a shop account sends text, emoji,
 * voice, image, location, order and red-packet messages and starts voice or video calls. onCreate
 * builds the session, then the views, then the shared message config. Bottom-bar taps go through
 * one click listener, which may first ask for permissions and replay the same action in
 * onRequestPermissionsResult. Results of the photo, map and red-packet screens come back through
 * onActivityResult and end in the matching handleSend method. Each handleSend method builds an
 * IMMessage, attaches shop name and avatar, sends it, and hands it to messageList for display.
 */
package com.velteza.smartlife.seller.yuntx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.LocationInfo;
import com.velteza.smartlife.seller.bean.RedPacketEvent;
import com.velteza.smartlife.seller.view.ChooseTypePopup;
import com.velteza.smartlife.seller.ui.MapActivity;
import com.velteza.smartlife.seller.ui.PreviewImgActivity;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.VoipActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.ui.fragment.TempGoodsFragment;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.LengthLimitFilter;
import com.velteza.smartlife.seller.util.PermissionRequest;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.StorageUtil;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.view.PercentRelativeLayout;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.velteza.smartlife.seller.yuntx.OrderAttachment;
import com.velteza.smartlife.seller.yuntx.RedPackageAttachment;
import com.velteza.smartlife.seller.yuntx.list.MessageListPanel;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves three roles: it is the emoticon picker's listener, the ModuleProxy that the
 * MessageListPanel calls back into through its Container, and the AudioRecorder's callback for
 * voice messages.
 */
public class NewChatActivity extends BaseChatActivity implements IEmoticonSelectedListener, ModuleProxy, IAudioRecordCallback {

    /**
     * Created on the first press of the record button and reused for every later recording in this
     * activity.
     */
    private AudioRecorder audioRecorder;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageButton voiceButton;
    protected MessageListPanel messageList;
    private EditText inputEditText;
    private Button sendButton;
    protected SessionTypeEnum sessionType;
    private Snackbar tooShortSnackbar;
    private SessionCustomization sessionCustomization;
    private PercentRelativeLayout centerBar;
    private LinearLayout voiceArea;
    private AlertDialog.Builder alertBuilder;
    private Chronometer recordTimer;
    private EmoticonPickerView emoticonPicker;
    /**
     * Set only in onRequestPermissionsResult; true when at least one result came back and none was
     * a denial.
     */
    Boolean permissionsGranted;
    /**
     * View id of the bottom-bar button whose action waits for a permission result;
     * onRequestPermissionsResult replays the branch for this id once the grant succeeds.
     */
    private int pendingPermissionAction;
    public FragmentManager fragmentManager;
    private int screenWidth, screenHeight;
    private TempGoodsFragment webFragment;
    //聊天记录 用户头像
    public static ArrayMap<String, String> arrayMap;
    /**
     * Built on the first video tap, whether direct or after a permission grant, and reused
     * afterwards; the iv_call, iv_video and iv_cancle cases dismiss it and expect it to exist.
     */
    private ChooseTypePopup callPopup;
    public String sessionId, nickName;
    private String avatarUrl;
    /**
     * Shared config attached to every message sent by the handleSend methods; roaming is turned
     * off in initChatConfig.
     */
    CustomMessageConfig messageConfig;

    /**
     * Wall-clock time in ms of the last accepted or ignored mic toggle; micToggleTask uses it to
     * drop taps within 300 ms of each other.
     */
    long lastRecordTime = 0;
    /**
     * 消息表情过滤
     */
    Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    private boolean firstShow = true;

    /**
     * Hands each received message that passes isMyMessage to handleMessage; isMyMessage returns
     * true here, so the filter passes everything, and handleMessage keeps only messages of this
     * session. onDestroy unregisters it.
     */
    Observer<List<IMMessage>> myMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages != null && messages.size() > 0) {
                for (IMMessage message : messages) {
                    if (isMyMessage(message)) {
                        handleMessage(message);
                    }
                }
            }
        }
    };

    /**
     * Order matters: arrayMap must exist before initSession puts the avatar into it, and
     * initSession must create messageList before initViews calls messageList.setOnTouch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path so the result of request 111 can still find the photo
        // after the activity is recreated while the camera app is open.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_chat_list_new);
        // The map is static, so all instances share it; each onCreate replaces it and onDestroy
        // sets it to null.
        arrayMap = new ArrayMap<>();
        Bus.getDefault().register(this);
        initSession();
        initViews();
        initChatConfig();
    }

    // 重置录音按钮，这里主要用于处理从高级设置页面返回后录音按钮的状态
    public void clearTouch() {
        // Only acts while a recording is running; completeRecord(true) cancels it rather than
        // sending it, and the timer is reset to zero.
        if (recording) {
            audioRecorder.completeRecord(true);
            recordTimer.stop();
            recordTimer.setBase(SystemClock.elapsedRealtime());
            CommonUtil.muteAudioFocus(false);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs right after setContentView, so the snackbar exists before any recording can finish
        // and onRecordSuccess needs it.
        tooShortSnackbar = Snackbar.make(findViewById(R.id.frame), "录音时间太短", Snackbar.LENGTH_SHORT);
    }

    /**
     * Call before any handleSend method, since they all attach messageConfig to the message.
     */
    public void initChatConfig() {
        messageConfig = new CustomMessageConfig();
        messageConfig.enableRoaming = false;
    }

    /**
     * Counts as outside only to the left, to the right, or more than 40 px above the view's top; a
     * point below the view is never outside. Example: view at (100, 800), width 200: rawX 50 gives
     * true, rawY 750 gives true (750 < 760), and rawX 150 with rawY 770 gives false.
     */
    private boolean isTouchOutside(View view, MotionEvent motionEvent) {
        int[] location = new int[2];
//        获取控件在窗口中的位置，返回的数组是长度为2的int数组。
        view.getLocationOnScreen(location);
        return (motionEvent.getRawX() < location[0] || motionEvent.getRawX() > location[0] + view.getWidth() || motionEvent.getRawY() < location[1] - 40);
    }

    /**
     * 初始化
     */
    public void initViews() {
        // Screen size is cached here; the views below must exist before onResume touches
        // inputEditText and messageList.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        alertBuilder = new AlertDialog.Builder(this);
        fragmentManager = getSupportFragmentManager();
        webFragment = new TempGoodsFragment();
        recordTimer = (Chronometer) findViewById(R.id.chronometer);
        voiceArea = (LinearLayout) findViewById(R.id.ll_voice_area);
        emoticonPicker = (EmoticonPickerView) findViewById(R.id.emoticon_picker_view);
        titleView = (TextView) findViewById(R.id.tool_title);
        voiceButton = (ImageButton) findViewById(R.id.voice_record_imgbtn);
        // The same touch listener is set on the record button and on the message list; onTouch
        // tells them apart by view id.
        voiceButton.setOnTouchListener(voiceTouchListener);
        messageList.setOnTouch(voiceTouchListener);
        inputEditText = (EditText) findViewById(R.id.chat_ed);
        sendButton = (Button) findViewById(R.id.btn_send);
        excludedView = sendButton;
        centerBar = (PercentRelativeLayout) findViewById(R.id.centerBar);
        sendButton.setOnClickListener(onClickListener);
        titleView.setText(nickName);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_left_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /*************************设置底部按钮****************************/
        findViewById(R.id.mic_iv).setOnClickListener(onClickListener);//语音聊天
        findViewById(R.id.video_iv).setOnClickListener(onClickListener);//视频聊天
        findViewById(R.id.location_iv).setOnClickListener(onClickListener);//位置信息
        findViewById(R.id.camera_iv).setOnClickListener(onClickListener);//拍照+发消息
        findViewById(R.id.image_iv).setOnClickListener(onClickListener);//打开相册
        findViewById(R.id.style_iv).setOnClickListener(onClickListener);//转帐红包
        findViewById(R.id.emoji_iv).setOnClickListener(onClickListener);//表情包
        findViewById(R.id.goods_iv).setOnClickListener(onClickListener);//货架商品的临时订单
        /*************************************************************/
        /***********************聊天编辑框*******************************/
        inputEditText.setFilters(new InputFilter[]{new LengthLimitFilter()});
        // Multi-line text input, while the IME shows a send action.
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEditText.setOnFocusChangeListener(focusListener);// 底部输入框焦点处理
        inputEditText.setOnClickListener(onClickListener);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEditText.addTextChangedListener(inputWatcher); // 监听文本框变化事件
        // Returns false so the EditText still gets the touch for focus and cursor placement.
        // Panels close on release: if emoticonPicker is non-null only it is hidden, and voiceArea
        // is hidden only when emoticonPicker is null.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    messageList.scrollToBottom();
                } else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                    } else if (voiceArea != null) {
                        voiceArea.setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Marks the screen active, so messageObserver sends read receipts again, and sends receipts
     * for messages that are already shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        /**
         *  设置为已读、发送已读回执
         */
        sendReceipts();
        // Clears focus and hides the keyboard so the chat reopens with the list at the bottom and
        // no input open.
        inputEditText.clearFocus();
        KeyboardUtil.hideSoftInput(this);
        messageList.onResume();
        messageList.scrollToBottom();
        // Tells the SDK which P2P conversation is open; onPause resets this to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);// 默认使用听筒播放
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        messageList.onPause();
    }

    /**
     * Releases the list panel, unregisters both SDK observers and the bus receiver, and drops the
     * static avatar map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageList.onDestroy();
        observeMessages(false);
        Bus.getDefault().unregister(this);
        messageConfig = null;
        arrayMap = null;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(myMessageObserver, false);
        onClickListener = null;
    }

    /**
     * 初始化消息列表
     */
    private void initSession() {
        // Needs the extras contactId, nickName and imgPic; without extras no session is set up and
        // messageList stays null. The session type is always P2P.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            this.sessionId = bundle.getString("contactId");
            AppPreferences.setSessionId(sessionId);
            this.nickName = bundle.getString("nickName");
            this.avatarUrl = bundle.getString("imgPic");
            sessionType = SessionTypeEnum.P2P;
            // Stores the peer's avatar under its account id, for the list to use when it shows
            // that peer's messages.
            arrayMap.put(sessionId, avatarUrl);
            Container container =
                    new Container(this, sessionId, sessionType, this);
            // On first use a MessageListPanel is built on the drawer view; if one exists it is
            // reloaded with the new container.
            if (messageList == null) {
                messageList =
                        new MessageListPanel(container, findViewById(R.id.drawer), null, false, false);
            } else {
                messageList.reload(container, null);
            }

            observeMessages(true);
            if (sessionCustomization != null) {
                messageList.setChattingBackground(sessionCustomization.backgroundUri, sessionCustomization.backgroundColor);
            }
        }
    }

    /**
     * 注册/注销消息提醒观察者
     *
     * @param on true-注册 false-注销
     */
    private void observeMessages(boolean on) {
        // The same flag turns both the incoming-message and the receipt observer on or off, so a
        // register and an unregister must use matching calls.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, on);
        service.observeMessageReceipt(receiptObserver, on);
    }

    /**
     * True between onStop and the next onResume; messageObserver only sends receipts while it is
     * false.
     */
    private Boolean stopped;

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Leaving the screen clears the unread count for this P2P session.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
    }

    /**
     * Gate used by sendMessage; here it allows every message.
     */
    protected boolean canSendMessage(IMMessage message) {
        return true;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        if (!canSendMessage(message)) {
            return false;
        }
        // Messages sent through ModuleProxy get a fresh config with roaming off, and the second
        // sendMessage argument is false, where the handleSend methods pass true.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableRoaming = false;
        message.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        messageList.onMsgSend(message);
        return true;

    }


    @Override
    public void onInputPanelExpand() {
        // When the input panel opens, the list reloads and scrolls so the newest message stays
        // visible.
        messageList.jumpReload();
        messageList.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }

    /**
     * Request codes: 1 photo picker, 2 map, 111 camera, 10003 upload inside the goods fragment.
     * 400 with result 300 closes the chat, and result code 1100 sends a red packet whatever the
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        messageList.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                final ArrayList<String> paths = data.getStringArrayListExtra("data");
                // Paths come from PhotoActivity under "data". Emission and filtering run on an io
                // thread, and each remaining path is turned into a file and sent on the main
                // thread. Empty strings are dropped.
                Observable.from(paths)
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                return paths.size() > 0 && !TextUtils.isEmpty(s);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String image) {
                                File file = CommonUtil.getPhoto(image);
                                handleSendImageMessage(file, sessionId);
                            }
                        });
            } else if (requestCode == 2) {
                LocationInfo locationInfo = data.getParcelableExtra("data");
                handleSendLocationMessage(locationInfo, sessionId);
            } else if (requestCode == 111) {
                // photoPath was set in takePhoto or restored in onCreate; the file is sent as an
                // image after the media scan broadcast.
                File file = CommonUtil.getPhoto(photoPath);
                // From API 19 the scanner is asked to scan the single file; older versions get a
                // media-mounted broadcast for the path.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(photoPath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse(photoPath)));
                }
                handleSendImageMessage(file, sessionId);
            } else if (requestCode == 10003 && webFragment!=null && webFragment.isAdded()) {
                try {
                    webFragment.uploadImgPic();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getString(R.string.upload_failed));
                }
            }
        }
        if (requestCode == 400 && resultCode == 300) {
            finish();
        }
        // Checked even when resultCode is RESULT_OK handling already ran; data must carry the
        // "wish" and "paySn" extras read in handleSendRedPackage.
        if (resultCode == 1100) {
            handleSendRedPackage(sessionId, data.getExtras());
        }
    }

    /**
     * 发送已读回执
     */
    private void sendReceipts() {
        // Delegates the read-receipt sending to the list, which knows the last message shown.
        messageList.sendReceipt();
    }

    /**
     * 收到已读回执
     */
    public void receiveReceipt() {
        // 重置已读位置，方便更新已读label
        messageList.receiveReceipt();
    }

    /**
     * 提醒消息
     */
    public void showRemind(String sessionId) {
        // Sends a custom notification, not a chat message, to the given P2P session with the JSON
        // body {"id":"1"}; afterTextChanged calls it on every edit of the input.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject object = new JSONObject();
        object.put("id", "1");
        notification.setContent(object.toString());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /*******************************************选择表情**************************************************/
    @Override
    public void onEmojiSelected(String key) {
        // The "/DEL" key sends a delete key event, so it removes one character before the cursor
        // as the keyboard would; any other key replaces the current selection.
        Editable mEditable = inputEditText.getText();
        // 删除图标执行删除低于于逻辑
        if (key.equals("/DEL")) {
            inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int i = inputEditText.getSelectionStart();
            int j = inputEditText.getSelectionEnd();
            // A negative selection start is clamped to 0, so the key goes at the start of the
            // text.
            if (i < 0) {
                i = 0;
            }
            //找到光标所在位置,插入表情
            mEditable.replace(i, j, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }
    /*********************************************************************************************************/

    /****************************************权限赋予返回****************************************************/
    /**
     * 请求权限
     */
    private void requestAppPermissions(String[] PermissionArray) {
        // Every request uses code 1; the button that asked is remembered in
        // pendingPermissionAction, not in the code.
        PermissionRequest.with(this)
                .addRequestCode(1)
                .permissions(PermissionArray)
                .request();
    }

    /**
     * 权限赋予成功/失败的返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsGranted = grantResults.length > 0;
        // Any single denial, or an interrupted request, blocks the pending action, and nothing is
        // shown on denial.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionsGranted = false;
            }
        }
        // Each branch repeats the click handler's work for the same button, so a change to one of
        // these actions must be made in both places.
        if (permissionsGranted) {
            if (pendingPermissionAction == R.id.location_iv) {
                if (voiceArea != null) {
                    voiceArea.setVisibility(View.GONE);
                }
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                startActivityForResult(new Intent(this, MapActivity.class), 2);

            } else if (pendingPermissionAction == R.id.camera_iv) {
                if (voiceArea != null) {
                    voiceArea.setVisibility(View.GONE);
                }
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                takePhoto();
            } else if (pendingPermissionAction == R.id.mic_iv) {
                KeyboardUtil.hideSoftInput(this);
                runDelayed(micToggleTask, 200);
                messageList.scrollToBottom();
            } else if (pendingPermissionAction == R.id.video_iv) {
                if (voiceArea != null) {
                    voiceArea.setVisibility(View.GONE);
                }
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                // Same popup setup as the video_iv click case: the window is dimmed to half alpha
                // while it shows and set back to full alpha on dismiss.
                if (callPopup == null) {
                    callPopup = new ChooseTypePopup(this, avatarUrl, nickName, onClickListener);
                    callPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                }
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                callPopup.showAtLocation(inputEditText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 12);
            } else if (pendingPermissionAction == R.id.image_iv) {

                if (voiceArea != null) {
                    voiceArea.setVisibility(View.GONE);
                }
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                // Opens the picker without camera, in mode 1, with at most 9 images; the result
                // arrives as request 1.
                Intent it = new Intent(this, PhotoActivity.class);
                it.putExtra("is_show_camera", false);// 是否显示照相机
                it.putExtra("select_mode", 1);// 选择模式
                it.putExtra("max_num", 9);// 设置最多选择数量
                it.putExtra("isFromRed", false);
                startActivityForResult(it, 1);
            }
        }
        // Forwarded after the action has run, so the helper's own handling follows the replayed
        // action.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /********************************************************************************************/
    public void startToShowBig(int position, ArrayList<String> paths) {
        // Opens the image preview at the given index over the full list of paths.
        Intent intent = new Intent(this, PreviewImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putSerializable("data", paths);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void onPictureClick(final IMMessage message) {
        // Prefers the local file path and falls back to the remote URL, then finds that entry
        // among all pictures in the chat. Example: pictures [a, b, c] and path b give start
        // position 1; a path that is not in the list gives 0.
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        String path = fileAttachment.getPath();
        if (TextUtils.isEmpty(path)) {
            path = fileAttachment.getUrl();
        }
        ArrayList<String> paths = messageList.getMessagePics();
        int startPosition = 0;
        for (int i = 0; i < paths.size(); i++) {
            if (TextUtils.equals(path, paths.get(i))) {
                startPosition = i;
                break;
            }
        }
        startToShowBig(startPosition, paths);//跳转到图片预览页面
    }

    //跳转到上一个页面
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The file name is year-to-second digits plus ".jpeg"; photoPath is its absolute path and is
     * saved in onSaveInstanceState.
     */
    private String photoFileName;
    private String photoPath;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation; onCreate reads it back under the same
        // key.
        outState.putString("photoPath", photoPath);
    }

    public void takePhoto() {
        // The capture intent gets EXTRA_OUTPUT pointing at the file created below, so the camera
        // writes the full image to photoPath and request 111 can send it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //下面这句指定调用相机拍照后的照片存储的路径
        photoFileName = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpeg";
        // Creates the photo directory on first use.
        File file = new File(BitmapUtils.DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        File output = new File(file, photoFileName);
        if (!output.exists()) {
            try {
                output.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (output != null) {
            Uri imageUri = Uri.fromFile(output);
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }

            // Saved before the camera starts, since the result intent carries no path.
            photoPath = output.getAbsolutePath();
        }
        Bitmap bitmap = null;
        try {
            // 把文件插入到系统图库
            bitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), Uri.fromFile(output));
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaStore.Images.Media.insertImage(this.getContentResolver(),
                bitmap, "title", "description");
        // The result comes back as request 111 in onActivityResult.
        startActivityForResult(intent, 111);
    }

    /*****************************************发送消息的方法*****************************************************/
    //发送云信(订单消息)
    public void handleSendOrderMessage(String msgExt, String sessionId) {
        // Closes the goods fragment first, then sends its JSON as an OrderAttachment custom
        // message.
        fragmentManager.beginTransaction().remove(webFragment).commitAllowingStateLoss();
        JSONObject object = JSONObject.parseObject(msgExt);
        OrderAttachment orderAttachment = new OrderAttachment(object);
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, orderAttachment);
        // All handleSend methods fill the one map shared through SmartApplication with the shop's
        // avatar, the shop name and type "shop", send, then clear it; these keys go out in the
        // message's remote extension.
        HashMap<String, Object> hashMap = SmartApplication.stringParams;
        hashMap.put("imgPic", AppPreferences.getHeadImage());
        hashMap.put("nickName", AppPreferences.getShopName());
        hashMap.put("type", "shop");
        message.setRemoteExtension(hashMap);//云消息扩展字段
        message.setConfig(messageConfig);
        if (NIMClient.getService(MsgService.class) != null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        // Clearing here leaves the shared map empty for the next send.
        hashMap.clear();
        messageList.onMsgSend(message);
    }

    //发送云信(字符串消息)
    public void handleSendTextMessage(String msgExt, String sessionId) {
        // Whitespace-only text is refused with a toast; the send button passes text that is
        // already trimmed.
        if (TextUtils.isEmpty(msgExt.trim())) {
            ToastUtil.showToast(getString(R.string.no_empty_msg));
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, msgExt);
        HashMap<String, Object> hashMap = SmartApplication.stringParams;
        hashMap.put("imgPic", AppPreferences.getHeadImage());
        hashMap.put("nickName", AppPreferences.getShopName());
        hashMap.put("type", "shop");
        message.setRemoteExtension(hashMap);//云消息扩展字段
        message.setConfig(messageConfig);
        if (NIMClient.getService(MsgService.class) != null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        hashMap.clear();
        messageList.onMsgSend(message);
    }

    //发送云信(语音消息)
    public void handleSendVoiceMessage(IMMessage message) {
        HashMap<String, Object> hashMap = SmartApplication.stringParams;
        hashMap.put("imgPic", AppPreferences.getHeadImage());
        hashMap.put("nickName", AppPreferences.getShopName());
        hashMap.put("type", "shop");
        message.setRemoteExtension(hashMap);//云消息扩展字段
        message.setConfig(messageConfig);
        if (NIMClient.getService(MsgService.class) != null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        hashMap.clear();
        messageList.onMsgSend(message);
    }

    //发送云信(手机位置)
    public void handleSendLocationMessage(LocationInfo locationInfo, String sessionId) {
        // Latitude, longitude and address from the map screen make up the location message; zoom
        // and version fields go into the remote extension.
        IMMessage message = MessageBuilder.createLocationMessage(sessionId, SessionTypeEnum.P2P, locationInfo.getLatitude(), locationInfo.getLongitude(), locationInfo.getAddress());
        HashMap<String, Object> hashMap = SmartApplication.stringParams;
        hashMap.put("ver", "1");
        hashMap.put("user", "0");
        hashMap.put("type", "5");
        hashMap.put("zoom", locationInfo.getZoom());
        hashMap.put("imgPic", AppPreferences.getHeadImage());
        hashMap.put("nickName", AppPreferences.getShopName());
        // Reuses the "type" key, so this put replaces the earlier "5" and the extension carries
        // type "shop".
        hashMap.put("type", "shop");
        message.setConfig(messageConfig);
        message.setRemoteExtension(hashMap);
        if (NIMClient.getService(MsgService.class) != null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        hashMap.clear();
        messageList.onMsgSend(message);

    }

    //发送云信(图片)
    public void handleSendImageMessage(File imageFile, String sessionId) {
        // The image is sent from the given file; both the picker and the camera results end here.
        IMMessage message = MessageBuilder.createImageMessage(sessionId, SessionTypeEnum.P2P, imageFile);
        HashMap<String, Object> hashMap = SmartApplication.stringParams;
        hashMap.put("imgPic", AppPreferences.getHeadImage());
        hashMap.put("nickName", AppPreferences.getShopName());
        hashMap.put("type", "shop");
        message.setRemoteExtension(hashMap);
        message.setConfig(messageConfig);
        if (NIMClient.getService(MsgService.class) != null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        hashMap.clear();
        messageList.onMsgSend(message);
    }

    /**************************************************************************/
    /**
     * 收到消息提醒
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Empty or null batches are ignored; otherwise the whole batch goes to the list, with
            // no per-session filter here.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            messageList.onIncomingMessage(messages);
            // Read receipts are only sent while the screen is not stopped, so messages that arrive
            // in the background stay unread for the peer.
            if (!stopped) {
                sendReceipts();
            }
        }
    };
    /**
     * 收到已读回执消息
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipt list itself is not read; the list panel works out the new read position.
            receiveReceipt();
        }
    };

    /*********************************以下为处理消息回复回调方法*****************************************************/

    public void handleMessage(IMMessage obj) {
        IMMessage message = obj;
        // Messages from other sessions are ignored; one from this session clears the unread count
        // and is appended to the list through onMsgSend.
        if (TextUtils.equals(message.getSessionId(), sessionId)) {
            NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
            messageList.onMsgSend(message);
        }
    }

    /*****************************************************************************************/

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        // Handles the chat's own buttons and also the popup's iv_call, iv_video and iv_cancle,
        // since the popup gets this listener.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send:       //发送按钮
                    // The input is cleared even when the send is refused for empty text.
                    handleSendTextMessage(inputEditText.getText().toString().trim(), sessionId);
                    inputEditText.setText("");
                    break;
                case R.id.back: //返回
                    onBackPressedSupport();
                    break;
                case R.id.chat_ed:
                    if (voiceArea != null) {
                        voiceArea.setVisibility(View.GONE);
                    }
                    ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);

                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                    }
                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                    }
                    inputEditText.requestFocus();
                    messageList.scrollToBottom();
                    break;
                case R.id.goods_iv:
                    // The goods fragment goes on the back stack, so the back key in
                    // onBackPressedSupport pops it before the activity closes.
                    fragmentManager.beginTransaction().add(R.id.frame, webFragment).addToBackStack(null).commit();
                    break;
                case R.id.bw_tempGoods:
                    // The title follows the fragment's current page URL; other URLs leave it
                    // unchanged.
                    if (webFragment.myUrl.contains("TemporaryOrderList.html")) {    //临时订单列表
                        webFragment.tool_title.setText("货架");
                    } else if (webFragment.myUrl.contains("CreateATemporaryOrder.html")) {//创建临时订单
                        webFragment.tool_title.setText("创建临时订单");
                    }
                    break;
                case R.id.camera_iv:
                    // Camera and storage permissions are needed; if either is missing the request
                    // is made and the photo is taken later from onRequestPermissionsResult.
                    if (PermissionUtils.lacksPermissions(NewChatActivity.this, BaseActivity.CAMERA_STORAGE_PERMISSION)) {
                        pendingPermissionAction = R.id.camera_iv;
                        requestAppPermissions(BaseActivity.CAMERA_STORAGE_PERMISSION);
                    } else {
                        if (voiceArea != null) {
                            voiceArea.setVisibility(View.GONE);
                        }
                        ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                        takePhoto();
                    }
                    break;
                case R.id.image_iv:
                    // This direct path does not add the "isFromRed" extra that the
                    // permission-result path adds.
                    if (PermissionUtils.lacksPermissions(NewChatActivity.this, BaseActivity.STORAGE_PERMISSION)) {
                        pendingPermissionAction = R.id.image_iv;
                        requestAppPermissions(BaseActivity.STORAGE_PERMISSION);
                    } else {
                        if (voiceArea != null) {
                            voiceArea.setVisibility(View.GONE);
                        }
                        ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                        Intent it = new Intent(NewChatActivity.this, PhotoActivity.class);
                        it.putExtra("is_show_camera", false);// 是否显示照相机
                        it.putExtra("select_mode", 1);// 选择模式
                        it.putExtra("max_num", 9);// 设置最多选择数量
                        startActivityForResult(it, 1);
                    }
                    break;
                case R.id.location_iv:
                    // Here the mic icon is reset only when voiceArea exists.
                    if (PermissionUtils.lacksPermissions(NewChatActivity.this, BaseActivity.LOCATION_PERMISSION)) {
                        pendingPermissionAction = R.id.location_iv;
                        requestAppPermissions(BaseActivity.LOCATION_PERMISSION);
                    } else {
                        if (voiceArea != null) {
                            voiceArea.setVisibility(View.GONE);
                            ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                        }
                        startActivityForResult(new Intent(NewChatActivity.this, MapActivity.class), 2);
                    }
                    break;
                // Tapping the list closes the keyboard, the voice area and the emoji panel, and
                // resets the record timer to zero.
                case R.id.messageListView:
                    KeyboardUtil.hideSoftInput(NewChatActivity.this);
                    ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                    if (voiceArea != null) {
                        voiceArea.setVisibility(View.GONE);
                    }
                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                    }
                    recordTimer.stop();
                    recordTimer.setBase(SystemClock.elapsedRealtime());
                    break;
                case R.id.emoji_iv:
                    KeyboardUtil.hideSoftInput(v);
                    // emojiToggleTask is posted with runDelayed after the keyboard is asked to
                    // hide.
                    runDelayed(emojiToggleTask, 200);
                    messageList.scrollToBottom();
                    break;
                case R.id.mic_iv:
                    // Recording needs audio and storage permission; once granted, the voice area
                    // toggles as in the direct path.
                    if (PermissionUtils.lacksPermissions(NewChatActivity.this, BaseActivity.AUDIO_STORAGE_PERMISSION)) {
                        pendingPermissionAction = R.id.mic_iv;
                        requestAppPermissions(BaseActivity.AUDIO_STORAGE_PERMISSION);
                    } else {
                        KeyboardUtil.hideSoftInput(v);
                        runDelayed(micToggleTask, 200);
                        messageList.scrollToBottom();
                    }
                    break;
                // Opens the red-packet screen for this session; its result comes back with result
                // code 1100.
                case R.id.style_iv: {
                    Intent redPacketIntent = new Intent(NewChatActivity.this, SendRedPackageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("rpType", false);
                    bundle.putString("sessionId", sessionId);
                    redPacketIntent.putExtras(bundle);
                    startActivityForResult(redPacketIntent, 1100);
                    break;
                }
                case R.id.video_iv:
                    // The call popup needs audio and camera permission before it is shown.
                    if (PermissionUtils.lacksPermissions(NewChatActivity.this, BaseActivity.AUDIO_CAMERA_PERMISSION)) {
                        pendingPermissionAction = R.id.video_iv;
                        requestAppPermissions(BaseActivity.AUDIO_CAMERA_PERMISSION);
                    } else {
                        if (voiceArea != null) {
                            voiceArea.setVisibility(View.GONE);
                        }
                        ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                        if (callPopup == null) {
                            callPopup = new ChooseTypePopup(NewChatActivity.this, avatarUrl, nickName, onClickListener);
                            callPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.alpha = 1f;
                                    getWindow().setAttributes(lp);
                                }
                            });
                        }
                        // Dims the chat behind the popup; the dismiss listener sets alpha back to
                        // 1.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.5f;
                        getWindow().setAttributes(lp);
                        callPopup.showAtLocation(inputEditText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 12);
                    }
                    break;
                case R.id.iv_call:
                    callPopup.dismiss();
                    // Calling your own account is refused with a toast, after the popup is closed.
                    if (TextUtils.equals(sessionId, AppPreferences.getAccid())) {
                        ToastUtil.showToast(getString(R.string.no_self));
                        return;
                    }
                    Intent intent = new Intent(NewChatActivity.this, VoipActivity.class);
                    intent.putExtra("name", nickName);
                    intent.putExtra("voip", sessionId);
                    intent.putExtra("ico", avatarUrl);
                    intent.putExtra("KEY_IN_CALLING", false);
                    intent.putExtra("KEY_CALL_TYPE", AVChatType.AUDIO.getValue());
                    intent.putExtra("CallStateEnum", CallStateEnum.AUDIO_CONNECTING.getValue());
                    intent.putExtra("source", 1);
                    startActivity(intent);
                    break;
                case R.id.iv_video:
                    callPopup.dismiss();
                    if (TextUtils.equals(sessionId, AppPreferences.getAccid())) {
                        ToastUtil.showToast(getString(R.string.no_self));
                        return;
                    }
                    Intent videoIntent = new Intent(NewChatActivity.this, VoipActivity.class);
                    videoIntent.putExtra("name", nickName);
                    videoIntent.putExtra("voip", sessionId);
                    videoIntent.putExtra("ico", avatarUrl);
                    videoIntent.putExtra("KEY_IN_CALLING", false);
                    videoIntent.putExtra("KEY_CALL_TYPE", AVChatType.VIDEO.getValue());
                    videoIntent.putExtra("CallStateEnum", CallStateEnum.VIDEO_CONNECTING.getValue());
                    videoIntent.putExtra("source", 1);
                    startActivity(videoIntent);
                    break;
                case R.id.iv_cancle:
                    callPopup.dismiss();
                    break;
            }
        }
    };

    /**
     * 输入框文本变化监听
     */
    TextWatcher inputWatcher = new TextWatcher() {
        // Record where the last edit started and how many characters it inserted, so
        // afterTextChanged can work on just the new text.
        private int changeStart, changeCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 输入删除后文本框为空的处理
            if (!TextUtils.isEmpty(s)) {
                // The send button is enabled and styled only while the input is non-empty.
                sendButton.setBackgroundResource(R.drawable.btn_send_bg);//设置发送按钮背景色
                sendButton.setEnabled(true);
            } else {
                sendButton.setBackgroundResource(R.drawable.btn_send_bg_disable);
                sendButton.setEnabled(false);
            }
            // Once the text is over 140 characters, a just-inserted chunk that contains a
            // character from emojiPattern is removed whole.
            if (s.length() > 140
                    && emojiPattern.matcher(s.subSequence(changeStart, changeStart + changeCount)).find()) {
                s.delete(changeStart, changeStart + changeCount);
            }
            // Turns emoticon keys in the new range into images in the Editable.
            MoonUtil.replaceEmoticons(SmartApplication.application, s, changeStart, changeCount);
            //信息提醒
            showRemind(sessionId);

            // Length is held at 140 by deleting characters before the cursor. Example: length 142,
            // cursor at 142: characters 141 and 140 are removed, leaving length 140 and the cursor
            // at 140.
            int editEnd = inputEditText.getSelectionEnd();
            // The watcher is detached while it edits s so those deletions do not call
            // afterTextChanged again, and it is attached again afterwards.
            inputEditText.removeTextChangedListener(this);
            while (inputEditText.length() > 140 && editEnd > 0) { //  输入长度超过最大值处理
                s.delete(editEnd - 1, editEnd);
                editEnd--;
            }
            inputEditText.setSelection(editEnd);
            inputEditText.addTextChangedListener(this);
        }
    };

    /**
     * 底部焦点事件监听
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the input closes both panels so only the keyboard shows, then scrolls the
            // list about 100 ms later.
            if (hasFocus) {
                if (voiceArea != null) {
                    voiceArea.setVisibility(View.GONE);
                }
                if (emoticonPicker != null) {
                    emoticonPicker.setVisibility(View.GONE);
                }
                inputEditText.requestFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageList.scrollToBottom();
                    }
                }, 100);
            }
        }
    };

    // 表情按钮点击事件处理
    Runnable emojiToggleTask = new Runnable() {
        // Closes the voice area if open, then flips the emoji panel: visible becomes GONE, and
        // GONE becomes shown with focus on the input. An INVISIBLE panel is left as it is.
        @Override
        public void run() {
            // 隐藏录音框
            if (voiceArea.getVisibility() == View.VISIBLE) {
                voiceArea.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
            }
            if (emoticonPicker.getVisibility() == View.VISIBLE) {// 隐藏表情选择框
                emoticonPicker.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
            } else if (emoticonPicker.getVisibility() == View.GONE) { // 弹出表情选择框
                inputEditText.requestFocus();
                emoticonPicker.show(NewChatActivity.this);
                emoticonPicker.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_red);
            }
        }
    };

    /**
     * recording is true from button press until release, cancel or onRecordFail; willCancel
     * remembers whether the last move was outside the button; touchDown is true only until the
     * first move or release.
     */
    private boolean recording = false;
    private boolean willCancel = false;
    private boolean touchDown = false;

    // 录音按钮点击事件处理
    Runnable micToggleTask = new Runnable() {
        @Override
        public void run() {
            // A free-space result under 10 stops the toggle with a toast.
            if (CommonUtil.getAvailaleSize() < 10) {
                ToastUtil.showToast(getString(R.string.sd_lack));
                return;
            }
            // Debounce: a toggle within 300 ms of the last one is dropped and still moves
            // lastRecordTime. Example: taps at 1000, 1200 and 1450 ms: the 1200 one is dropped and
            // so is 1450, since it is only 250 ms after 1200.
            long t = System.currentTimeMillis();
            if (t - lastRecordTime <= 300) {
                lastRecordTime = System.currentTimeMillis();
                return;
            }
            lastRecordTime = t;
            // Without external storage the voice area is not opened.
            if (!StorageUtil.isExistExternalStore()) {
                ToastUtil.showToast(getString(R.string.no_voice));
                return;
            }
            // 隐藏表情框
            if (emoticonPicker != null && emoticonPicker.getVisibility() == View.VISIBLE) {
                emoticonPicker.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
            }
            // 隐藏录音区域
            if (voiceArea.getVisibility() == View.VISIBLE) {
                voiceArea.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
            } else { // 打开录音区域
                // Opening the voice area focuses the input and turns the mic icon red; a second
                // toggle closes it and sets the icon back to grey.
                inputEditText.requestFocus();
                voiceArea.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_red);
            }
        }
    };
    // 录音 触发与取消
    View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // For the record button, down starts recording, up or cancel finishes it, and move
            // cancels or sends when the finger crosses the edge tested by isTouchOutside.
            if (v.getId() == R.id.voice_record_imgbtn) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDown = true;
                    recording = true;
                    voiceButton.setImageBitmap(BitmapFactory.decodeResource(SmartApplication.application.getResources(), R.mipmap.voice, null));
                    // The limit of 60 is handed to the recorder; hitting it leads to
                    // onRecordReachedMaxTime.
                    if (audioRecorder == null) {
                        audioRecorder = new AudioRecorder(SmartApplication.application, RecordType.AAC, 60, NewChatActivity.this);
                    }
                    // Keeps the screen on while the button is held; release and the
                    // boundary-crossing move clear the flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
                    audioRecorder.startRecord();
                    willCancel = false;
                    // onRecordFail sets recording to false; if that has happened by now, a toast
                    // is shown and the timer is not started.
                    if (!recording) {
                        ToastUtil.showToast(getString(R.string.init_record_failed));
                        return false;
                    }
                    // touchDown is still true here since no move has arrived, so the hint is shown
                    // and the timer starts from zero.
                    if (touchDown) {
                        Snackbar.make(findViewById(R.id.frame), getString(R.string.quit_failed), Snackbar.LENGTH_SHORT).show();
                        recordTimer.setBase(SystemClock.elapsedRealtime());
                        recordTimer.start();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // On release the recording completes; a release outside the button cancels it,
                    // otherwise onRecordSuccess gets the file.
                    touchDown = false;

                    recording = false;
                    voiceButton.setImageBitmap(BitmapFactory.decodeResource(SmartApplication.application.getResources(), R.mipmap.voice_white, null));
                    getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕清除常亮
                    // isTouchOutside decides cancel against send, using the same edges as the move
                    // check.
                    audioRecorder.completeRecord(isTouchOutside(v, event));
                    recordTimer.stop();
                    recordTimer.setBase(SystemClock.elapsedRealtime());
                    CommonUtil.muteAudioFocus(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move only acts when the inside/outside state changes from willCancel; then
                    // the recording completes at once, cancelled if the finger is now outside.
                    touchDown = false;
                    if (!recording) {
                        return false;
                    }
                    if (willCancel == isTouchOutside(v, event)) {
                        return false;
                    }
                    willCancel = isTouchOutside(v, event);
                    getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    audioRecorder.completeRecord(isTouchOutside(v, event));
                    recordTimer.stop();
                    recordTimer.setBase(SystemClock.elapsedRealtime());
                    CommonUtil.muteAudioFocus(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touches on the message list, the other view using this listener, close the
                // keyboard and both panels and reset the timer; the touch is not consumed.
                KeyboardUtil.hideSoftInput(NewChatActivity.this);
                if (voiceArea != null) {
                    voiceArea.setVisibility(View.GONE);
                }
                ((ImageView) findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                if (emoticonPicker != null) {
                    emoticonPicker.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                }
                recordTimer.stop();
                recordTimer.setBase(SystemClock.elapsedRealtime());
            }
            return false;
        }
    };


    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // Lengths up to 1000 ms are dropped with the snackbar. Example: 900 is dropped, 1500 is
        // sent as a P2P audio message.
        if (audioLength <= 1000) {
            tooShortSnackbar.setText("录音时间太短").show();
            return;
        }
        // Goes through handleSendVoiceMessage so the voice message gets the same shop extension
        // and config as the other sends.
        handleSendVoiceMessage(MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, audioFile, audioLength));
    }

    private int pendingCount = 0;


    @Override
    public void onRecordFail() {
        // Clearing recording here is what the check after startRecord in the touch listener reads.
        recording = false;
        ToastUtil.showToast(getString(R.string.init_record_failed));
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        // The dialog has only a confirm button; confirming asks the recorder to end and send at
        // maxTime. The shared builder gets a new message and listener each time.
        recordTimer.stop();
        alertBuilder.setMessage("录音达到最大时间，是否发送？");
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                audioRecorder.handleEndRecord(true, maxTime);
            }
        });
        alertBuilder.show();


    }

    @Override
    public void onBackPressedSupport() {
        // A fragment on the back stack, such as the goods page, is popped first; only with an
        // empty stack does back leave the chat.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * The bundle must carry "wish" and "paySn"; they become redPacketContent and redPacketId
     * inside "redPacketDict", next to type "500".
     */
    public void handleSendRedPackage(String tragetId, Bundle bundle) {
        JSONObject signObject = new JSONObject();
        Map<String, Object> redPackage = new HashMap<>();
        String content = bundle.getString("wish");
        redPackage.put("redPacketId", bundle.getString("paySn"));
        redPackage.put("redPacketContent", content);
        signObject.put("redPacketDict", redPackage);
        signObject.put("type", "500");
        IMMessage message = MessageBuilder.createCustomMessage(tragetId, SessionTypeEnum.P2P, new RedPackageAttachment(signObject));
        message.setPushContent("您收到一个红包，请查收");
        // Opened and expired states start false in the local extension; onEvent later updates them
        // through refreshRpItem.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("isOpen", false);
        hashMap.put("isOutOfDate",false);
        message.setLocalExtension(hashMap);
        message.setConfig(messageConfig);
        if (NIMClient.getService(MsgService.class) != null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        messageList.onMsgSend(message);
    }

    /**
     * 红包事件回调
     *
     * @param event
     */
    @BusReceiver
    public void onEvent(RedPacketEvent event) {
        // Bus event for a red packet's new state; the item with the event's uuid gets the new
        // isOpen and isOutOfDate values, and nothing happens before messageList exists.
        if (messageList != null) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("isOpen", event.isOpen);
            hashMap.put("isOutOfDate",event.isOutOfDate);
            messageList.refreshRpItem(event.uuid, hashMap);
        }
    }

    /**
     * Filter used by myMessageObserver; here it accepts every message.
     */
    public boolean isMyMessage(IMMessage message) {
        return true;
    }
}
