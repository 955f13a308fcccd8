/*
 * Checks one incoming-call rule twice in a single app. An audio call while the phone is idle
 * starts VoipActivity with the caller and call state as extras. A video call while the phone is
 * off-hook is answered with control command 9, leaves no current call and starts no activity.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.VoipActivity;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.yuntx.receiver.PhoneCallStateObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * Call extra as JSON with a nickname and an empty picture, sent with each call.
     */
    private static final String EXTRA = "{\"nickName\":\"n\",\"imgPic\":\"\"}";

    @Test
    public void callOpensTheCallScreenWhilePhoneIsIdleAndIsRefusedWithNineWhilePhoneIsBusy() {
        // The observer is a process-wide singleton bound to the phone of the app that first asked;
        // each test has an app of its own.
        ReflectionHelpers.setStaticField(PhoneCallStateObserver.class, "instance", null);
        MainActivity main = TestApp.loggedIn(TestApp.account("13900001701", "seller"));

        AVChatManager.getInstance().receiveIncomingCall("buyer17", AVChatType.AUDIO, EXTRA);
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("buyer17", screen.getStringExtra("voip"));
        assertTrue(screen.getBooleanExtra("KEY_IN_CALLING", false));
        assertEquals(AVChatType.AUDIO.getValue(), screen.getIntExtra("KEY_CALL_TYPE", -1));
        assertEquals(CallStateEnum.INCOMING_AUDIO_CALLING.getValue(), screen.getIntExtra("CallStateEnum", -1));
        // Ends the first call so that only the phone state differs for the second.
        AVChatManager.getInstance().receiveHangUp();
        // The apps of earlier tests in this process keep their incoming-call observers.
        shadowOf(main.getApplication()).clearNextStartedActivities();

        TelephonyManager phone = (TelephonyManager) main.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook stands for the phone being in a call of its own.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AVChatManager.getInstance().receiveIncomingCall("buyer18", AVChatType.VIDEO, EXTRA);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows up as the last control command the manager sent.
        assertEquals(9, AVChatManager.getInstance().getLastControlCommand());
        assertNull(AVChatManager.getInstance().getCurrentCall());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }
}
