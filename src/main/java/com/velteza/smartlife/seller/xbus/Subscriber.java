/*
 * Pairs a MethodInfo describing a receiver method with the object it runs on, copying its event
 * type, target type, mode and name into final fields. invoke calls the reflected method on the
 * target with the event. match decides whether an event of a given class can be delivered to it.
 */
package com.velteza.smartlife.seller.xbus;

import java.lang.reflect.InvocationTargetException;

class Subscriber {
    public final MethodInfo method;
    public final Object target;
    public final Class<?> eventType;
    public final Class<?> targetType;
    public final Bus.EventMode mode;
    public final String name;

    public Subscriber(MethodInfo method, Object target) {
        this.method = method;
        this.target = target;
        this.eventType = method.eventType;
        this.targetType = method.targetType;
        this.mode = method.mode;
        this.name = method.name;
    }

    public Object invoke(Object eventObj)
            throws InvocationTargetException, IllegalAccessException {
        return method.method.invoke(target, eventObj);
    }

    public boolean match(Class<?> eventType) {
        // A supertype check, so a receiver declared for Object matches every event and one for a
        // base class matches its subclasses.
        return this.eventType.isAssignableFrom(eventType);
    }

    @Override
    public String toString() {
        // Produces text such as "PayPage.onPay(PaymentBean):Main".
        return targetType.getSimpleName() + "." + method.method.getName() + "(" + eventType.getSimpleName() + "):" + method.mode.name();
    }

}
