/*
 * Walks up from the given class through its superclasses and turns each @BusReceiver method into a
 * MethodInfo. It fails on any such method that does not have exactly one parameter.
 */
package com.velteza.smartlife.seller.xbus.method;

import com.velteza.smartlife.seller.xbus.MethodInfo;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.velteza.smartlife.seller.xbus.exception.BusException;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * desc :查找类及其父类中带@BusReceiver注解的方法
 */
public class MethodHelper {

    public static Set<MethodInfo> findSubscriberMethodsByAnnotation(Class<?> clazz) {
        Set<MethodInfo> methods = new LinkedHashSet<>();
        // The walk stops at the first class whose name starts with java., javax. or android., or
        // after the top class.
        for (Class<?> c = clazz; c != null && !isSystemClass(c.getName()); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                BusReceiver receiver = method.getAnnotation(BusReceiver.class);
                // Bridge methods are skipped, so only the declared receiver method is listed.
                if (receiver == null || method.isBridge()) {
                    continue;
                }
                if (method.getParameterTypes().length != 1) {
                    throw new BusException("@BusReceiver method must have exactly one parameter: " + method);
                }
                method.setAccessible(true);
                // 子类覆盖的方法已经加入时，同名的父类方法不再加入
                methods.add(new MethodInfo(method, clazz, receiver.mode()));
            }
        }
        return methods;
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }
}
