package com.velteza.smartlife.seller.yuntx.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;
import com.velteza.smartlife.seller.SmartApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the phone (GSM) call state. An incoming VoIP call is refused while a phone call is on,
 * and a phone call that rings or starts during a VoIP call hangs it up through the auto-hang-up
 * observers, which get the TelephonyManager call state.
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE,
        RINGING,
        OFFHOOK
    }

    private static PhoneCallStateObserver instance;

    private PhoneCallStateEnum phoneCallState = PhoneCallStateEnum.IDLE;

    private final List<Observer<Integer>> autoHangUpObservers = new ArrayList<>();

    /**
     * The first call must come from a thread with a looper (the main thread): the phone state
     * listener reports there.
     */
    public static synchronized PhoneCallStateObserver getInstance() {
        if (instance == null) {
            instance = new PhoneCallStateObserver(SmartApplication.application);
        }
        return instance;
    }

    private PhoneCallStateObserver(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    onPhoneCallStateChanged(state);
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public PhoneCallStateEnum getPhoneCallState() {
        return phoneCallState;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        if (register) {
            if (!autoHangUpObservers.contains(observer)) {
                autoHangUpObservers.add(observer);
            }
        } else {
            autoHangUpObservers.remove(observer);
        }
    }

    private void onPhoneCallStateChanged(int state) {
        PhoneCallStateEnum last = phoneCallState;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            phoneCallState = PhoneCallStateEnum.RINGING;
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            phoneCallState = PhoneCallStateEnum.OFFHOOK;
        } else {
            phoneCallState = PhoneCallStateEnum.IDLE;
        }
        // Only the step from idle to a phone call hangs the VoIP call up.
        if (last == PhoneCallStateEnum.IDLE && phoneCallState != PhoneCallStateEnum.IDLE) {
            for (Observer<Integer> observer : new ArrayList<>(autoHangUpObservers)) {
                observer.onEvent(state);
            }
        }
    }
}
