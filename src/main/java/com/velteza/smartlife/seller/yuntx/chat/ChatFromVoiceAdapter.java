/*
 * Binds a received voice message row and shows its playback state through the shared AudioPlayer
 * singleton. bindViewHolder sets the unread dot, the duration text and the animation. It attaches
 * the adapter's VoicePlayListener to the player only while the bound message is the one playing. A
 * click plays the tagged message and hands the list adapter to setPlayNext. The listener's
 * callbacks write progress, end-of-play text and animation into the adapter fields contentView,
 * stateView and animView, so bind and click must leave those fields on the playing row.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.audio.AudioController;
import com.velteza.smartlife.seller.audio.AudioItem;
import com.velteza.smartlife.seller.audio.AudioPlayer;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.view.AvatarImageView;
import com.velteza.smartlife.seller.yuntx.adapter.ChatDifferentItemAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Binds one received voice message. The adapter fields contentView, stateView and animView follow
 * the last row bound or clicked, but binding another row keeps them on the playing row.
 * VoicePlayListener draws into those fields, not into its holder.
 */
public class ChatFromVoiceAdapter extends DataBinder<ChatFromVoiceAdapter.FromVoiceHolder> {

    List<IMMessage> messages;
    /**
     * These three fields are the views the player callbacks update. Binds and clicks reassign
     * them, and so do setDurationText, resetVoiceAnim and startVoiceAnim.
     */
    private TextView contentView;
    private ImageView stateView;
    private ImageView animView;
    private AudioPlayer audioPlayer;
    /**
     * Created on the first bind and reused for every later bind, with only its holder repointed.
     */
    public VoicePlayListener onPlayListener;
    String nickname;

