package com.velteza.smartlife.seller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.adapter.SysMessageAdapter;
import com.velteza.smartlife.seller.bean.EstateMessage;
import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.bean.SysMessageBean;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ultimaterecyclerview.ui.DividerItemDecoration;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.DbHolder;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;

/**
 * Lists the system messages for the current store account, newest first. The list reloads whenever
 * an EstateMessage event arrives.
 */
public class SysMessageActivity extends BaseActivity {
    private ImageView backButton;
    private TextView toolTitle;
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    private SysMessageAdapter adapter;
    private MainActivity mainActivity;
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    // Finds this store's recent-session rows with accId "111", newest first. Only
                    // the newest row gets its unread count reset and saved.
                    QueryBuilder recentBuilder = new QueryBuilder(RecentBean.class).whereEquals("storeAccId", AppPreferences.getAccid()).whereAppendAnd().
                            whereEquals("accId", "111").appendOrderDescBy("time");
                    ArrayList<RecentBean> recentList = DbHolder.getDbUtil().query(recentBuilder);//近期会话列表
                    recentList.get(0).unreadCount = 0;
                    //更新未读消息数量。
                    DbHolder.getDbUtil().update(recentList.get(0));
                    // MainActivity's customer list is refreshed so the cleared unread count shows
                    // there before this screen closes.
                    mainActivity.customerFragment.refreshList();//去刷新维护未读消息数量
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events only arrive while the activity
        // exists.
        Bus.getDefault().register(this);
        setContentView(R.layout.activity_sysmessage);
        // Takes the first MainActivity in the app-wide activity list. mainActivity stays null if
        // none is found.
        for (Activity activity : SmartApplication.application.activities) {
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
                break;
            }
        }
        backButton= (ImageView) findViewById(R.id.iv_back);
        toolTitle = (TextView) findViewById(R.id.tool_title);
        messageList = (RecyclerView) findViewById(R.id.rv_sysMessageList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        messageList.addItemDecoration(new DividerItemDecoration(SmartApplication.application, 0));
        backButton.setOnClickListener(backClickListener);
        loadMessages();
    }


    @BusReceiver
    public void onEvent(EstateMessage estateMessage) {
        loadMessages();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    private void loadMessages() {
        QueryBuilder builder = new QueryBuilder(SysMessageBean.class).whereEquals("storeAccId", AppPreferences.getAccid())
                .appendOrderDescBy("time");
        ArrayList<SysMessageBean> sysMessageBeanList = DbHolder.getDbUtil().query(builder);
        // The first load creates and attaches the adapter. Later loads reuse it through
        // setNewData.
        if (adapter == null) {
            adapter = new SysMessageAdapter(sysMessageBeanList);
            messageList.setAdapter(adapter);
        } else {
            adapter.setNewData(sysMessageBeanList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
    }
}
