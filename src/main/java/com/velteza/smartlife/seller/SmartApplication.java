/*
 * Sets up the app process. onCreate applies a VM policy, starts NetworkService, initializes the
 * NIM SDK with the saved login and notification options, and registers a connectivity receiver in
 * every process. Only the main process goes on to set up the UI kit, the WeChat API, the message
 * parsers and observers, a task executor, the image pipeline, the map SDK, incoming-call handling,
 * a one-time city database copy and HtmlFileService. The lifecycle callbacks keep a list of live
 * activities and a resume counter. The incoming-call observer uses that list to find the top
 * activity.
 */
package com.velteza.smartlife.seller;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.velteza.smartlife.seller.http.ServerApi;
import com.velteza.smartlife.seller.bean.ShowFloatCloseBean;
import com.velteza.smartlife.seller.broadcast.NetworkBroadcastReceive;
import com.velteza.smartlife.seller.litego.OverloadPolicy;
import com.velteza.smartlife.seller.litego.SchedulePolicy;
import com.velteza.smartlife.seller.litego.TaskExecutor;
import com.velteza.smartlife.seller.service.HtmlFileService;
import com.velteza.smartlife.seller.service.NetworkService;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.VoipActivity;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.NotificationHandler;
import com.velteza.smartlife.seller.util.ImageUploader;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.yuntx.CustomeOrderAttachParser;
import com.velteza.smartlife.seller.yuntx.RedPackageAttachment;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;
import com.velteza.smartlife.seller.yuntx.viewholder.ViewHolderRegistry;
import com.velteza.smartlife.seller.yuntx.viewholder.UnknownNotificationViewHolder;
import com.velteza.smartlife.seller.yuntx.receiver.PhoneCallStateObserver;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import rxvolley.RxVolley;
import rxvolley.http.RequestQueue;

