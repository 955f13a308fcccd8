/*
 * Plain stand-in for NetEase NIM's com.netease.nimlib.sdk.mixpush.MixPushConfig (the IM SDK is not
 * served): the vendor push keys; no push service is reached.
 */
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String xmAppKey;
    public String xmAppId;
    public String xmCertificateName;
    public String hwCertificateName;
}
