/*
 * Plain stand-in for the Huawei update SDK's request bean (obfuscated storekit.bean.b) (not served; only the first
 * commit's com/huawei/updatesdk/service/b/a/b.java calls it, and nothing calls that): a request to the store service.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

public class b {
}