public class SmartApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Created in onCreate only in the main process, so it stays null in any other process.
     */
    public static TaskExecutor executorService;

    /**
     * Assigned early in onCreate and read later by copyCityToSDCard and the WeChat API setup.
     */
    public static SmartApplication application;

    public static IWXAPI api;

    public ImageUploader httpUtil;

    /**
     * Created only in the main process, like stringParams below.
     */
    public static ArrayMap<String, String> params;

    public static HashMap<String, Object> stringParams;

    /**
     * Live activities in creation order, filled by the lifecycle callbacks, which are registered
     * only in the main process. The list stays null in other processes.
     */
    public ArrayList<Activity> activities;

    private FocusListener focusListener;

    /**
     * When this is non-empty, the first counted resume posts a ShowFloatCloseBean on the bus.
     */
    public String lastAppPackageName;

    public boolean isNetAvailable = true;

    /**
     * Incremented on every activity resume. The first-resume branch in onActivityResumed and
     * isFouced both compare it with zero.
     */
    public int resumeCount=0;

    /**
     * The UI kit ignores a revoked message whose attachment is an AVChatAttachment or a
     * RedPackageAttachment. A message with no attachment or any other attachment type is not
     * ignored.
     */
    private static void initMsgRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if(message.getAttachment()!=null && (message.getAttachment() instanceof AVChatAttachment || message.getAttachment() instanceof RedPackageAttachment)){
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Registers the UI kit's revoke observer with the SDK. The true argument registers it rather
     * than removing it.
     */
    private static void observeRevokeMessage2() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(),
                true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can load on devices without native multidex.
        MultiDex.install(this);
    }

    /**
     * Returns null only when both the saved accid and the saved token are empty, and
     * NIMClient.init then has no login to restore. If only one of them is empty, a LoginInfo is
     * still built with the empty value.
     */
    private LoginInfo getLoginInfo() {
        String account = AppPreferences.getAccid();
        String token = AppPreferences.getToken();
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(token)) {
            return null;
        } else {
            return new LoginInfo(account, token);
        }
    }
    /**
     * Builds the NIM options. It sets SDK storage under external storage at the package name plus
     * /nim, and a notification that opens MainActivity with a green light blinking 1000 ms on and
     * 1500 ms off and the raw msg sound. It also sets preloaded attachments, thumbnails sized by
     * CommonUtil.getImageMaxEdge, and the mix push config.
     */
    private SDKOptions buildSDKOptions() {
        SDKOptions options = new SDKOptions();
        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.mipmap.logo;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 指定声音
        config.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";
        options.statusBarNotificationConfig = config;
        options.sdkStorageRootPath = sdkPath;
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";
        options.preloadAttach = true;
        options.thumbnailSize = CommonUtil.getImageMaxEdge();
        options.mixPushConfig = buildMixPushConfig();
        return options;
    }

    /**
     * Fills the xm and hw fields that buildSDKOptions attaches as the mix push config.
     */
    private MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        config.xmAppKey = "YOUR_XM_APP_KEY";
        config.xmAppId= "YOUR_XM_APP_ID";
        config.xmCertificateName = "xmshoppush";
        config.hwCertificateName = "hwshoppush";
        return config;
    }

    private void initNimUIKit() {
        // 初始化
        NimUIKit.init(this);
        // Registers the tip-message view holder right after NimUIKit.init, which has to run first.
        ViewHolderRegistry.registerTipMsgViewHolder(UnknownNotificationViewHolder.class);
    }

    /**
     * Copies the bundled city.db asset to smartstore/orm/city.db on external storage, working on
     * an IO thread, but only when that file does not exist yet. The path passes the filter only if
     * the copy succeeded. The subscriber then ignores the path and only logs completion on the
     * main thread.
     */
    public void copyCityToSDCard() {

        Log.w("copy", "copyCityToSDCard");
        String dir = Environment.getExternalStorageDirectory() + "/smartstore/orm";
        final String path = dir + "/city.db";
        Observable.just(path)
                  .observeOn(Schedulers.io())
                  .subscribeOn(Schedulers.io())
                  .filter(new Func1<String, Boolean>() {
                      @Override
                      public Boolean call(String path) {
                          InputStream is = null;
                          OutputStream os = null;
                          boolean flag = false;
                          File f = new File(path);
                          // An existing file is left untouched and flag stays false, so nothing is
                          // copied on later launches.
                          if (!f.exists()) {
                              f.getParentFile().mkdirs();

                              try {
                                  // A failed createNewFile is only logged, because the
                                  // FileOutputStream below creates or truncates the file either
                                  // way.
                                  f.createNewFile();
                              }
                              catch (IOException e) {
                                  e.printStackTrace();
                              }
                              Log.i("copy", "Copy " + application.getAssets() + "db to " + path);
                              try {
                                  is = application.getAssets().open("city.db");
                                  os = new FileOutputStream(path);

                                  // Copies in 1024-byte chunks. read returns -1 at end of stream,
                                  // so the > 0 test stops the loop there.
                                  byte[] buffer = new byte[1024];
                                  int length;
                                  while ((length = is.read(buffer)) > 0) {
                                      os.write(buffer, 0, length);
                                  }
                                  os.flush();

                                  Log.e("copy", "city复制成功！");
                                  // Set only after the whole copy and the flush, so any exception
                                  // leaves flag false.
                                  flag = true;
                              }
                              catch (Exception e) {
                                  e.printStackTrace();
                              }
                              finally {
                                  // Each stream is closed in its own try, so a failed close of one
                                  // does not skip the other.
                                  if (is != null) {
                                      try {
                                          is.close();
                                      }
                                      catch (IOException e) {
                                          e.printStackTrace();
                                      }
                                  }
                                  if (os != null) {
                                      try {
                                          os.close();
                                      }
                                      catch (IOException e) {
                                          e.printStackTrace();
                                      }
                                  }
                                  // Deletes a partly written or empty file, so the next launch
                                  // sees no file and tries the copy again.
                                  if (!flag) {
                                      f.delete();
                                  }
                              }
                          }
                          return flag;
                      }
                  })
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<String>() {
                      @Override
                      public void onCompleted() {
                          Log.e("CityCopy", "完成!");
                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onNext(String s) {

                      }
                  });

    }

    @Override
    public void onCreate() {
        super.onCreate();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy with no detections, which replaces the default policy for the
        // process.
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();
        ConfigUtil.init(this);
        // Set before the main-process setup, which passes it to WXAPIFactory and reads assets
        // through it in copyCityToSDCard.
        application = this;
        Intent it = new Intent(this, NetworkService.class);
        // Started in every process of the app, before the NIM SDK is initialized.
        startService(it);
        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        NIMClient.init(this, getLoginInfo(), buildSDKOptions());

        BroadcastReceiver receiver = new NetworkBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Application context for connectivity changes, in every process.
        registerReceiver(receiver, intentFilter);
        FileDownloader.init(getApplicationContext());
        // Everything below runs only in the process whose name equals the package name. Other
        // processes get only the setup above.
        if (inMainProcess()) {
            // 初始化NimUIKit模块
            initNimUIKit();
            AppHolder.setContext(this);
            api = WXAPIFactory.createWXAPI(SmartApplication.application, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");

            httpUtil = new ImageUploader();
            activities = new ArrayList<>();
            NotificationHandler.getInstance();
            // Registering here fills activities and resumeCount, which exist only in the main
            // process.
            registerActivityLifecycleCallbacks(this);
            params = new ArrayMap<>();

            //监听自定义消息
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomeOrderAttachParser());
            //监听登录的过期时间重新登录
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    if (code.wontAutoLogin()) {
                        ServerApi.reLogin();
                    }
                }
            }, true);
            //注册消息撤回的通知
            initMsgRevokeFilter();
            observeRevokeMessage2();

            stringParams = new HashMap<>();
            NIMClient.toggleNotification(true);
            // Builds a TaskExecutor with 4 and 10 as its two sizes and debug output on. The newest
            // queued task runs first, and on overload the oldest queued task is dropped.
            executorService = new TaskExecutor(4, 10);
            executorService.setDebug(true);
            executorService.setSchedulePolicy(SchedulePolicy.LastInFirstRun);
            executorService.setOverloadPolicy(OverloadPolicy.DiscardOldTaskInQueue);

            // The request queue and crash reporting setup are handed to the executor, so onCreate
            // does not wait for them.
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    RequestQueue requestQueue = RequestQueue.newRequestQueue(RxVolley.CACHE_FOLDER);
                    RxVolley.setRequestQueue(requestQueue);

                    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(SmartApplication.this);
                    strategy.setAppVersion("2.1.2.372");

                    // 参数一：APP外层上下文。 参数二：存放BuglyAppID， 参数三：是否开启调试模式
                    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
                }
            });

            // An Integer.MAX_VALUE byte limit leaves the main disk cache with no practical cap.
            // Downsampling is enabled for decoded images.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(getApplicationContext()).setMaxCacheSize(Integer.MAX_VALUE).build();
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getApplicationContext()).setDownsampleEnabled(true).setMainDiskCacheConfig(diskCacheConfig).build();
            Fresco.initialize(getApplicationContext(), config);
            SDKInitializer.initialize(getApplicationContext());
            // Only true is passed here, so the incoming-call observer is registered once, at
            // startup.
            registerIncomingCallObserver();
            copyCityToSDCard();
            Intent serviceIntent = new Intent(this, HtmlFileService.class);
            serviceIntent.setPackage(this.getPackageName());
            // The explicit package keeps the intent bound to this app's own HtmlFileService.
            startService(serviceIntent);
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void registerIncomingCallObserver() {
        boolean register = true;
        observeIncomingCall2(register);
    }

    /**
     * On each incoming call, lights the screen for the top activity and clears touch state if that
     * activity is a NewChatActivity. It then opens VoipActivity with the call data, or rejects the
     * call. The register flag is passed straight to AVChatManager.
     */
    private void observeIncomingCall2(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                Log.e("Extra", "Extra Message->" + data.getExtra());
                // The most recently created activity that has not been destroyed, or null when
                // none is alive. In that case CommonUtil.light receives null.
                Activity activity=SmartApplication.this.getLastActivity();
                CommonUtil.light(activity);
                if(activity instanceof NewChatActivity){
                    ((NewChatActivity) activity).clearTouch();
                }

                // Opens the call screen only when the top activity is not already a VoipActivity
                // and PhoneCallStateObserver reports IDLE. Both conditions must hold.
                if (!(activity instanceof VoipActivity) && PhoneCallStateObserver.getInstance().getPhoneCallState()==PhoneCallStateObserver.PhoneCallStateEnum.IDLE) {
                    Intent intent = new Intent(SmartApplication.this,VoipActivity.class);
                    intent.putExtra("name", "");
                    intent.putExtra("voip", data.getAccount());
                    intent.putExtra("KEY_CALL_CONFIG", data);
                    intent.putExtra("KEY_IN_CALLING", true);
                    // KEY_CALL_TYPE carries the raw type value. CallStateEnum is added only for
                    // AUDIO or VIDEO, and any other type leaves it out of the intent.
                    intent.putExtra("KEY_CALL_TYPE", data.getChatType().getValue());
                    if(data.getChatType()== AVChatType.AUDIO){
                        intent.putExtra("CallStateEnum", CallStateEnum.INCOMING_AUDIO_CALLING.getValue());
                    }else if(data.getChatType()== AVChatType.VIDEO){
                        intent.putExtra("CallStateEnum", CallStateEnum.INCOMING_VIDEO_CALLING.getValue());
                    }
                    intent.putExtra("source", 0);
                    // NEW_TASK is required because the activity is started from the Application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                } else {
                    // Busy or already in a call: reject with control command 9
                    AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
                }
            }
        }, register);
    }

    /**
     * True when the name returned by CommonUtil.getProcessName equals the package name, and false
     * for any other name, including null.
     */
    public boolean inMainProcess() {
        String packageName = getPackageName();
        String processName = CommonUtil.getProcessName();
        return packageName.equals(processName);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.w("test_bug","activity create "+activity);
        // Appended at the end, so getLastActivity returns the newest activity still alive.
        activities.add(activity);
        if (activities.size() > 0) {
            boolean isMain = activity instanceof MainActivity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs only while resumeCount is 0. It notifies the focus listener with true, posts the
        // float-close event when lastAppPackageName is set, and hides the soft keyboard.
        if (resumeCount == 0) {
            if (focusListener != null) {
                focusListener.fouce(true);
            }
            if(!TextUtils.isEmpty(lastAppPackageName)){
                Bus.getDefault().post(new ShowFloatCloseBean(true));
            }
            KeyboardUtil.hideSoftInput(activity);
        }
        resumeCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal is by object, so the other activities keep their order, and an activity not in
        // the list is ignored.
        activities.remove(activity);
    }

    /**
     * Returns null when the list is null, which is the case outside the main process, or when it
     * is empty.
     */
    public Activity getLastActivity() {
        if(activities!=null && activities.size()>0){
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    public void setFouceOrBackgroudListener(FocusListener focusListener){
        this.focusListener=focusListener;
    }

    /**
     * Reports true once resumeCount is not zero. This class only ever increments it, so in
     * practice that means after the first activity resume.
     */
    public boolean isFouced(){
        return resumeCount!=0;
    }

    /**
     * Set through setFouceOrBackgroudListener. This class only calls it with true, on the first
     * counted resume.
     */
    public interface FocusListener {
        void fouce(boolean isFocus);
    }
}
