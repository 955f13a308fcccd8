/*
 * Marks a method as a Bus receiver, readable at runtime through reflection; mode picks its
 * EventMode and defaults to Main when omitted.
 */
package com.velteza.smartlife.seller.xbus.annotation;

import com.velteza.smartlife.seller.xbus.Bus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接收参数
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface BusReceiver {
    Bus.EventMode mode() default Bus.EventMode.Main;
}
