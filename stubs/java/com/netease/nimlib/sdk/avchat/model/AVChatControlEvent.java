/*
 * Plain stand-in for NetEase NIM's AVChatControlEvent (the call SDK is not served): a control
 * command from the other side of a call. The stand-in has no other side that sends one.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent extends AVChatCommonEvent {
    private final byte controlCommand;

    public AVChatControlEvent(long chatId, String account, byte controlCommand) {
        super(chatId, account);
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
