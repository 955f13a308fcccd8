/*
 * Turns one reflected Method into the MethodInfo record the bus uses.
 */
package com.velteza.smartlife.seller.xbus.method;

import com.velteza.smartlife.seller.xbus.MethodInfo;

import java.lang.reflect.Method;

interface MethodConverter {
    MethodInfo convert(Method method);
}
