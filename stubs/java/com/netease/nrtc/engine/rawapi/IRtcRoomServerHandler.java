/*
 * Plain stand-in for NetEase NRTC's IRtcRoomServerHandler (the RTC engine is not served): a
 * parameter type of IRtcEngine only.
 */
package com.netease.nrtc.engine.rawapi;

public interface IRtcRoomServerHandler {
}
