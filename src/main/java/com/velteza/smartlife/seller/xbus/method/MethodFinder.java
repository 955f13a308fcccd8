/*
 * Strategy for collecting the MethodInfo entries a bus can invoke on a given class.
 */
package com.velteza.smartlife.seller.xbus.method;

import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.MethodInfo;

import java.util.Set;

/**
 * desc :根据某种策略获取某个类中可执行的方法
 */
public interface MethodFinder {
    Set<MethodInfo> find(Bus bus, Class<?> clazz);
}
