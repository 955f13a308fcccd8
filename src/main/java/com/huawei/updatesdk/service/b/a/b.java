/*
 * Entry points that wrap a request in a c task. The first builds the task with no callback and
 * returns the response from its a() call. The second pairs the request with a callback, hands the
 * task to the serial or the parallel executor according to the request's isSerial flag, and
 * returns the task to the caller.
 */
package com.huawei.updatesdk.service.b.a;

import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

public class b {
    public static ResponseBean a(com.huawei.updatesdk.sdk.service.storekit.bean.b requestBean) {
        return new c(requestBean, null).a();
    }

    // Logs the pool state, then runs the task on the serial or the parallel executor
    private static void a(c task, com.huawei.updatesdk.a.a.a_2 request) {
        com.huawei.updatesdk.sdk.a.c.a.a.a_2.a("StoreAgent", "executeTask, ActiveCount:" + com.huawei.updatesdk.support.b.c.a.getActiveCount() + ", TaskCount:" + com.huawei.updatesdk.support.b.c.a.getTaskCount());
        task.a(request.isSerial() ? com.huawei.updatesdk.support.b.c.c : com.huawei.updatesdk.support.b.c.a);
    }

    public static c a(com.huawei.updatesdk.a.a.a_2 request, com.huawei.updatesdk.sdk.service.storekit.bean.c callback) {
        c task = new c(request, callback);
        a(task, request);
        return task;
    }
}
