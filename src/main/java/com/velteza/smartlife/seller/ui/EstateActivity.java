/*
 * Runs a one-to-one chat screen on top of the messaging SDK: it sends text, voice, image, location
 * and order messages to the contact passed in the launch intent, shows them in a MessageListPanel
 * and keeps read receipts and the unread count up to date. onCreate builds the session (contact
 * id, name and avatar from the intent, the list panel and the SDK observers) before wiring the
 * views, because the view setup uses the panel and the name. Taps on the toolbar icons either run
 * their action or first ask for permissions, remembering the tapped icon so
 * onRequestPermissionsResult can resume it. Voice recording is driven by touch events on the
 * record button, and picked or captured photos come back through onActivityResult. Each send
 * method fills the application-wide parameter map with sender details, attaches it, sends, clears
 * the map and appends the message to the panel.
 */
package com.velteza.smartlife.seller.ui;

import android.app.Activity;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.LocationInfo;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.ui.fragment.TempGoodsFragment;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.LengthLimitFilter;
import com.velteza.smartlife.seller.util.PermissionRequest;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.util.StorageUtil;
import com.velteza.smartlife.seller.view.PercentRelativeLayout;
import com.velteza.smartlife.seller.yuntx.OrderAttachment;
import com.velteza.smartlife.seller.yuntx.activity.BaseChatActivity;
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
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Chat activity that also acts as the message panel's ModuleProxy, the emoji picker's listener and
 * the audio recorder's callback.
 */
public class EstateActivity extends BaseChatActivity implements IEmoticonSelectedListener, ModuleProxy, IAudioRecordCallback {

    /**
     * Shows the conversation. It is built in initSession and must exist before initViews, which
     * attaches the touch listener to it.
     */
    protected MessageListPanel messageListPanel;

    private EmoticonPickerView emoticonPicker; // 表情
    private LinearLayout voiceLayout; // 录音面板
    private EditText messageInput;

