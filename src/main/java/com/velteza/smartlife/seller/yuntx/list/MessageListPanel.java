/*
 * Every row comes from the items list, which the adapter receives when it is built; the panel
 * changes that list and then tells the adapter which positions changed. Messages enter through add
 * or through the query callback in loadOlder. Both drop messages of other sessions and compare
 * against listed ones with isTheSame: add replaces a listed message, while the query skips it. Two
 * SDK observers follow message status and revocations; they are registered in the constructor and
 * removed in onDestroy.
 */
package com.velteza.smartlife.seller.yuntx.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.audio.AudioPlayer;
import com.velteza.smartlife.seller.yuntx.viewholder.BaseViewHolder;
import com.velteza.smartlife.seller.yuntx.viewholder.ViewHolderRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The message list of a chat screen: the session's newest messages in the messageListView of the
 * root view, older ones loaded as the list is scrolled to its top. Sent and received messages are
 * added at the bottom, rows follow the state of their message, and a message the other side takes
 * back leaves the list. recordOnly and remote (a read-only history, history from the server) are
 * not used by the chat screens.
 */
public class MessageListPanel {
    /**
     * Messages asked for per query; a shorter reply sets the flag passed to fetchMoreComplete.
     */
    private static final int LOAD_COUNT = 20;

    /**
     * Supplies the account used for queries, receipts and the session filter, and the activity;
     * reload replaces it.
     */
    private Container container;
    /**
     * The message the list opens at, or null to open at the newest; it is listed first, and older
     * messages are queried from it.
     */
    private IMMessage anchor;
    private final RecyclerView messageListView;
    private final ArrayList<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    /**
     * A status change replaces the listed copy with the new message object and redraws that row;
     * messages that are not listed are ignored.
     */
    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = indexOf(message);
            if (index >= 0) {
                items.set(index, message);
                adapter.notifyItemChanged(index);
            }
        }
    };

    private final Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            // A withdrawn message that is not listed is ignored; a listed one is removed together
            // with its row.
            int index = indexOf(notification.getMessage());
            if (index >= 0) {
                items.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
    };

    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.anchor = anchor;
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        // Stacking from the end keeps a short list at the bottom, next to the input, as a chat is
        // shown.
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(this);
        adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                // The oldest listed message is where the next older batch starts.
                loadOlder(items.get(0));
            }
        });
        messageListView.setAdapter(adapter);
        // Only onDestroy undoes these registrations, so it must be called when the chat screen
        // ends.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, true);
        load();
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        this.anchor = anchor;
        // Rows are cleared and the fetch-more state is reset before loading, so the previous rows
        // and state do not carry over.
        items.clear();
        adapter.resetFetchMore();
        adapter.notifyDataSetChanged();
        load();
    }

    /** Shows to the newest messages again when the list was opened at an anchor. */
    public void jumpReload() {
        if (anchor != null) {
            reload(container, null);
        }
    }

    public void setChattingBackground(String uri, int color) {
        // A background image takes precedence over a color; with no image, a color of 0 leaves the
        // background as it is.
        if (uri != null) {
            messageListView.setBackground(Drawable.createFromPath(Uri.parse(uri).getPath()));
        } else if (color != 0) {
            messageListView.setBackgroundColor(color);
        }
    }

    public void setOnTouch(View.OnTouchListener listener) {
        messageListView.setOnTouchListener(listener);
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            // An empty list is not scrolled, because its last position would be -1.
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    /** Rows are drawn again: their messages may have changed while the screen was away. */
    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
        AudioPlayer.getInstance().stopAudio();
    }

    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, false);
    }

    /** No row of the list starts an activity for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onMsgSend(IMMessage message) {
        add(message);
        scrollToBottom();
    }

    /**
     * add drops messages of other sessions, and the list scrolls once, after all messages are
     * added.
     */
    public void onIncomingMessage(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            add(message);
        }
        scrollToBottom();
    }

    /** Tells the other side that the session is read up to its newest received message. */
    public void sendReceipt() {
        // Nothing is sent when no received message is listed.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getDirect() == MsgDirectionEnum.In) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, items.get(i));
                return;
            }
        }
    }

    /** The other side has read the session: the rows are drawn again. */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    /** The pictures of the listed messages, oldest first: each its local path, or its url without one. */
    public ArrayList<String> getMessagePics() {
        ArrayList<String> pictures = new ArrayList<>();
        for (IMMessage message : items) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                FileAttachment attachment = (FileAttachment) message.getAttachment();
                pictures.add(TextUtils.isEmpty(attachment.getPath()) ? attachment.getUrl() : attachment.getPath());
            }
        }
        return pictures;
    }

    /** A red packet's state changed: its message keeps the new local extension. */
    public void refreshRpItem(String uuid, Map<String, Object> extension) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first message with that uuid is changed. It is saved through
            // updateIMMessage, and then its row is redrawn.
            if (items.get(i).getUuid().equals(uuid)) {
                items.get(i).setLocalExtension(extension);
                NIMClient.getService(MsgService.class).updateIMMessage(items.get(i));
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void load() {
        if (anchor != null) {
            // With an anchor, the anchor is listed before the query returns, so the list is not
            // empty during the first load.
            add(anchor);
        }
        // Without an anchor, an empty message of the session with time 0 is the starting point of
        // the query.
        loadOlder(anchor != null ? anchor : MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0));
    }

    private void loadOlder(IMMessage from) {
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A failed query that returns no list is treated as an empty one; messages
                        // of other sessions and messages already listed are dropped.
                        List<IMMessage> older = new ArrayList<>();
                        for (IMMessage message : result != null ? result : older) {
                            if (isOfSession(message) && indexOf(message) < 0) {
                                older.add(message);
                            }
                        }
                        // Read before the batch is handed over. Only a load into an empty list
                        // scrolls to the bottom, which is a first load without an anchor, in the
                        // constructor or after reload. A list opened at an anchor is therefore not
                        // pulled away from it.
                        boolean first = items.isEmpty();
                        // The flag is true when the query gave no list or fewer than LOAD_COUNT
                        // messages, for example 12 of 20.
                        adapter.fetchMoreComplete(older, result == null || result.size() < LOAD_COUNT);
                        if (first) {
                            scrollToBottom();
                        }
                    }
                });
    }

    private void add(IMMessage message) {
        if (!isOfSession(message)) {
            return;
        }
        // A message that is already listed is replaced in place; any other message goes at the
        // bottom.
        int index = indexOf(message);
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(index);
        } else {
            items.add(message);
            adapter.notifyItemInserted(items.size() - 1);
        }
    }

    private boolean isOfSession(IMMessage message) {
        // Only the session id is compared, against the container's account.
        return TextUtils.equals(message.getSessionId(), container.account);
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    /** Each row gets the view holder that ViewHolderRegistry names for its message. */
    public static class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {
        private final MessageListPanel panel;
        /**
         * A holder type's position in this list is its view type. New types found in
         * getItemViewType are appended, so existing type numbers do not change while the adapter
         * lives.
         */
        private final List<Class<? extends BaseViewHolder>> holderTypes = ViewHolderRegistry.getAllViewHolders();

        MsgAdapter(MessageListPanel panel) {
            super(panel.items);
            this.panel = panel;
        }

        /** How much of a message's file is sent: there are no partial transfers. */
        public float getProgress(IMMessage message) {
            return message.getAttachStatus() == AttachStatusEnum.transferred ? 1f : 0f;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, if the list holds 3 types and a message needs a fourth, that type is
            // appended and its rows get view type 3.
            Class<? extends BaseViewHolder> type = ViewHolderRegistry.getViewHolderByType(getData().get(position));
            if (!holderTypes.contains(type)) {
                holderTypes.add(type);
            }
            return holderTypes.indexOf(type);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            try {
                // Each holder type needs a public constructor that takes the adapter, because
                // getConstructor finds only public ones; any failure is rethrown unchecked.
                holder = holderTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // The BaseViewHolder builds the row view itself, and RowHolder keeps it so that
            // binding can reach it.
            return new RowHolder(holder.create(parent, panel.container), holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Each bound position goes to the adapter's fetch-more check before the row is filled.
            autoRequestFetchMoreData(position);
            ((RowHolder) viewHolder).holder.bind(getData().get(position));
        }
    }

    /**
     * Ties RecyclerView's holder to the BaseViewHolder that draws the row.
     */
    private static class RowHolder extends RecyclerView.ViewHolder {
        final BaseViewHolder holder;

        RowHolder(View itemView, BaseViewHolder holder) {
            super(itemView);
            this.holder = holder;
        }
    }
}