    View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click moves the shared fields to the clicked row. v is the contentContainer, so
            // the content and anim views are found inside it, while the state icon comes from the
            // tag that bind stored under R.id.chatting_state_iv.
            contentView = (TextView) v.findViewById(R.id.chatting_content_itv);
            animView = (ImageView) v.findViewById(R.id.chatting_voice_anim);
            stateView = (ImageView) v.getTag(R.id.chatting_state_iv);
            IMMessage message = (IMMessage) v.getTag();
            MsgStatusEnum status = message.getStatus();
            if (status != MsgStatusEnum.read) {
            }
            // onPlayListener is already set here, because bind creates it before attaching this
            // click listener. The player is asked to start the message after a delay of 500.
            audioPlayer.startPlayAudioDelay(500, message, onPlayListener);
            // The DataBindAdapter must be a ChatDifferentItemAdapter, or this cast throws
            // ClassCastException before setPlayNext runs.
            audioPlayer.setPlayNext(true, (ChatDifferentItemAdapter)mDataBindAdapter, message);
        }
    };

    public ChatFromVoiceAdapter(DataBindAdapter recyclerView, List<IMMessage> messages, String nickname) {
        super(recyclerView);
        this.messages = messages;
        this.nickname = nickname;
        audioPlayer = AudioPlayer.getInstance();
    }

    @Override
    public FromVoiceHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_from_voice, parent, false);
        return new FromVoiceHolder(view);
    }

    @Override
    public void bindViewHolder(FromVoiceHolder holder, int position) {
        if (onPlayListener == null) {
            onPlayListener = new VoicePlayListener(holder, this);
        } else {
            onPlayListener.setViewHolder(holder);
        }
        IMMessage message = messages.get(position);
        AudioAttachment audio = (AudioAttachment) message.getAttachment();
        MsgStatusEnum status = message.getStatus();
        // The unread dot shows only when the attachment is transferred and the status isn't read,
        // for example a downloaded clip that hasn't been played. Every other combination hides it,
        // which also clears a dot left over from a recycled row.
        if (message.getAttachStatus() == AttachStatusEnum.transferred && status != MsgStatusEnum.read) {
            holder.stateView.setVisibility(View.VISIBLE);
        }else {
            holder.stateView.setVisibility(View.GONE);
        }
        long duration = audio.getDuration();
        // Computed before the fields move, because it decides whether they are restored below. It
        // is true only when some other message is playing.
        boolean otherRowPlaying = audioPlayer.getPlayingAudio() != null && !isPlayingMessage(audioPlayer, message);
        // Keeps the views the player callbacks are currently drawing into, so they can be put back
        // if another row is playing.
        TextView playingContentView = contentView;
        ImageView playingStateView = stateView;
        ImageView playingAnimView = animView;
        // The shared fields point at this row first. They stay here if this row is playing or if
        // nothing plays.
        stateView = holder.stateView;
        contentView = holder.contentView;
        animView = holder.animView;
        // music
        if (!isPlayingMessage(audioPlayer, message)) {
            // This row is not the one playing, so detach our listener if the player still holds
            // it while nothing plays. While another row plays, the shared views stay on that row.
            if(audioPlayer.getAudioControlListener() != null && audioPlayer.getAudioControlListener().equals(onPlayListener)
                    && audioPlayer.getPlayingAudio() == null){
                audioPlayer.changeAudioControlListener(null);
            }
            // Shows the full clip length; if getSecondsByMilliseconds returns 7, the text reads
            // 7". This call also moves contentView to this row.
            setDurationText(holder.contentView, duration);
            // With isEnd false, stateView is left alone. The call still moves animView to this
            // row, which is why the restore below is needed.
            resetVoiceAnim(holder,holder.animView, false);
            // Example: row A is playing and row B is bound. The two calls above moved the fields
            // to B, and here they go back to A, so progress keeps updating A instead of B.
            if (otherRowPlaying) {
                contentView = playingContentView;
                stateView = playingStateView;
                animView = playingAnimView;
            }
        } else {
            // This row holds the playing message, possibly rebound after scrolling, so the
            // listener is reattached and the animation restarts on the new views.
            audioPlayer.changeAudioControlListener(onPlayListener);
            startVoiceAnim(holder.animView);
        }
        // The click listener reads the message from the default tag and the state icon from the
        // keyed tag.
        holder.contentContainer.setTag(message);
        holder.contentContainer.setTag(R.id.chatting_state_iv, holder.stateView);
        holder.contentContainer.setOnClickListener(voiceClickListener);
        HashMap<String, Object> hashMap = (HashMap<String, Object>) message.getRemoteExtension();
        if (hashMap != null && hashMap.get("imgPic") != null && !TextUtils.isEmpty(hashMap.get("imgPic").toString())) {
            Picasso.with(SmartApplication.application)
                    .load(CommonUtil.getImg(hashMap.get("imgPic").toString()))
                    .config(Bitmap.Config.RGB_565)
                    .error(R.mipmap.ic_placeholderimg)
                    .into(holder.avatar);
        } else {
            holder.avatar.setTextAndColor(nickname.substring(0, 1), android.graphics.Color.parseColor("#FF2195F2"));
        }
    }

    /**
     * Makes anim the shared animView, stops its frame animation and shows frame index 2 as the
     * resting image. With isEnd true it also hides stateView, the playing row's unread dot.
     */
    private void resetVoiceAnim(FromVoiceHolder holder, ImageView anim,boolean isEnd) {
        animView = anim;
        if(isEnd){
            stateView.setVisibility(View.GONE);
        }
        if (animView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
            animation.stop();
            animation.selectDrawable(2);
        }
    }

    /**
     * 启动语音播放动画
     */
    private void startVoiceAnim(ImageView anim) {
          animView = anim;
        // The animation only starts when the background is an AnimationDrawable; other backgrounds
        // are left unchanged.
        if (animView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable recordingAnim = (AnimationDrawable) animView.getBackground();
            recordingAnim.start();
        }
    }

    /**
     * 设置播放持续时间
     */
    private void setDurationText(TextView view, long duration) {
         contentView = view;
        // A negative result from getSecondsByMilliseconds clears the text instead of showing a
        // count.
        long base = CommonUtil.getSecondsByMilliseconds(duration);
        if (base >= 0) {
            view.setText(base + "\"");
        } else {
            view.setText("");
        }
    }

    protected boolean isPlayingMessage(AudioPlayer player, IMMessage message) {
        // True only when the player has a current item and isTheSame matches this message.
        return player.getPlayingAudio() != null && player.getPlayingAudio().isTheSame(message);
    }

    @Override
    public int getItemCount() {
        // Fixed count of 1, whatever the size of messages.
        return 1;
    }


    static class FromVoiceHolder extends BaseViewHolder {
        private TextView contentView;
        private FrameLayout contentContainer;
        AvatarImageView avatar;
        private ImageView stateView;
        private ImageView animView;

        public FromVoiceHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImageView) itemView.findViewById(R.id.user_avatar);
            contentContainer = (FrameLayout) itemView.findViewById(R.id.chatting_voice_play_content);
            contentView = (TextView) itemView.findViewById(R.id.chatting_content_itv);
            stateView = (ImageView) itemView.findViewById(R.id.chatting_state_iv);
            animView = (ImageView) itemView.findViewById(R.id.chatting_voice_anim);
        }
    }

    /**
     * Player callbacks for this adapter. They draw through the adapter's shared fields rather than
     * through a row of their own, so whichever row those fields point at is updated.
     */
    static class VoicePlayListener implements AudioController.AudioControlListener {
        FromVoiceHolder holder;
        WeakReference<ChatFromVoiceAdapter> adapterRef;
        ChatFromVoiceAdapter adapter;
        VoicePlayListener(FromVoiceHolder holder, ChatFromVoiceAdapter adapter){
            this.adapterRef = new WeakReference<>(adapter);
            this.adapter = adapter;
            this.holder = holder;
        }

        public void setViewHolder(FromVoiceHolder holder) {
            this.holder = holder;
        }

        /**
         * Starts the animation on adapter.animView, the row set by the last click or bind.
         */
        @Override
        public void onAudioControllerReady(AudioItem item) {

            //播放
            adapter.startVoiceAnim(adapter.animView);
        }

        @Override
        public void onEndPlay(AudioItem item) {
               //播放结束刷新页面
              adapter.setDurationText(adapter.contentView, item.getDuration());
              // isEnd is true here, so the playing row's unread dot is hidden once playback ends.
              adapter.resetVoiceAnim(holder,adapter.animView,true);
        }

        @Override
        public void updatePlayingProgress(AudioItem item, long curPosition) {
            // Positions past the item's duration are ignored; with duration 5000 and curPosition
            // 5200 the method returns without updating. Otherwise the text shows the elapsed
            // position.
            if (curPosition > item.getDuration()) {
                return;
            }
            adapter.setDurationText(adapter.contentView, curPosition);
        }
    }

}
