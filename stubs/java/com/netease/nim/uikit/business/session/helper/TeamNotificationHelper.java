/*
 * Working replacement of NetEase NIM UI kit's TeamNotificationHelper (not served): the text of a
 * group notification message. The replacement's messages carry that text as their content.
 */
package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TeamNotificationHelper {
    public static String getTeamNotificationText(IMMessage message, String tid) {
        return message.getContent();
    }
}
