/*
 * Describes one receiver method and takes its first and only parameter type as the event type.
 * Equality and hash depend only on name, so two methods with the same target class, method name
 * and parameter type name count as one.
 */
package com.velteza.smartlife.seller.xbus;

import java.lang.reflect.Method;

/**
 * 订阅方法的反射信息
 */
public class MethodInfo {
    public final Method method;
    public final Class<?> eventType;
    public final Class<?> targetType;
    public final Bus.EventMode mode;
    public final String name;

    public MethodInfo(Method method, Class<?> targetType, Bus.EventMode mode) {
        this.method = method;
        this.eventType = method.getParameterTypes()[0];
        this.targetType = targetType;
        this.mode = mode;
        this.name = targetType.getName() + "." + method.getName() + "(" + eventType.getName() + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodInfo && name.equals(((MethodInfo) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
