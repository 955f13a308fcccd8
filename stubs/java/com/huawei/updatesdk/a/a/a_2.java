/*
 * Plain stand-in for the Huawei update SDK's request (obfuscated a.a.a) (not served; only the first
 * commit's com/huawei/updatesdk/service/b/a/b.java calls it, and nothing calls that): a store request that runs one at a time when serial.
 */
package com.huawei.updatesdk.a.a;

public class a_2 extends com.huawei.updatesdk.sdk.service.storekit.bean.b {
    private boolean serial;

    public boolean isSerial() {
        return serial;
    }
}
