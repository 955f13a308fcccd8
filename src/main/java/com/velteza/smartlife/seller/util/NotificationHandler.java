/*
 * Receives NIM SDK custom notifications and online-status changes for the logged-in store account.
 * The singleton is created when the class loads, and its constructor registers both observers and
 * sets up two shared CustomMessageConfig objects. A notification with a type field is mapped to
 * msgType 5 for orderStatus, 3 for offlineQrPay or 1 otherwise. saveRecentMessage then keeps one
 * RecentBean row per account and msgType with a running unread count, and an EstateMessage goes
 * out on Bus. A KICKOUT status shows an uncancelable dialog that clears the login flag, finishes
 * every tracked activity and opens LoginMainActivity.
 */
package com.velteza.smartlife.seller.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.EstateMessage;
import com.velteza.smartlife.seller.bean.OrderInfoBean;
import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.bean.SysMessageBean;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.xbus.Bus;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

public class NotificationHandler {
    /**
     * Config with roaming turned off; the constructor sets this static field.
     */
    public static CustomMessageConfig customMessageConfig;
    /**
     * Roaming, unread counting and push are all turned off for this config.
     */
    public static CustomMessageConfig revokeNotification;
    /**
     * Eager creation registers both observers the first time the class is used.
     */
    private final static NotificationHandler instance = new NotificationHandler();

    private NotificationHandler() {
        // Passing true registers each observer; finalize unregisters only the status observer.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        customMessageConfig = new CustomMessageConfig();
        customMessageConfig.enableRoaming = false;
        revokeNotification = new CustomMessageConfig();
        revokeNotification.enableRoaming = false;
        revokeNotification.enableUnreadCount = false;
        revokeNotification.enablePush = false;
    }

