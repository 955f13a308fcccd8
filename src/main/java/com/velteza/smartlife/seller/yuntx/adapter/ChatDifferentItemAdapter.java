/*
 * Sorts each chat message in one list into one of nine view types, by its message type and its
 * direction, and registers one binder for each type to draw it. The base class asks
 * getEnumFromPosition which type a position has, and uses getEnumFromOrdinal to turn a stored
 * ordinal back into that same enum. The list given to the constructor is stored here and passed to
 * every binder, and getItemCount reports its size. The header and plain view-holder hooks return
 * null or 0, or do nothing.
 */
package com.velteza.smartlife.seller.yuntx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velteza.smartlife.seller.ultimaterecyclerview.DifferentViewTypeAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.ItemViewHolder;
import com.velteza.smartlife.seller.yuntx.chat.ChatFromTextAdapter;
import com.velteza.smartlife.seller.yuntx.chat.ChatFromVoiceAdapter;
import com.velteza.smartlife.seller.yuntx.chat.ChatToTextAdapter;
import com.velteza.smartlife.seller.yuntx.chat.ChatToVoiceAdapter;
import com.velteza.smartlife.seller.yuntx.chat.LocationFromAdapter;
import com.velteza.smartlife.seller.yuntx.chat.LocationToAdapter;
import com.velteza.smartlife.seller.yuntx.chat.PictureFromAdapter;
import com.velteza.smartlife.seller.yuntx.chat.PictureToAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatDifferentItemAdapter extends DifferentViewTypeAdapter {
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * getItemCount and getEnumFromPosition read this list directly, so the positions they use are
     * indexes into it.
     */
    public List<IMMessage> messages;
    /**
     * The order of the constants matters because getEnumFromOrdinal indexes values(). A T type is
     * chosen for outgoing (Out) messages and an R type for any other direction. C300T is used for
     * avchat messages whatever their direction.
     */
    public enum SampleViewType {
        C2000T,
        C2000R,
        C60T,
        C60R,
        C1992T,
        C1992R,
        C200T,
        C200R,
        C300T
    }
    /**
     * HeadImgUrl goes only to the incoming (R) binders. clickListener goes to every binder except
     * the two voice ones, and longClickListener only to the text binders.
     */
    public ChatDifferentItemAdapter(ArrayList<IMMessage> messages, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, String HeadImgUrl) {
        this.messages = messages;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        putBinder(SampleViewType.C2000T, new ChatToTextAdapter(this, messages, clickListener, longClickListener));
        putBinder(SampleViewType.C2000R, new ChatFromTextAdapter(this, messages, longClickListener, HeadImgUrl));
        putBinder(SampleViewType.C60T, new ChatToVoiceAdapter(this, messages));
        putBinder(SampleViewType.C60R, new ChatFromVoiceAdapter(this, messages, HeadImgUrl));
        putBinder(SampleViewType.C1992T, new LocationToAdapter(this, messages, clickListener));
        putBinder(SampleViewType.C1992R, new LocationFromAdapter(this, messages, clickListener, HeadImgUrl));
        putBinder(SampleViewType.C200T, new PictureToAdapter(this, messages, clickListener));
        putBinder(SampleViewType.C200R, new PictureFromAdapter(this, messages, clickListener, HeadImgUrl));
        // Avchat messages get their own instance of the outgoing text binder, with the same
        // listeners as C2000T.
        putBinder(SampleViewType.C300T, new ChatToTextAdapter(this, messages, clickListener, longClickListener));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new ItemViewHolder<>(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new ItemViewHolder<>(view);
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        // The checks run in order: text, audio, location, image, then avchat. For example, an
        // incoming image message fails the first three checks, matches image, is not Out, and so
        // gives C200R. Any other message type returns null. A position outside the list throws
        // from messages.get.
        if(messages.get(position).getMsgType() == MsgTypeEnum.text){
            if(messages.get(position).getDirect() == MsgDirectionEnum.Out){
                return SampleViewType.C2000T;
            }else {
                return SampleViewType.C2000R;
            }
        }else if(messages.get(position).getMsgType() == MsgTypeEnum.audio){
            if(messages.get(position).getDirect() == MsgDirectionEnum.Out){
                return SampleViewType.C60T;
            }else {
                return SampleViewType.C60R;
            }
        }else if(messages.get(position).getMsgType() == MsgTypeEnum.location){
            if(messages.get(position).getDirect() == MsgDirectionEnum.Out){
                return SampleViewType.C1992T;
            }else {
                return SampleViewType.C1992R;
            }
        }else if(messages.get(position).getMsgType() == MsgTypeEnum.image){
            if(messages.get(position).getDirect() == MsgDirectionEnum.Out){
                return SampleViewType.C200T;
            }else {
                return SampleViewType.C200R;
            }
        }else if(messages.get(position).getMsgType() == MsgTypeEnum.avchat){
            // No direction check here, so incoming and outgoing avchat messages share one view
            // type.
            return SampleViewType.C300T;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        // Ordinal 3 gives C60R, the incoming voice type. An ordinal below 0 or above 8 throws
        // ArrayIndexOutOfBoundsException.
        return SampleViewType.values()[ordinal];
    }
}
