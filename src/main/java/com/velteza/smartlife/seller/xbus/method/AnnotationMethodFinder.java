/*
 * Implements MethodFinder by handing the whole search to MethodHelper's annotation-based scan of
 * the given class.
 */
package com.velteza.smartlife.seller.xbus.method;

import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.MethodInfo;

import java.util.Set;

/**
 * desc :根据注解的MethodFinder获取所有方法
 */
public class AnnotationMethodFinder implements MethodFinder {
    @Override
    public Set<MethodInfo> find(Bus bus, Class<?> clazz) {
        return MethodHelper.findSubscriberMethodsByAnnotation(clazz);
    }
}