    public static NotificationHandler getInstance() {
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
    }


    Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Empty content is ignored; JSON without a "type" key is parsed and then dropped, and
            // content that is not JSON makes parseObject throw.
            if (!TextUtils.isEmpty(message.getContent())) {
                final JSONObject jsonObject = JSON.parseObject(message.getContent());
                if (jsonObject.containsKey("type")) {
                    String type = jsonObject.getString("type");
                    if (TextUtils.equals(type, "orderStatus")) {//个人订单系统消息
                        // The database row is saved before EstateMessage is posted, so subscribers
                        // that reload from the database see the new message.
                        saveRecentMessage(message, "5");
                        Bus.getDefault().post(new EstateMessage());
                    } else if (TextUtils.equals(type, "offlineQrPay")) {//二维码收款系统消息
                        saveRecentMessage(message, "3");
                        Bus.getDefault().post(new EstateMessage());
                    } else {//系统消息
                        saveRecentMessage(message, "1");
                        Bus.getDefault().post(new EstateMessage());
                    }
                }

            }

        }


    };

    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // Handles only KICKOUT, and only while at least one activity is tracked, because the
            // dialog needs an activity context; it uses the last activity in the list.
            if (statusCode == StatusCode.KICKOUT && SmartApplication.application.activities != null && SmartApplication.application.activities.size() > 0) {
                final Resources resources = SmartApplication.application.getResources();
                AlertDialog.Builder builder = new AlertDialog.Builder(SmartApplication.application.activities.get(SmartApplication.application.activities.size() - 1));
                builder.setTitle(resources.getString(R.string.reminder));
                builder.setMessage(resources.getString(R.string.login_another_way));
                builder.setPositiveButton(resources.getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //清除个人数据
                        AppPreferences.setLogin(false);
                        // Finishes every tracked activity, then starts login with
                        // FLAG_ACTIVITY_NEW_TASK because it starts from the application context.
                        Observable.from(SmartApplication.application.activities).subscribe(new Action1<Activity>() {
                            @Override
                            public void call(Activity activity) {
                                activity.finish();
                            }
                        });
                        Intent intent = new Intent(SmartApplication.application, LoginMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SmartApplication.application.startActivity(intent);
                    }
                });
                // Not cancelable, so the confirm button is the only way out.
                builder.setCancelable(false);
                builder.show();
            }
        }
    };

    /**
     * 保存最新消息
     *
     * @param message
     */
    private void saveRecentMessage(CustomNotification message, String msgType) {
        // Finds the row for this account and msgType; the code keeps at most one row per pair and
        // updates the first match.
        QueryBuilder queryBuilder = new QueryBuilder(RecentBean.class)
                .whereEquals("storeAccId", AppPreferences.getAccid())
                .whereAppendAnd()
                .whereEquals("msgType", msgType);
        JSONObject jsonObject = JSON.parseObject(message.getContent());
        ArrayList<RecentBean> temp = DbHolder.getDbUtil().query(queryBuilder);
        // No row yet: a new one starts with unreadCount 1. Type 5 reads orderInfo as a nested
        // object, while type 3 binds it to OrderInfoBean.
        if (temp.size() == 0) {
            RecentBean recentBean = new RecentBean();
            if (TextUtils.equals(msgType, "5")) {//个人订单系统消息

                recentBean.systemMsg = jsonObject.getJSONObject("orderInfo").getString("sellerMessage");
                recentBean.unreadCount = 1;
                recentBean.buyersAccId = jsonObject.getJSONObject("orderInfo").getString("buyerAccId");
                recentBean.pKey = "123";
                recentBean.accId = "123";
                recentBean.orderId = jsonObject.getJSONObject("orderInfo").getString("orderSn");
                recentBean.storeAccId = AppPreferences.getAccid();
            } else if (TextUtils.equals(msgType, "1")) {//系统消息

                recentBean.systemMsg = jsonObject.getString("contentString");
                recentBean.unreadCount = 1;
                recentBean.pKey = "111";
                recentBean.accId = "111";
                recentBean.storeAccId = AppPreferences.getAccid();
                // Types 1 and 3 also keep a full SysMessageBean history entry; type 5 does not.
                saveSystemMessage(message);
            } else if (TextUtils.equals(msgType, "3")) {//二维码收款系统消息

                OrderInfoBean orderInfo = JSONObject.parseObject(jsonObject.getString("orderInfo"), OrderInfoBean.class);
                recentBean.systemMsg = orderInfo.sellerMessage;
                recentBean.unreadCount = 1;
                recentBean.pKey = "345";
                recentBean.accId = "345";
                recentBean.storeAccId = AppPreferences.getAccid();
                saveSystemMessage(message);
                // The parsed order is posted on Bus before the new row is saved.
                Bus.getDefault().post(orderInfo);
            }
            recentBean.msgType = msgType;
            recentBean.time = message.getTime();
            DbHolder.getDbUtil().save(recentBean);
        } else {
            // An existing row is updated in place: the message text is replaced, the unread count
            // rises by one (2 becomes 3), and time takes the newest notification's time.
            RecentBean bean = temp.get(0);
            if (TextUtils.equals(msgType, "5")) {//个人订单系统消息
                bean.systemMsg = jsonObject.getJSONObject("orderInfo").getString("sellerMessage");
                bean.unreadCount = bean.unreadCount + 1;
            } else if (TextUtils.equals(msgType, "1")) {//系统消息
                bean.systemMsg = jsonObject.getString("contentString");
                bean.unreadCount = bean.unreadCount + 1;
                saveSystemMessage(message);
            } else if (TextUtils.equals(msgType, "3")) {//二维码收款系统消息
                OrderInfoBean orderInfo = JSONObject.parseObject(jsonObject.getString("orderInfo"), OrderInfoBean.class);
                bean.systemMsg = orderInfo.sellerMessage;
                bean.unreadCount = bean.unreadCount + 1;
                saveSystemMessage(message);
                Bus.getDefault().post(orderInfo);
            }
            bean.time = message.getTime();
            DbHolder.getDbUtil().save(bean);
        }

    }

    /**
     * 保存系统消息
     *
     * @param customNotification
     */
    private void saveSystemMessage(CustomNotification customNotification) {
        SysMessageBean sysMessageBean = new SysMessageBean();
        // Content is parsed again here and its contentString stored; the row is tied to the
        // current account.
        sysMessageBean.systemMsg = JSON.parseObject(customNotification.getContent()).getString("contentString");
        sysMessageBean.time = customNotification.getTime();
        sysMessageBean.storeAccId = AppPreferences.getAccid();
        DbHolder.getDbUtil().save(sysMessageBean);
    }

}
