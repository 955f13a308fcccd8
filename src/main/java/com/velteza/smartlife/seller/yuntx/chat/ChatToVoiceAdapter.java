/*
 * Binds a sent voice message row: an upload progress bar, the clip's duration, and a playing
 * animation driven through the shared AudioPlayer singleton. One VoicePlayListener is created with
 * the adapter and attached to the player when the bound message is playing. Its callbacks write
 * into the adapter fields animView and durationView. bindViewHolder decides whether those fields
 * follow the newly bound row or stay on the playing one, and a click on the audio bubble starts
 * playback and hands the list adapter to setPlayNext.
 */
package com.velteza.smartlife.seller.yuntx.chat;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.audio.AudioController;
import com.velteza.smartlife.seller.audio.AudioItem;
import com.velteza.smartlife.seller.audio.AudioPlayer;
import com.velteza.smartlife.seller.ultimaterecyclerview.BaseViewHolder;
import com.velteza.smartlife.seller.ultimaterecyclerview.DataBindAdapter;
import com.velteza.smartlife.seller.ultimaterecyclerview.binder.DataBinder;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.yuntx.adapter.ChatDifferentItemAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Binds one sent voice message. animView and durationView follow the last row bound, or the
 * playing row while VoicePlayListener is attached, and VoicePlayListener draws into those fields.
 */
public class ChatToVoiceAdapter extends DataBinder<ChatToVoiceAdapter.ToVoiceHolder> {

    List<IMMessage> messages;
    private AudioPlayer audioPlayer;
    private ImageView animView;
    private TextView durationView;
    public VoicePlayListener onPlayListener;

    /**
     * A click doesn't move animView or durationView. They move only when a bind finds that row's
     * message playing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IMMessage message = (IMMessage) v.getTag();
            // onPlayListener is always set here because the constructor creates it. The message
            // starts after a delay of 500.
            audioPlayer.startPlayAudioDelay(500, message, onPlayListener);
            // The DataBindAdapter must be a ChatDifferentItemAdapter, or this cast throws
            // ClassCastException.
            audioPlayer.setPlayNext(true, (ChatDifferentItemAdapter) mDataBindAdapter, message);
        }
    };

    public ChatToVoiceAdapter(DataBindAdapter recyclerView, List<IMMessage> messages) {
        super(recyclerView);
        this.messages = messages;
        audioPlayer = AudioPlayer.getInstance();
        onPlayListener = new VoicePlayListener(this);
        // Constructing the adapter turns earphone mode off on the shared player.
        audioPlayer.setEarPhoneModeEnable(false);
    }

    @Override
    public ToVoiceHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_to_voice, parent, false);
        return new ToVoiceHolder(view);
    }

    @Override
    public void bindViewHolder(ToVoiceHolder holder, int position) {
        IMMessage message = messages.get(position);
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attachStatus = message.getAttachStatus();
        // The bar shows while the message is sending or while its attachment is transferring. A
        // message with status success but an attachment still transferring still shows it.
        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        long duration = attachment.getDuration();
        if (!isPlayingMessage(audioPlayer, message)) {
            // Detach our listener only when this holder's views are the ones it draws into, so
            // progress for another message doesn't land in this row's views. Otherwise the
            // listener keeps the playing row's views.
            boolean listening = audioPlayer.getAudioControlListener() != null && audioPlayer.getAudioControlListener().equals(onPlayListener);
            // True when the listener is attached but its views belong to another row. Example: row
            // A plays and row B is bound; B's anim differs from A's, so A's views are kept.
            boolean keepPlayingViews = listening && holder.animView != animView;
            ImageView playingAnim = animView;
            TextView playingDuration = durationView;
            if (listening && !keepPlayingViews) {
                // The listener's views are this very holder, for example a recycled row of the
                // playing message that now holds a different message. Here it is detached so
                // progress stops landing in this row.
                audioPlayer.changeAudioControlListener(null);
            }
            setDurationText(holder.durationView, duration);
            // Stops the animation and shows frame index 2; this also moves animView to this
            // holder.
            stopVoiceAnim(holder.animView);
            if (keepPlayingViews) {
                // Puts the fields back on the playing row after the two calls above moved them.
                animView = playingAnim;
                durationView = playingDuration;
            }
        } else {
            // This row's message is playing, so the listener is attached and both fields move to
            // this holder.
            audioPlayer.changeAudioControlListener(onPlayListener);
            // Set directly because setDurationText isn't called on this path; the text stays as it
            // was until the next progress callback.
            durationView = holder.durationView;
            startVoiceAnim(holder.animView);
        }
        //设置气泡点击事件
        holder.audioContainer.setTag(message);
        holder.audioContainer.setOnClickListener(clickListener);
    }

    /**
     * 启动语音播放动画
     */
    private void startVoiceAnim(ImageView anim) {
        animView = anim;
        if (animView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable recordingAnim = (AnimationDrawable) animView.getBackground();
            recordingAnim.start();
        }
    }

    /**
     * 停止语音播放动画，设置合适的对于图片
     */
    private void stopVoiceAnim(ImageView anim) {
        animView = anim;
        if (animView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable recordingAnim = (AnimationDrawable) animView.getBackground();
            recordingAnim.stop();
            // Frame index 2 is left showing as the resting image.
            recordingAnim.selectDrawable(2);
        }
    }

    protected boolean isPlayingMessage(AudioPlayer player, IMMessage message) {
        // True only when the player has a current item and isTheSame matches this message.
        return player.getPlayingAudio() != null && player.getPlayingAudio().isTheSame(message);
    }

    /**
     * 设置播放持续时间
     */
    private void setDurationText(TextView view, long duration) {
        durationView = view;
        long base = CommonUtil.getSecondsByMilliseconds(duration);
        if (base >= 0) {
            // If getSecondsByMilliseconds returns 12, the text reads 12"; a negative result clears
            // the text.
            view.setText(base + "\"");
        } else {
            view.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count of 1, whatever the size of messages.
        return 1;
    }

    static class ToVoiceHolder extends BaseViewHolder {
        FrameLayout audioContainer;
        TextView durationView;
        ImageView animView;
        ProgressBar progressBar;

        public ToVoiceHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            audioContainer = (FrameLayout) itemView.findViewById(R.id.message_item_audio_container);
            durationView = (TextView) itemView.findViewById(R.id.message_item_audio_duration);
            animView = (ImageView) itemView.findViewById(R.id.message_item_audio_playing_animation);
        }
    }

    /**
     * Player callbacks that draw into the adapter's animView and durationView, whichever row those
     * fields point at.
     */
    static class VoicePlayListener implements AudioController.AudioControlListener {

        WeakReference<ChatToVoiceAdapter> adapterRef;
        ChatToVoiceAdapter adapter;

        VoicePlayListener(ChatToVoiceAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
            this.adapter = adapter;
        }

        @Override
        public void onAudioControllerReady(AudioItem item) {
            adapter.startVoiceAnim(adapter.animView);
        }

        @Override
        public void onEndPlay(AudioItem item) {
            adapter.setDurationText(adapter.durationView, item.getDuration());
            adapter.stopVoiceAnim(adapter.animView);
        }

        @Override
        public void updatePlayingProgress(AudioItem item, long curPosition) {
            // Positions past the item's duration are ignored, so the text never goes beyond the
            // clip length.
            if (curPosition > item.getDuration()) {
                return;
            }
            adapter.setDurationText(adapter.durationView, curPosition);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // When the listener is finalized, it clears the adapter's click listener and animView
            // and drops its own adapter reference.
            adapter.clickListener = null;
            adapter.animView = null;
            adapter = null;
        }
    }
}
