/*
 * Plain stand-in for NetEase NRTC's IVideoCapturer (the RTC engine is not served): a parameter type
 * of IRtcEngine only.
 */
package com.netease.nrtc.sdk.video;

public interface IVideoCapturer {
}
