/*
 * Plays raw sound resources in turn through one static MediaPlayer and queue, and adjusts stream
 * volumes through AudioManager. addresource lazily calls init() and skips an id that is already
 * queued or currently playing. It then queues the id and starts playback if the player is idle. On
 * completion the listener fires the one-shot callback and calls playHead for the queue head.
 * release() frees the player and clears the queue. init() or addresource must then run before
 * addresources, which does not initialize.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;

import java.util.ArrayList;

/**
 * 播放提示音工具类.
 */
public class SoundPlayer {
	private static MediaPlayer mediaPlayer;
	private static ArrayList<Integer> resQueue;
	private static PlaybackCompletionListener completionListener;

	private static AudioManager audioManager;
	private static CompleteCallback callback;

	/**
	 * The initial value marks a stream type not chosen yet; initAudio replaces it with
	 * STREAM_MUSIC unless setStreamType ran first.
	 */
	private static int streamType = -10101010;
	/**
	 * -1 means setMaxVolume has no saved volume waiting for resumeVolume.
	 */
	private static int maxVolumeStream = -1;
	private static int volume;

	/**
	 * 记录当前播放的资源id
	 */
	private static int currentResId;

	/**
	 * 初始化音频Helper类
	 */
	public static void init() {
		if (mediaPlayer != null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		resQueue = new ArrayList<>();
		completionListener = new PlaybackCompletionListener();
		mediaPlayer.setOnCompletionListener(completionListener);
	}

	/**
	 * 释放音频Helper
	 */
	public static void release() {
		if (mediaPlayer == null) {
			return;
		}

		mediaPlayer.setOnCompletionListener(null);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		mediaPlayer = null;
		completionListener = null;
		resQueue.clear();
		callback = null;
		resQueue = null;
	}

	/**
	 * 添加要播放的提示音
	 *
	 * @param resID
	 */
	public static void addresource(int resID) {
		if (mediaPlayer == null) {
			init();
		}
		if ((mediaPlayer.isPlaying() && currentResId == resID) || resQueue.contains(resID)) {
			return;
		}
		resQueue.add(resID);
		startIfIdle();
	}



	public static void addresource(int resID, CompleteCallback callback) {
		// The callback is stored before the duplicate check, so each call replaces the previous
		// callback even when its id is not queued.
		SoundPlayer.callback = callback;
		if (mediaPlayer == null) {
			init();
		}
		if ((mediaPlayer.isPlaying() && currentResId == resID) || resQueue.contains(resID)) {
			return;
		}
		resQueue.add(resID);
		startIfIdle();
	}

	/**
	 * 添加一串要播放的语音
	 *
	 */
	public static void addresources(ArrayList<Integer> resArrayList) {
		resQueue.addAll(resArrayList);
		startIfIdle();
	}

	private static void startIfIdle() {
		if (!mediaPlayer.isPlaying()) {
			playHead();
		}
	}

	/**
	 * 播放队列头的语音文件
	 */
	private static void playHead() {
		try {
			int no = resQueue.size();
			// An empty queue resets currentResId to 0, so addresource's duplicate check no longer
			// matches a finished sound.
			if (no == 0) {
				currentResId = 0;
				return;
			}

			// reset() returns the player to the idle state that setDataSource requires after an
			// earlier playback. The android.resource URI addresses the raw resource by its numeric
			// id.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(
					SmartApplication.application,
					Uri.parse("android.resource://" + SmartApplication.application.getPackageName() + "/"
							+ String.valueOf(resQueue.get(0))));
			currentResId = resQueue.get(0);

			if(currentResId == R.raw.avchat_connecting) {
				resQueue.remove(0);
			}

			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(completionListener);

		} catch (Exception e) {
			// A failure to load or start is only printed, and the entry stays queued until a later
			// add calls startIfIdle.
			e.printStackTrace();
		}

	}

	private static void initAudio(Context context) {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		if (streamType == -10101010) {
			streamType = AudioManager.STREAM_MUSIC;
		}
	}

	public static void setStreamType(int streamType) {
		SoundPlayer.streamType = streamType;
	}

	/**
	 * Saves the stream's current volume, raises it to the maximum and remembers the stream.
	 * Example: a stream at 5 of 15 goes to 15, and resumeVolume later sets it back to 5.
	 */
	public static void setMaxVolume(Context context, int maxVolumeStream) {
		initAudio(context);
		volume = getValue(context, maxVolumeStream);
		setValue(context, maxVolumeStream, getMaxValue(context, maxVolumeStream));
		SoundPlayer.maxVolumeStream = maxVolumeStream;
	}

	public static void resumeVolume(Context context) {
		initAudio(context);
		if (maxVolumeStream != -1) {
			setValue(context, maxVolumeStream, volume);
		}
		maxVolumeStream = -1;
	}

	/**
	 * 获取最大音量
	 * @param context
	 */
	public static int getMaxValue(Context context) {
		initAudio(context);
		return audioManager.getStreamMaxVolume(streamType);
	}

	public static int getMaxValue(Context context, int maxVolumeStream) {
		initAudio(context);
		return audioManager.getStreamMaxVolume(maxVolumeStream);
	}

	public static int getValue(Context context) {
		initAudio(context);
		return audioManager.getStreamVolume(streamType);
	}

	public static int getValue(Context context, int maxVolumeStream) {
		initAudio(context);
		return audioManager.getStreamVolume(maxVolumeStream);
	}

	public static void setValue(Context context, int value) {
		initAudio(context);
		audioManager.setStreamVolume(streamType, value, 0);
	}

	public static void setValue(Context context, int maxVolumeStream, int value) {
		initAudio(context);
		audioManager.setStreamVolume(maxVolumeStream, value, 0);
	}

	/**
	 * 调节增加音量
	 * @param context
	 */
	public static int bigValue(Context context) {
		initAudio(context);
		audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, 0x1);
		return getValue(context);
	}

	public static int smallValue(Context context) {
		initAudio(context);
		audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, 0x1);
		return getValue(context);
	}

	static class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The callback fires at most once because it is cleared before the next sound starts.
			if (callback != null) {
				callback.onComplete();
				callback = null;
			}
			SoundPlayer.playNext() ;
		}
	}

	/**
	 * 播放队列头的语音文件
	 */
	static void playNext() {
		playHead();
	}
}
