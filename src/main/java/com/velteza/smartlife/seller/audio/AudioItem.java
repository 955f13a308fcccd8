package com.velteza.smartlife.seller.audio;

/**
 * 音频播放相关的抽象对像
 */
public interface AudioItem {
    /**
     * 音频的播放长度
     *
     * @return 播放长
     */
    public long getDuration();

    /**
     * 音频的路径
     *
     * @return 音频的路径
     */
    public String getPath();

    /**
     * 比较两个音频的文件是不是同一个音频
     *
     * @param other 其它的音频文件
     * @return 是否是同一个音频
     */
    public boolean isAudioEqual(AudioItem other);
}