    private ImageButton voiceRecordButton;
    protected SessionTypeEnum sessionType;
    private int screenHeight;
    private int screenWidth;
    /**
     * Created in onContentChanged, which setContentView triggers, and reused by onRecordSuccess to
     * show the too-short hint.
     */
    private Snackbar recordHintSnackbar; // 显示录音操作提示
    private Chronometer recordChronometer; // 录音计时器
    /**
     * Created lazily on the first press of the record button and reused for every later recording.
     */
    private AudioRecorder audioRecorder;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Avatar URL from the "imgPic" extra; it is passed to the call screen and stored in arrayMap
     * under the session id.
     */
    private String avatarUrl;
    public String nickName;
    private SessionCustomization sessionCustomization;
    private TextView titleView;
    private PercentRelativeLayout centerBarLayout;
    public FragmentManager fragmentManager;
    /**
     * Absolute path of the file the camera writes to. It is saved in onSaveInstanceState and
     * restored in onCreate, so it survives activity recreation while the camera is open.
     */
    private String photoPath;
    private String photoFileName;
    private Toolbar toolbar;
    Button sendButton;
    /**
     * Account id of the chat partner, read from the "contactId" extra; every message and
     * notification sent here targets it.
     */
    public String sessionId;
    /**
     * Shared config for the handleSend* methods, with roaming turned off in initChatConfig.
     */
    CustomMessageConfig messageConfig;
    /**
     * Static map from session id to avatar URL. It is recreated in onCreate and set to null in
     * onDestroy.
     */
    public static ArrayMap<String, String> arrayMap;
    private TempGoodsFragment tempGoodsFragment;
    /**
     * Id of the toolbar icon whose action is waiting on a permission request, so
     * onRequestPermissionsResult knows which action to run.
     */
    private int pendingPermissionViewId;
    /**
     * Set false in onResume and true in onStop. Incoming messages only trigger read receipts while
     * it is false.
     */
    private Boolean paused;
    /**
     * Time of the last accepted tap on the mic, used by micToggleTask to ignore taps that come
     * within 300 ms of one another.
     */
    long lastRecordClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved photoPath has to be restored before the layout and session are set up, so that
        // a camera result arriving after recreation can still find the file.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_estate);
        // Must be created before initSession, which stores the contact's avatar in it.
        arrayMap = new ArrayMap<>();
        // Runs before initViews because initViews reads nickName and calls
        // messageListPanel.setOnTouch, both of which initSession sets.
        initSession();
        initViews();
        initChatConfig();
    }
    /**
     * Ends a recording in progress with the cancel flag set to true, then resets the timer and
     * releases the audio-focus mute. Nothing happens unless a press on the record button has set
     * recordReady.
     */
    public void clearTouch() {
        if (recordReady) {
            audioRecorder.completeRecord(true);
            recordChronometer.stop();
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            CommonUtil.muteAudioFocus(false);
        }
    }
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Built here rather than in onCreate because the framework calls onContentChanged from
        // setContentView, as soon as R.id.frame exists.
        recordHintSnackbar = Snackbar.make(findViewById(R.id.frame), getString(R.string.short_record), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path, because onActivityResult for request 111 reads photoPath
        // to find the captured image.
        outState.putString("photoPath", photoPath);
    }

    public void initChatConfig() {
        // Turns off roaming for every message sent through the handleSend* methods that use this
        // config.
        messageConfig = new CustomMessageConfig();
        messageConfig.enableRoaming = false;
    }
    private boolean initialized = true;
    /**
     * Result of the last permission request; stays null until onRequestPermissionsResult first
     * runs.
     */
    Boolean permissionGranted;
    /**
     * Set on the first press of the record button; clearTouch and the ACTION_MOVE branch only act
     * once it is true.
     */
    private boolean recordReady = false;
    Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    /**
     * Whether the finger was outside the record button at the last move event. A move only ends
     * the recording when this flips.
     */
    private boolean recordCancelled = false;
    /**
     * True from ACTION_DOWN until the next up, cancel or move event on the record button.
     */
    private boolean recordPressed = false;
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Checks whether a raw screen touch point lies left of, right of, or more than 40 px above the
     * view's on-screen bounds. Points below the view are not tested and count as inside. For a
     * view at x=100, y=500 and 200 px wide: (350,600) is outside because 350 > 300; (150,470) is
     * inside because 470 ≥ 460; (150,455) is outside.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        int currentLocation[] = new int[2];
        view.getLocationOnScreen(currentLocation);
        if (event.getRawX() < currentLocation[0] ||
                event.getRawX() > currentLocation[0] + view.getWidth() ||
                event.getRawY() < currentLocation[1] - 40) {
            return true;
        }
        return false;
    }
    /**
     * Finds and wires every view: the toolbar, the input box and its listeners, the send button,
     * the five toolbar icons, the record button and the list touch handler. It relies on
     * initSession having already run.
     */
    public void initViews() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        alertDialogBuilder = new AlertDialog.Builder(this);
        // Kept public so that other code can add or remove the temporary goods fragment through
        // it.
        fragmentManager = getSupportFragmentManager();
        // A single fragment instance is created here and shared by the click handler,
        // onBackPressedSupport, handleSendOrderMessage and the 10003 result.
        tempGoodsFragment = new TempGoodsFragment();

        // 录音计时器
        recordChronometer = (Chronometer) findViewById(R.id.chronometer);

        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice_area);

        emoticonPicker = (EmoticonPickerView) findViewById(R.id.emoticon_picker_view);

        titleView = (TextView) findViewById(R.id.tool_title);

        voiceRecordButton = (ImageButton) findViewById(R.id.voice_record_imgbtn);
        // The same listener is used for the record button and for the message list; its switch on
        // the view id tells the two apart.
        voiceRecordButton.setOnTouchListener(voiceTouchListener);

        messageListPanel.setOnTouch(voiceTouchListener);

        messageInput = (EditText) findViewById(R.id.chat_ed);
        sendButton = (Button) findViewById(R.id.btn_send);
        excludedView = sendButton;

        centerBarLayout = (PercentRelativeLayout) findViewById(R.id.centerBar);
        sendButton.setOnClickListener(onClickListener);
        titleView.setText(nickName);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_left_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.mic_iv).setOnClickListener(onClickListener);
        findViewById(R.id.phone_iv).setOnClickListener(onClickListener);
        findViewById(R.id.camera_iv).setOnClickListener(onClickListener);
        findViewById(R.id.image_iv).setOnClickListener(onClickListener);
        findViewById(R.id.emoji_iv).setOnClickListener(onClickListener);
        // Replaces any default filters with LengthLimitFilter. afterTextChanged also enforces its
        // own 140-character cap.
        messageInput.setFilters(new InputFilter[]{
                new LengthLimitFilter()
        });
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageInput.setOnFocusChangeListener(inputFocusListener);
        messageInput.setOnClickListener(onClickListener);
        messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageInput.addTextChangedListener(inputTextWatcher);
        // A press in the input scrolls the list to its last message; on release or cancel it
        // collapses the emoji panel, or the voice panel when the picker is null. Returning false
        // lets the EditText handle the touch as usual.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    messageListPanel.scrollToBottom();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                        ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                    } else if (voiceLayout != null) {
                        voiceLayout.setVisibility(View.GONE);
                        ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                    }

                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets incoming messages trigger read receipts again while the screen is in front.
        paused = false;
        // Marks what is already shown as read each time the screen comes back.
        sendReadReceipts();
        messageInput.clearFocus();
        KeyboardUtil.hideSoftInput(this);
        messageListPanel.onResume();
        messageListPanel.scrollToBottom();
        // Tells the SDK which conversation is on screen. onPause resets this to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        // Routes the hardware volume keys to the voice-call stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class)
                .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        messageListPanel.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();
        // Unregisters the incoming-message and receipt observers that initSession registered.
        observeMessages(false);
        messageConfig = null;
        arrayMap = null;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageBatchObserver, false);
        onClickListener = null;
    }

    /**
     * Toggles the emoji picker, closing the voice panel first if it is open. Showing the picker
     * also focuses the input and loads the picker's content via show(this). The icon tint follows
     * the picker state: red while it is shown, grey when it is hidden.
     */
    Runnable emojiToggleTask = new Runnable() {
        @Override
        public void run() {
            // 隐藏或显示表情布局
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                voiceLayout.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
            }

            if (emoticonPicker.getVisibility() == View.VISIBLE) {
                emoticonPicker.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
            } else if(emoticonPicker.getVisibility() == View.GONE) {
                messageInput.requestFocus();
                // 更新表情管理器
                emoticonPicker.show(EstateActivity.this);
                emoticonPicker.setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_red);

            }
        }
    };
    /**
     * Single click handler for the send button, the input box and the toolbar icons, switched on
     * the view id. The image, camera, phone and mic actions first check permissions; if one is
     * missing they store the id in pendingPermissionViewId and request it, and
     * onRequestPermissionsResult repeats the action once all permissions are granted.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Closes the keyboard and both panels and resets the record timer to zero.
                case R.id.messageListView:
                    KeyboardUtil.hideSoftInput(EstateActivity.this);
                    ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                    if (voiceLayout != null) {
                        voiceLayout.setVisibility(View.GONE);
                    }
                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                        ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                    }
                    recordChronometer.stop();
                    recordChronometer.setBase(SystemClock.elapsedRealtime());
                    break;
                case R.id.iv_back:
                    EstateActivity.this.onBackPressedSupport();

                    break;
                case R.id.back:
                    EstateActivity.this.onBackPressedSupport();
                    break;

                case R.id.bw_tempGoods:
                    // Sets the fragment's title from the page it has loaded: one title for the
                    // order list page and another for the create-order page.
                    if (tempGoodsFragment.myUrl.contains("TemporaryOrderList.html")) {
                        tempGoodsFragment.tool_title.setText(getString(R.string.goods));
                    } else if (tempGoodsFragment.myUrl.contains("CreateATemporaryOrder.html")) {
                        tempGoodsFragment.tool_title.setText(getString(R.string.create_temp_order));
                    }

                    break;

                case R.id.btn_send:
                    // Sends the trimmed text and then empties the input. Clearing the box makes
                    // afterTextChanged disable the send button again.
                    handleSendTextMessage(messageInput.getText().toString().trim(),sessionId);
                    messageInput.setText("");
                    break;
                case R.id.image_iv:
                    if (PermissionUtils.lacksPermissions(EstateActivity.this, BaseActivity.STORAGE_PERMISSION)) {
                        pendingPermissionViewId = R.id.image_iv;
                        requestPermissions(BaseActivity.STORAGE_PERMISSION);
                    }  else{
                        // 隐藏录音布局
                        if (voiceLayout != null) {
                            voiceLayout.setVisibility(View.GONE);
                        }
                        ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                        // Opens the photo picker without the camera option, with select_mode 1 and
                        // at most 9 images; the chosen paths come back under request code 1.
                        Intent intent = new Intent(EstateActivity.this, PhotoActivity.class);
                        intent.putExtra("is_show_camera", false);
                        intent.putExtra("select_mode", 1);
                        intent.putExtra("max_num", 9);
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.camera_iv:
                    if (PermissionUtils.lacksPermissions(EstateActivity.this, BaseActivity.CAMERA_STORAGE_PERMISSION)) {
                        pendingPermissionViewId = R.id.camera_iv;
                        requestPermissions(BaseActivity.CAMERA_STORAGE_PERMISSION);
                    }   else{
                        if (voiceLayout != null) {
                            voiceLayout.setVisibility(View.GONE);
                        }

                        ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                        takePhoto();
                    }
                    break;
                case R.id.chat_ed:
                    // 隐藏录音布局
                    if (voiceLayout != null) {
                        voiceLayout.setVisibility(View.GONE);
                    }
                    ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                        ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                    }
                    if (emoticonPicker != null) {
                        emoticonPicker.setVisibility(View.GONE);
                    }
                    messageInput.requestFocus();
                    messageListPanel.scrollToBottom();
                    break;
                case R.id.phone_iv:
                    // 隐藏表情
                    if (emoticonPicker != null && emoticonPicker.getVisibility() == View.VISIBLE) {
                        emoticonPicker.setVisibility(View.GONE);
                        ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                    }
                    // 隐藏录音布局
                    if (voiceLayout != null && voiceLayout.getVisibility() == View.VISIBLE) {
                        voiceLayout.setVisibility(View.GONE);
                        ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                    }
                    if (PermissionUtils.lacksPermissions(EstateActivity.this, BaseActivity.AUDIO_PERMISSION)) {
                        pendingPermissionViewId = R.id.phone_iv;
                        requestPermissions(BaseActivity.AUDIO_PERMISSION);
                    }else {
                        // Calling your own account is refused with a toast before the call screen
                        // opens.
                        if(TextUtils.equals(sessionId, AppPreferences.getAccid())){
                            ToastUtil.showToast(getString(R.string.connect_self));
                            return;
                        }
                        // Opens the call screen for an outgoing audio call to the session partner,
                        // in the connecting state, with the partner's name and avatar.
                        Intent intent = new Intent(EstateActivity.this, VoipActivity.class);
                        intent.putExtra("name",nickName);
                        intent.putExtra("voip", sessionId);
                        intent.putExtra("ico", avatarUrl);
                        intent.putExtra("KEY_IN_CALLING",false);
                        intent.putExtra("KEY_CALL_TYPE", AVChatType.AUDIO.getValue());
                        intent.putExtra("CallStateEnum", CallStateEnum.AUDIO_CONNECTING.getValue());
                        intent.putExtra("source", 1);
                        startActivity(intent);
                    }
                    break;
                case R.id.emoji_iv:
                    KeyboardUtil.hideSoftInput(v);
                    // The emoji panel is toggled 200 ms after the keyboard hide request, not right
                    // away.
                    runDelayed(emojiToggleTask, 200L);
                    messageListPanel.scrollToBottom();
                    break;
                case R.id.mic_iv:
                    if (PermissionUtils.lacksPermissions(EstateActivity.this, BaseActivity.AUDIO_STORAGE_PERMISSION)) {
                        pendingPermissionViewId = R.id.mic_iv;
                        requestPermissions(BaseActivity.AUDIO_STORAGE_PERMISSION);
                    }   else{
                        KeyboardUtil.hideSoftInput(v);
                        // Same 200 ms delay as the emoji toggle; micToggleTask then shows or hides
                        // the voice panel.
                        runDelayed(micToggleTask, 200L);
                        messageListPanel.scrollToBottom();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Toggles the voice panel, after three guards. Low space (getAvailaleSize below 10) shows a
     * toast. A second tap within 300 ms of the last is ignored, and it still refreshes the
     * timestamp: taps at 0, 250, 500 and 900 ms run only at 0 and 900. A missing external store
     * shows a toast. The emoji picker is closed before the voice panel is shown.
     */
    Runnable micToggleTask = new Runnable() {
        @Override
        public void run() {
            // 隐藏或显示录音面板
            if (CommonUtil.getAvailaleSize() < 10) {
                ToastUtil.showToast( getString(R.string.lack_of_memory));
                return;
            } else {
                if (System.currentTimeMillis() - lastRecordClickTime <= 300) {
                    lastRecordClickTime = System.currentTimeMillis();
                    return;
                }
                lastRecordClickTime = System.currentTimeMillis();
            }
            if (!StorageUtil.isExistExternalStore()) {
                ToastUtil.showToast(getString(R.string.pull_out_sd));
                return;
            }
            if (emoticonPicker != null && emoticonPicker.getVisibility() == View.VISIBLE) {
                emoticonPicker.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
            }
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                voiceLayout.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
            }else{
                messageInput.requestFocus();
                voiceLayout.setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_red);

            }
        }
    };
    /**
     * Drives voice recording on the record button and, in its default branch, collapses the input
     * panels when the message list is touched. It always returns false, so the views still get
     * their own touch handling.
     */
    View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (v.getId()) {
                case R.id.voice_record_imgbtn:
                    // On press: set both flags, show the recording icon, create the recorder on
                    // first use, keep the screen on and start recording. The flags were just set
                    // true, so the branch below always shows the hint and starts the timer from
                    // zero.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        recordPressed = true;
                        recordReady = true;
                        voiceRecordButton.setImageBitmap(BitmapFactory.decodeResource(SmartApplication.application.getResources(), R.mipmap.voice, null));////录制状态按钮
                        if (audioRecorder == null) {
                            // Recorder with AAC output and 60 passed as its limit. Its results
                            // arrive through the IAudioRecordCallback methods of this activity.
                            audioRecorder = new AudioRecorder(SmartApplication.application, RecordType.AAC, 60, EstateActivity.this);
                        }
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        audioRecorder.startRecord();
                        recordCancelled = false;
                        if (recordReady) {
                            if (recordPressed) {
                                Snackbar.make(findViewById(R.id.frame), getString(R.string.quit_failed), Snackbar.LENGTH_SHORT).show();
                                recordChronometer.setBase(SystemClock.elapsedRealtime());
                                recordChronometer.start();
                            } else {
                                return false;
                            }
                        } else {

                            ToastUtil.showToast(getString(R.string.init_record_failed));
                            return false;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        recordPressed = false;
                        voiceRecordButton.setImageBitmap(BitmapFactory.decodeResource(SmartApplication.application.getResources(), R.mipmap.voice_white,null));////录制状态按钮
                        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        audioRecorder.completeRecord(isTouchOutside(v, event));
                        recordChronometer.stop();
                        recordChronometer.setBase(SystemClock.elapsedRealtime());
                        CommonUtil.muteAudioFocus( false);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        recordPressed = false;
                        if (recordReady) {
                            if (recordCancelled != isTouchOutside(v, event)) {
                                recordCancelled = isTouchOutside(v, event);
                                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                audioRecorder.completeRecord(isTouchOutside(v, event));
                                recordChronometer.stop();
                                recordChronometer.setBase(SystemClock.elapsedRealtime());
                                CommonUtil.muteAudioFocus( false);

                            } else {
                                return false;
                            }
                        } else {
                            // 未准备好，不更新UI
                            return false;
                        }
                    }
                    return false;
                default:
                    // Touches on the message list: on press, hide the keyboard and both panels and
                    // reset the timer.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        KeyboardUtil.hideSoftInput(EstateActivity.this);
                        if (voiceLayout != null) {
                            voiceLayout.setVisibility(View.GONE);
                        }
                        ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                        if (emoticonPicker != null) {
                            emoticonPicker.setVisibility(View.GONE);
                            ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
                        }
                        recordChronometer.stop();
                        recordChronometer.setBase(SystemClock.elapsedRealtime());
                    }
                    return false;
            }
        }
    };
    /**
     * When the input gains focus, both panels are hidden and the list is scrolled to the bottom
     * 100 ms later.
     */
    View.OnFocusChangeListener inputFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (voiceLayout != null) {
                    voiceLayout.setVisibility(View.GONE);
                }
                if (emoticonPicker != null) {
                    emoticonPicker.setVisibility(View.GONE);
                }
                messageInput.requestFocus();
                Handler hand = new Handler();
                hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageListPanel.scrollToBottom();
                    }
                }, 100);
            }
        }
    };
    /**
     * Keeps the send button state in line with the text, enforces a 140-character cap, converts
     * emoticon text and sends a notification to the partner after every edit.
     */
    TextWatcher inputTextWatcher = new TextWatcher() {
        int startPosition;
        int changeCount;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remember where the last edit started and how many characters it inserted;
            // afterTextChanged uses this span.
            startPosition = start;
            changeCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                sendButton.setBackgroundResource(R.drawable.btn_send_bg);
                sendButton.setEnabled(true);
            } else {
                sendButton.setBackgroundResource(R.drawable.btn_send_bg_disable);
                sendButton.setEnabled(false);
            }
            //表情输入,限制表情输入长度
            if (s.length() > 140) {
                Matcher matcher = emojiPattern.matcher(s.subSequence(startPosition, startPosition + changeCount));
                if (matcher.find()) {

                    s.delete(startPosition, startPosition + changeCount);
                }
            }
            // Converts emoticon codes in the inserted span into their images in the Editable
            // itself.
            MoonUtil.replaceEmoticons(SmartApplication.application, s, startPosition, changeCount);
            // Sends the typing notification (see showRemind) on every change, including the change
            // made when the box is cleared after sending.
            showRemind(sessionId);
            int editEnd = messageInput.getSelectionEnd();
            // The listener is detached while trimming so the deletions below don't call this
            // method again.
            messageInput.removeTextChangedListener(this);
            // Deletes characters just before the cursor until at most 140 remain. With 142
            // characters and the cursor at 142, it deletes two and leaves the cursor at 140. It
            // stops if the cursor reaches 0.
            while (messageInput.length() > 140 &&
                    editEnd > 0) {
                s.delete(editEnd - 1, editEnd);

                editEnd--;
            }
            messageInput.setSelection(editEnd);
            messageInput.addTextChangedListener(this);
        }
    };

    /**
     * Reads the partner's id, name and avatar from the launch intent and creates the list panel,
     * or reloads it if it already exists. It then registers the SDK observers, so the panel must
     * exist before any message event arrives.
     */
    private void initSession() {
        sessionId = getIntent().getStringExtra("contactId");
        nickName = getIntent().getStringExtra("nickName");
        avatarUrl = getIntent().getStringExtra("imgPic");
        sessionType = SessionTypeEnum.P2P;
        arrayMap.put(sessionId, avatarUrl);
        // Container that ties the panel to this activity, this session and this activity as the
        // ModuleProxy.
        Container container = new Container(this, sessionId, sessionType, this);

        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, findViewById(R.id.drawer), null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }
        observeMessages(true);
        if (sessionCustomization != null) {
            messageListPanel.setChattingBackground(sessionCustomization.backgroundUri, sessionCustomization.backgroundColor);
        }
    }

    /**
     * Registers with true and unregisters with false the incoming-message and receipt observers,
     * as one pair.
     */
    private void observeMessages(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessagesObserver, register);
        service.observeMessageReceipt(receiptObserver, register);
    }

    /**
     * Refreshes receipts for each message that passes isMyMessage.
     */
    Observer<IMMessage> singleMessageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMyMessage(message)) {
                refreshReceipts(message);
            }
        }
    };
    /**
     * For each message in a non-empty batch, passes it to handleMessage, which only acts on
     * messages from this session.
     */
    Observer<List<IMMessage>> messageBatchObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages != null && messages.size() > 0)
                for (IMMessage message : messages) {
                    if (isMyMessage(message)) {
                        handleMessage(message);
                    }
                }
        }
    };
    /**
     * Returns true for every message, so the two observers above pass every message on.
     */
    public boolean isMyMessage(IMMessage message) {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;

        // Clears the unread count for this conversation each time the screen leaves view.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
    }

    /**
     * ModuleProxy hook used by the panel to send a message. It returns false without sending when
     * canSendMessage refuses. Otherwise it gives the message a fresh roaming-off config, sends it
     * and adds it to the list.
     */
    @Override
    public boolean sendMessage(IMMessage msg) {
        if (!canSendMessage(msg)) {

            return false;
        }

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableRoaming = false;
        msg.setConfig(config);
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
        messageListPanel.onMsgSend(msg);
        return true;
    }

    /**
     * Returns true for every message, so sendMessage always sends.
     */
    protected boolean canSendMessage(IMMessage msg) {
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // Reloads the list and jumps to the newest message when the panel reports the input panel
        // expanded.
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1) {
                final ArrayList<String> paths = data.getStringArrayListExtra("data");

                // Each non-empty picked path is turned into a File and sent as its own image
                // message. Because of subscribeOn(io) and observeOn(mainThread), the subscriber,
                // including getPhoto and the send, runs on the main thread.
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
                            public void call(String s) {
                                File file = CommonUtil.getPhoto(s);
                                handleSendImageMessage(file, sessionId);
                            }
                        });
            } else if (requestCode ==  2) {
                LocationInfo info = data.getParcelableExtra("data");
                handleSendLocationMessage(info, sessionId);
            } else if (requestCode == 111) {
                // Reads the camera output from photoPath, which takePhoto set and
                // onSaveInstanceState kept. It asks the media scanner to index the file before
                // sending it.
                File file = CommonUtil.getPhoto(photoPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(photoPath));
                    scannerIntent.setData(contentUri);
                    sendBroadcast(scannerIntent);

                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(photoPath)));
                }
                handleSendImageMessage(file, sessionId);

            } else if (requestCode == 10003) {
                {
                    // Only forwards the upload when the fragment is still attached, so a result
                    // that arrives after it was removed is ignored.
                    if(tempGoodsFragment != null && tempGoodsFragment.isAdded()){
                        try {
                            tempGoodsFragment.uploadImgPic();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (requestCode == 400) {
            if (resultCode == 300) {
                finish();
            }
        }
    }

    /**
     * Asks the panel to send read receipts for the current conversation.
     */
    private void sendReadReceipts() {
        messageListPanel.sendReceipt();
    }

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    /**
     * Any receipt update makes the panel refresh its receipt display; the receipt list itself is
     * not read here.
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            receiveReceipt();
        }
    };

    /**
     * Sends a custom notification to the given account with the JSON content {"id":"1"}. It is
     * called from afterTextChanged, so one is sent per edit of the input.
     */
    public void showRemind(String targetId) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(targetId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject json = new JSONObject();
        json.put("id", "1");
        notification.setContent(json.toString());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);

    }

    @Override
    public void onEmojiSelected(String key) {
        Editable editable = messageInput.getText();
        if (key.equals("/DEL")) {
            messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = messageInput.getSelectionStart();
            int end = messageInput.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (start < 0 ? 0 : end);
            editable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    /**
     * Runs the action saved in pendingPermissionViewId only when every requested permission was
     * granted, then always passes the result to PermissionRequest.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result must be granted. An empty grantResults array leaves permissionGranted false.
        permissionGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
            }
        }

        if (permissionGranted) {

            // Each branch repeats what the click handler does for the same icon once the
            // permission is there.
            if(pendingPermissionViewId == R.id.camera_iv){
                // 隐藏录音布局
                if (voiceLayout != null) {
                    voiceLayout.setVisibility(View.GONE);
                }
                ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                takePhoto();
            }
            else if(pendingPermissionViewId == R.id.mic_iv){

                KeyboardUtil.hideSoftInput(this);
                runDelayed(micToggleTask, 200L);
                messageListPanel.scrollToBottom();
            }
            else if(pendingPermissionViewId == R.id.phone_iv){
                if(TextUtils.equals(sessionId,AppPreferences.getAccid())){
                    ToastUtil.showToast(getString(R.string.connect_self));
                    return;
                }
                Intent intent = new Intent(EstateActivity.this, VoipActivity.class);
                intent.putExtra("name",nickName);
                intent.putExtra("voip", sessionId);
                intent.putExtra("ico", avatarUrl);
                intent.putExtra("KEY_IN_CALLING",false);
                intent.putExtra("KEY_CALL_TYPE", AVChatType.AUDIO.getValue());
                intent.putExtra("CallStateEnum", CallStateEnum.AUDIO_CONNECTING.getValue());
                intent.putExtra("source", 1);
                startActivity(intent);

            }
            else if(pendingPermissionViewId == R.id.image_iv){
                // 隐藏录音布局
                if (voiceLayout != null) {
                    voiceLayout.setVisibility(View.GONE);
                }
                ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
                Intent intent = new Intent(EstateActivity.this, PhotoActivity.class);
                intent.putExtra("is_show_camera", false);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", 9);
                startActivityForResult(intent, 1);

            }
        }

        PermissionRequest.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    /**
     * Every request uses the single code REQUEST_PERMISSION; which action follows is decided by
     * pendingPermissionViewId, not by the code.
     */
    private void requestPermissions(String[] permissions) {
        PermissionRequest.with(this).addRequestCode(REQUEST_PERMISSION)
                .permissions(permissions).request();
    }

    /**
     * Opens the preview at the tapped image. A non-empty local path is used, otherwise the remote
     * URL, and it is looked up in the panel's picture list. If no entry matches, the preview
     * starts at index 0.
     */
    public void onPictureClick(IMMessage message) {
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        String filePath = TextUtils.isEmpty(fileAttachment.getPath()) ? fileAttachment.getUrl() : fileAttachment.getPath();
        ArrayList<String> pictures = messageListPanel.getMessagePics();
        int index = 0;
        for(int i = 0; i<pictures.size(); i++){
            if(TextUtils.equals(filePath,pictures.get(i))){
                index = i;
                break;
            }
        }
        openPreview(index, pictures);
    }


    private void openPreview(int index, ArrayList<String> pictures) {
        {
            Intent intent = new Intent(EstateActivity.this, PreviewImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putSerializable("data", pictures);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressedSupport() {

        if(tempGoodsFragment!=null && tempGoodsFragment.isVisible()){
            if(tempGoodsFragment.bw_tempGoods.getUrl().contains("TemporaryOrderList")){
                fragmentManager.beginTransaction().remove(tempGoodsFragment).commitAllowingStateLoss();
            }else{
                tempGoodsFragment.bw_tempGoods.loadUrl(tempGoodsFragment.myUrl);
            }
            return;
        }
        if (emoticonPicker.getVisibility() == View.VISIBLE) {
            emoticonPicker.setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.emoji_iv)).setImageResource(R.mipmap.ic_insert_emoticon_hui);
            return;
        }
        if (voiceLayout.getVisibility() == View.VISIBLE) {
            voiceLayout.setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.mic_iv)).setImageResource(R.mipmap.ic_mic_hui);
            return;
        }
        super.onBackPressedSupport();
    }
    /**
     * Opens the system camera with the output set to a file in BitmapUtils.DIR named from the
     * current time as a 14-digit timestamp plus ".jpeg". The path is kept in photoPath and the
     * result comes back under request code 111.
     */
    public void takePhoto() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //启动系统相机


        photoFileName = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpeg"; //用当前时间给取得的图片命名

        File dir = new File(BitmapUtils.DIR);
        if (!dir.exists()) {
            // Creates the save folder, and any missing parent folders, before the file path is
            // built.
            dir.mkdirs(); //创建图片保存文件夹
        }
        File file = new File(dir, photoFileName);//目标文件设定
        if (!dir.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri imageUri = null;

        if (file != null) {
            imageUri = Uri.fromFile(file);
            if (imageUri != null) {
                it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //文件地址作为附加值
            }
            photoPath = file.getAbsolutePath();
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", "description");
        startActivityForResult(it, 111);


    }
    /**
     * Opens the map screen in receive mode at the message's coordinates. It adds the "zoom"
     * remote-extension value only when it is non-empty.
     */
    public void toMap(IMMessage message){
        Intent aIntent =new Intent(this, MapActivity.class);
        LocationAttachment locationAttachment = (LocationAttachment)message.getAttachment();
        aIntent.putExtra("receive",true);
        aIntent.putExtra("latitude",locationAttachment.getLatitude());
        aIntent.putExtra("longitude", locationAttachment.getLongitude());
        HashMap<String,Object> params = (HashMap)message.getRemoteExtension();
        String zoom = (String) params.get("zoom");
        if(!TextUtils.isEmpty(zoom)){
            aIntent.putExtra("zoom",zoom);
        }
        startActivity(aIntent);
    }

    /**
     * Removes the goods fragment, parses the order JSON into an OrderAttachment and sends it as a
     * custom message to identify. It uses the same sender-detail pattern as the other send
     * methods.
     */
    public void handleSendOrderMessage(String order, String identify){
        fragmentManager.beginTransaction().remove(tempGoodsFragment).commitAllowingStateLoss();
        JSONObject json= JSONObject.parseObject(order);//获得订单信息
        OrderAttachment attachment = new OrderAttachment(json);
        IMMessage message = MessageBuilder.createCustomMessage(identify,SessionTypeEnum.P2P,attachment);
        // SmartApplication.stringParams is one map shared by every send method. Each fills it,
        // attaches it, sends and clears it, so the next send starts from an empty map.
        HashMap<String,Object> params = SmartApplication.stringParams;
        params.put("imgPic", AppPreferences.getHeadImage());
        params.put("nickName", AppPreferences.getName());
        params.put("type", "shop");
        message.setRemoteExtension(params);
        message.setConfig(messageConfig);
        if(NIMClient.getService(MsgService.class)!=null){
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        params.clear();
        messageListPanel.onMsgSend(message);
    }

    /**
     * Shows a toast and sends nothing when the text is empty or only whitespace. Otherwise it
     * sends a text message carrying the sender's avatar, name and the "shop" type.
     */
    public void handleSendTextMessage(String text,String identify){
        if(TextUtils.isEmpty(text.trim())){
            ToastUtil.showToast(getString(R.string.send_empty));
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(identify, SessionTypeEnum.P2P, text);
        HashMap<String,Object> params = SmartApplication.stringParams;

        params.put("imgPic", AppPreferences.getHeadImage());
        params.put("nickName", AppPreferences.getName());
        params.put("type", "shop");
        message.setRemoteExtension(params);
        message.setConfig(messageConfig);
        if(NIMClient.getService(MsgService.class)!=null){
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        params.clear();
        messageListPanel.onMsgSend(message);
    }

    /**
     * Takes an audio message already built by onRecordSuccess and adds the same sender details and
     * config before sending.
     */
    public void handleSendVoiceMessage(IMMessage message){
        HashMap<String,Object> params = SmartApplication.stringParams;

        params.put("imgPic", AppPreferences.getHeadImage());
        params.put("nickName", AppPreferences.getName());
        params.put("type", "shop");
        message.setRemoteExtension(params);
        message.setConfig(messageConfig);
        if(NIMClient.getService(MsgService.class)!=null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        params.clear();
        messageListPanel.onMsgSend(message);
    }
    /**
     * Sends a location message with the coordinates and address from info. Its extension map also
     * holds the zoom level that toMap reads back on the receiving side.
     */
    public void handleSendLocationMessage(LocationInfo info,String identify){
        IMMessage message = MessageBuilder.createLocationMessage(identify, SessionTypeEnum.P2P, info.getLatitude(), info.getLongitude(), info.getAddress());
        HashMap<String,Object> params = SmartApplication.stringParams;
        params.put("ver", "1");
        params.put("user", "0");
        params.put("type", "5");
        params.put("zoom",info.getZoom());
        params.put("imgPic", AppPreferences.getHeadImage());
        params.put("type", "shop");
        params.put("nickName", AppPreferences.getName());
        message.setConfig(messageConfig);
        message.setRemoteExtension(params);
        if(NIMClient.getService(MsgService.class)!=null) {
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        params.clear();
        messageListPanel.onMsgSend(message);
    }

    /**
     * Sends the file as an image message to identify, with the shared sender details and config.
     */
    public void handleSendImageMessage(File file,String identify){
        IMMessage message = MessageBuilder.createImageMessage(identify,SessionTypeEnum.P2P,file);
        HashMap<String,Object> params = SmartApplication.stringParams;
        params.put("imgPic",AppPreferences.getHeadImage());
        params.put("type", "shop");
        params.put("nickName",AppPreferences.getName());
        message.setRemoteExtension(params);
        message.setConfig(messageConfig);
        if(NIMClient.getService(MsgService.class)!=null){
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }
        params.clear();
        messageListPanel.onMsgSend(message);
    }
    /**
     * Registered in observeMessages. It adds each non-empty batch to the panel and sends read
     * receipts only while the screen is not stopped.
     */
    Observer<List<IMMessage>> incomingMessagesObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages != null && !messages.isEmpty()) {
                messageListPanel.onIncomingMessage(messages);
                if (!paused) {
                    sendReadReceipts();
                }
            }
        }
    };


    private void refreshReceipts(IMMessage message) {
        messageListPanel.receiveReceipt();
    }

    /**
     * Acts only on messages from the open conversation: it clears that conversation's unread count
     * and adds the message to the list.
     */
    public void handleMessage(IMMessage msg) {
        if (TextUtils.equals(msg.getSessionId(), sessionId)) {
            NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
            messageListPanel.onMsgSend(msg);

        }
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {

    }

    /**
     * Recordings with a length of 1000 or less are dropped with the short-record hint. Longer ones
     * are built into an audio message for this session and sent through handleSendVoiceMessage.
     */
    @Override
    public void onRecordSuccess(File audioFile, long length, RecordType recordType) {
        final long finalLength = length;
        if (finalLength <= 1000) {
            recordHintSnackbar.setText(getString(R.string.short_record)).show();
            return;
        }else{
            IMMessage message = MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, audioFile, finalLength);
            handleSendVoiceMessage(message);
        }
    }

    @Override
    public void onRecordFail() {

    }

    @Override
    public void onRecordCancel() {

    }

    /**
     * When the recorder hits its limit, the timer stops and a dialog asks whether to send.
     * Confirming calls handleEndRecord(true, maxTime).
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        recordChronometer.stop();
        alertDialogBuilder.setMessage(getString(R.string.should_send));
        alertDialogBuilder.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                audioRecorder.handleEndRecord(true, maxTime);
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }
    private int pendingCount = 0;
}
