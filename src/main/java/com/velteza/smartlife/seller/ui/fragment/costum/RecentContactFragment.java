/*
 * Builds one list from two sources. The first is the rows stored for the signed-in store account,
 * whose non-chat rows are shown unchanged. The second is the IM service's recent P2P contacts,
 * each merged into its stored chat row or into a new one. refreshList queries the contacts
 * asynchronously, and showRows merges and sorts the rows, saves the chat rows through HistoryUtils
 * and sets the tab badge. A refresh runs when the view is created, when either IM observer fires,
 * when a notice event arrives, after a QR-payment row click and on the order screen's return. The
 * observers live from onViewCreated to onDestroyView.
 */
package com.velteza.smartlife.seller.ui.fragment.costum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.RecentMessageAdapter;
import com.velteza.smartlife.seller.bean.EstateMessage;
import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.OrderStateActivity;
import com.velteza.smartlife.seller.ui.SysMessageActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.card.RecordFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.CommunitySearchFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.DbHolder;
import com.velteza.smartlife.seller.util.HistoryUtils;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Customer tab: the recent chats from the IM service and the system, order and QR-payment rows
 * that NotificationHandler keeps in the RecentBean table, newest first, each with its unread
 * badge; the tab shows their sum. Chat rows are saved to the same table for the contact search.
 */
