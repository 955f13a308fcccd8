/*
 * Working replacement of NetEase NIM's com.netease.nimlib.sdk.auth.AuthServiceObserver (the IM SDK
 * is not served): observers of the login state and of the account's other logged-in devices.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Observers;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {
    public final Observers<StatusCode> onlineStatus = new Observers<>();
    final Observers<List<OnlineClient>> otherClients = new Observers<>();
    final List<OnlineClient> clients = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatus.register(observer, register);
    }

    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        otherClients.register(observer, register);
    }

    /** The replacement's own: another device of the account logs in (used by IncomingTraffic). */
    public void addOtherClient(OnlineClient client) {
        clients.add(client);
        otherClients.tell(new ArrayList<>(clients));
    }
}
