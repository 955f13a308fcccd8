/*
 * Plain stand-in for the Huawei update SDK's ResponseBean (not served; only the first
 * commit's com/huawei/updatesdk/service/b/a/b.java calls it, and nothing calls that): the answer of the app market's store service, which is not reached here.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

public class ResponseBean {
}
