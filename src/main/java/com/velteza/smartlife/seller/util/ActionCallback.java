package com.velteza.smartlife.seller.util;

import rx.functions.Action1;

/**
 * 回调接口
 */
public interface ActionCallback extends Action1 {
}
