/*
 * Plain stand-in for the Huawei update SDK's store task (obfuscated service.b.a.c) (not served; only the first
 * commit's com/huawei/updatesdk/service/b/a/b.java calls it, and nothing calls that): it asks nothing of the store and answers an empty ResponseBean.
 */
package com.huawei.updatesdk.service.b.a;

import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

import java.util.concurrent.Executor;

public class c {
    public c(com.huawei.updatesdk.sdk.service.storekit.bean.b request, com.huawei.updatesdk.sdk.service.storekit.bean.c callback) {
    }

    public ResponseBean a() {
        return new ResponseBean();
    }

    public void a(Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                a();
            }
        });
    }
}
