/*
 * Fills a voice-message row from its message in bindData, then follows the shared AudioPlayer
 * through the listener callbacks. Rows are reused, so each callback first checks that the playing
 * item is still the message this row shows before it changes the seconds or the animation.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.audio.AudioController;
import com.velteza.smartlife.seller.audio.AudioItem;
import com.velteza.smartlife.seller.audio.AudioPlayer;
import com.velteza.smartlife.seller.audio.NimAudioMessage;
import com.velteza.smartlife.seller.util.CommonUtil;

/**
 * A voice message: its length in seconds; a tap plays it (or stops it), showing the seconds played
 * and the playing animation meanwhile.
 */
public class AudioViewHolder extends BaseViewHolder implements AudioController.AudioControlListener {
    private View container;
    private TextView durationText;
    private ImageView playingAnimation;

    public AudioViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_to_voice;
    }

    @Override
    protected void findViews() {
        container = findViewById(R.id.message_item_audio_container);
        durationText = (TextView) findViewById(R.id.message_item_audio_duration);
        playingAnimation = (ImageView) findViewById(R.id.message_item_audio_playing_animation);
        // progressBar is inherited, and it is looked up here with the row's other views.
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void bindData() {
        AudioPlayer player = AudioPlayer.getInstance();
        // The row shows the playing state only if its message is the one the player has now.
        boolean playing = message.isTheSame(player.getPlayingAudio());
        if (playing) {
            // The player sends its callbacks to one listener; a reused row that now shows the
            // playing message takes them over.
            player.changeAudioControlListener(this);
        }
        // Outgoing messages get the white bubble, and incoming ones get the other.
        container.setBackgroundResource(isOutgoing() ? R.drawable.qipao_white : R.drawable.qipao_hong);
        // Shows the whole length on every bind; the played seconds return only with the next
        // progress callback.
        showSeconds(((AudioAttachment) message.getAttachment()).getDuration());
        animate(playing);
    }

    /** Both sides return 0: the bubble is drawn on the audio container. */
    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        // This row becomes the control listener for the playback it starts.
        AudioPlayer.getInstance().startPlayAudioDelay(500, message, this);
    }

    @Override
    public void onAudioControllerReady(AudioItem item) {
        if (isShowing(item)) {
            animate(true);
        }
    }

    @Override
    public void onEndPlay(AudioItem item) {
        if (isShowing(item)) {
            // When playback ends, the full length replaces the played seconds.
            showSeconds(item.getDuration());
            animate(false);
        }
    }

    @Override
    public void updatePlayingProgress(AudioItem item, long curPosition) {
        // Positions past the message's length are not shown, so the text never goes above the full
        // length.
        if (isShowing(item) && curPosition <= item.getDuration()) {
            showSeconds(curPosition);
        }
    }

    /** The row may show another message by now. */
    private boolean isShowing(AudioItem item) {
        return ((NimAudioMessage) item).getMessage().isTheSame(message);
    }

    private void showSeconds(long millis) {
        durationText.setText(CommonUtil.getSecondsByMilliseconds(millis) + "\"");
    }

    /** Runs the animation, or shows its frame 2 as the still picture. */
    private void animate(boolean playing) {
        // Nothing happens when the image's background is not an AnimationDrawable.
        if (playingAnimation.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) playingAnimation.getBackground();
            if (playing) {
                animation.start();
            } else {
                animation.stop();
                // The still frame is index 2, or the last one if there are fewer: with 2 frames it
                // is index 1.
                animation.selectDrawable(Math.min(2, animation.getNumberOfFrames() - 1));
            }
        }
    }
}
