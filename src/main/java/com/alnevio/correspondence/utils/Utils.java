package com.alnevio.correspondence.utils;

import com.alnevio.correspondence.action.CallAction;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

public class Utils {
    private static final AtomicLong lastMsgId = new AtomicLong();

    /**
     * A message id unique for this client: the time in ms shifted left by 10 bits, plus the low
     * bits of the user id, and never equal to or below the previous one.
     */
    public static long createMsgID(long userId) {
        long id = (System.currentTimeMillis() << 10) | (userId & 0x3FF);
        long last;
        do {
            last = lastMsgId.get();
            if (id <= last) {
                id = last + 1;
            }
        } while (!lastMsgId.compareAndSet(last, id));
        return id;
    }

    /**
     * Calls the public method of the action's name whose parameters take the arguments: a boxed
     * value matches its primitive, null matches any reference type.
     */
    public static Object invokeMethod(CallAction action) throws Exception {
        Object[] args = action.getArgs();
        for (Method method : action.getTarget().getClass().getMethods()) {
            if (method.getName().equals(action.getMethodName()) && accepts(method.getParameterTypes(), args)) {
                method.setAccessible(true);
                return method.invoke(action.getTarget(), args);
            }
        }
        throw new NoSuchMethodException(action.getMethodName());
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == long.class) {
                type = Long.class;
            } else if (type == int.class) {
                type = Integer.class;
            } else if (type == boolean.class) {
                type = Boolean.class;
            }
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
