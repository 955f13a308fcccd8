/*
 * Plain stand-in for the Huawei update SDK's executor holder (obfuscated support.b.c) (not served; only the first
 * commit's com/huawei/updatesdk/service/b/a/b.java calls it, and nothing calls that): a parallel pool (a) and a serial executor (c).
 */
package com.huawei.updatesdk.support.b;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class c {
    public static final ThreadPoolExecutor a = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    public static final Executor c = Executors.newSingleThreadExecutor();
}
