/*
 * Plain stand-in for the Huawei update SDK's store callback (obfuscated storekit.bean.c) (not served; only the first
 * commit's com/huawei/updatesdk/service/b/a/b.java calls it, and nothing calls that): what a store task reports; nothing reports here.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

public interface c {
}
