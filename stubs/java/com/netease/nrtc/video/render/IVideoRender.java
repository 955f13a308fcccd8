/*
 * Plain stand-in for NetEase NRTC's IVideoRender (the RTC engine is not served): a parameter type
 * of IRtcEngine only.
 */
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