public class RecentContactFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that lets onActivityResult recognise the order screen's return.
     */
    private static final int REQUEST_ORDER_STATE = 100;
    /**
     * The adapter is built with this list, so showRows clears and refills it in place and never
     * replaces it.
     */
    private final List<RecentBean> rows = new ArrayList<>();
    private RecentMessageAdapter adapter;

    /**
     * Any change to recent contacts rebuilds the whole list rather than patching single rows.
     */
    private Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refreshList();
        }
    };

    /**
     * Buyers send their nickname and avatar in each message's remote extension; the chat row keeps
     * the latest ones.
     */
    private Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                Map<String, Object> extension = message.getRemoteExtension();
                // Group messages, the store's own messages and messages without a nickName
                // extension leave the stored rows untouched.
                if (message.getSessionType() != SessionTypeEnum.P2P || message.getDirect() == MsgDirectionEnum.Out
                        || extension == null || extension.get("nickName") == null) {
                    continue;
                }
                // The table is queried again for each message, so a second message from the same
                // buyer in one batch finds the row the first one saved.
                RecentBean bean = chatRow(storedRows(), message.getSessionId());
                bean.nickName = String.valueOf(extension.get("nickName"));
                // A missing avatar is stored as an empty string and replaces any earlier avatar.
                bean.imgPic = extension.get("imgPic") == null ? "" : String.valueOf(extension.get("imgPic"));
                DbHolder.getDbUtil().save(bean);
            }
            // One refresh for the whole batch, after every row is saved.
            refreshList();
        }
    };

    public static RecentContactFragment newInstance() {
        return new RecentContactFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_recent_contact;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be MainActivity, or the cast fails; the field gives the activity a handle
        // to this tab.
        super.onAttach(context);
        ((MainActivity) context).customerFragment = this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_recentSearch).setOnClickListener(this);
        RecyclerView recentList = view.findViewById(R.id.rv_recentContact);
        recentList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecentMessageAdapter(rows, this);
        recentList.setAdapter(adapter);
        // The observers are registered before the first query, so a change that arrives during it
        // also triggers a refresh.
        observe(true);
        refreshList();
    }

    @Override
    public void onDestroyView() {
        // Removes the same observer objects that were registered, so no callback reaches a
        // destroyed view.
        observe(false);
        // A null adapter marks the view as gone for query results that arrive late.
        adapter = null;
        super.onDestroyView();
    }

    private void observe(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentObserver, register);
        service.observeReceiveMessage(incomingObserver, register);
    }

    /**
     * NotificationHandler posts this after saving a system, order or QR-payment notice.
     */
    @BusReceiver
    public void onEvent(EstateMessage estateMessage) {
        refreshList();
    }

    public void refreshList() {
        // The result arrives later through the callback. A null list leaves only the stored
        // non-chat rows.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recentContacts, Throwable exception) {
                // After onDestroyView the adapter is null, so a result that arrives once the view
                // is gone is dropped.
                if (adapter != null) {
                    showRows(recentContacts);
                }
            }
        });
    }

    /**
     * Reads the table once and uses that snapshot both for the non-chat rows and for finding
     * existing chat rows.
     */
    private void showRows(List<RecentContact> recentContacts) {
        List<RecentBean> stored = storedRows();
        rows.clear();
        for (RecentBean bean : stored) {
            if (!isChat(bean)) {
                rows.add(bean);
            }
        }
        // Only chats that have an IM recent contact are shown; stored chat rows without one drop
        // out of the list but stay in the table.
        List<RecentBean> chats = new ArrayList<>();
        if (recentContacts != null) {
            for (RecentContact contact : recentContacts) {
                if (contact.getSessionType() != SessionTypeEnum.P2P) {
                    continue;
                }
                // The stored nickname and avatar are kept, while content, time and unread count
                // are taken fresh from the IM service on every refresh.
                RecentBean bean = chatRow(stored, contact.getContactId());
                if (TextUtils.isEmpty(bean.nickName)) {
                    // Until a buyer's own nickname arrives, the sender's nick or the account stands in.
                    boolean fromContact = TextUtils.equals(contact.getFromAccount(), contact.getContactId());
                    // For contact b1 whose last message came from b1 with nick N, the row shows N;
                    // if the store sent the last message, it shows b1.
                    bean.nickName = fromContact && !TextUtils.isEmpty(contact.getFromNick()) ? contact.getFromNick() : contact.getContactId();
                }
                bean.content = summary(contact);
                bean.time = contact.getTime();
                bean.unreadCount = contact.getUnreadCount();
                chats.add(bean);
            }
        }
        rows.addAll(chats);
        // Sorted newest first by time, so times 200, 500 and 100 end up as 500, 200, 100, with
        // notice rows and chat rows interleaved.
        Collections.sort(rows, new Comparator<RecentBean>() {
            @Override
            public int compare(RecentBean a, RecentBean b) {
                return Long.compare(b.time, a.time);
            }
        });
        adapter.notifyDataSetChanged();
        // Only the chat rows are handed over; the notice rows are already kept in the table.
        HistoryUtils.updateRecentList(chats);

        // The badge sums the unread counts of every shown row; a chat with 2 and an order row with
        // 3 give 5.
        int unread = 0;
        for (RecentBean bean : rows) {
            unread += bean.unreadCount;
        }
        MainFragment mainFragment = (MainFragment) getParentFragment();
        // The parent may be missing or its bottom bar not yet built; the badge is then skipped.
        if (mainFragment != null && mainFragment.bottomBar != null) {
            mainFragment.bottomBar.getItem(MainFragment.CUSTOMER).setUnreadCount(unread);
        }
    }

    /**
     * Image, audio and location messages show a fixed string; any other type shows its content, or
     * an empty string when that is null.
     */
    private String summary(RecentContact contact) {
        if (contact.getMsgType() == MsgTypeEnum.image) {
            return getString(R.string.screens_msg_image);
        } else if (contact.getMsgType() == MsgTypeEnum.audio) {
            return getString(R.string.screens_msg_audio);
        } else if (contact.getMsgType() == MsgTypeEnum.location) {
            return getString(R.string.screens_msg_location);
        }
        return contact.getContent() == null ? "" : contact.getContent();
    }

    /**
     * Only the signed-in store account's rows, so rows saved under another account on the device
     * stay hidden.
     */
    private static List<RecentBean> storedRows() {
        return DbHolder.getDbUtil().query(new QueryBuilder<>(RecentBean.class)
                .whereEquals("storeAccId", AppPreferences.getAccid()));
    }

    /**
     * msgType "0" and "2" are chat rows, keyed by store and buyer.
     */
    private static boolean isChat(RecentBean bean) {
        return TextUtils.equals(bean.msgType, "0") || TextUtils.equals(bean.msgType, "2");
    }

    /**
     * Looks up the buyer's chat row in the given snapshot; without one it returns a new, unsaved
     * row with msgType "0", keyed s1-b1 for store s1 and buyer b1.
     */
    private static RecentBean chatRow(List<RecentBean> stored, String contactId) {
        for (RecentBean bean : stored) {
            if (isChat(bean) && TextUtils.equals(bean.accId, contactId)) {
                return bean;
            }
        }
        RecentBean bean = new RecentBean();
        bean.storeAccId = AppPreferences.getAccid();
        bean.pKey = bean.storeAccId + "-" + contactId;
        bean.accId = contactId;
        bean.buyersAccId = contactId;
        bean.msgType = "0";
        return bean;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_recentSearch) {
            // Started from this tab so that the search screen's parent is MainFragment.
            start(new CommunitySearchFragment());
            return;
        }
        // Any view other than the search box is taken to be a row carrying its RecentBean as its
        // tag.
        RecentBean bean = (RecentBean) v.getTag();
        // Rows whose msgType is not 0, 1, 2, 3 or 5 do nothing when clicked.
        if (isChat(bean)) {
            Intent intent = new Intent(activity, NewChatActivity.class);
            intent.putExtra("contactId", bean.accId);
            intent.putExtra("nickName", bean.nickName);
            intent.putExtra("imgPic", bean.imgPic);
            startActivity(intent);
            // Clears the unread count in the IM service as the chat opens.
            NIMClient.getService(MsgService.class).clearUnreadCount(bean.accId, SessionTypeEnum.P2P);
        } else if (TextUtils.equals(bean.msgType, "1")) {
            // SysMessageActivity clears this row's count and refreshes this list when it closes.
            startActivity(new Intent(activity, SysMessageActivity.class));
        } else if (TextUtils.equals(bean.msgType, "5")) {
            // Started for a result so that onActivityResult can refresh the list and perhaps
            // switch tabs.
            startActivityForResult(new Intent(activity, OrderStateActivity.class), REQUEST_ORDER_STATE);
        } else if (TextUtils.equals(bean.msgType, "3")) {
            // The QR-payment row's count exists only in the table, so it is zeroed there before
            // the refresh.
            bean.unreadCount = 0;
            DbHolder.getDbUtil().update(bean);
            ((MainFragment) getParentFragment()).start(RecordFragment.newInstance());
            refreshList();
        }
    }

    /**
     * OrderStateActivity has cleared the order row's count. An opened order (ORDER_STATE) shows
     * the order tab, which reloads on that result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class.
        if (requestCode != REQUEST_ORDER_STATE) {
            return;
        }
        // Refreshes on every result code for this request.
        refreshList();
        if (resultCode == OrderStateActivity.ORDER_STATE) {
            // Unlike showRows, there is no null check here; the parent and its bottom bar must
            // exist.
            MainFragment mainFragment = (MainFragment) getParentFragment();
            mainFragment.bottomBar.setCurrentItem(MainFragment.ORDER);
            mainFragment.onFragmentResult(requestCode, resultCode, null);
        }
    }
}
