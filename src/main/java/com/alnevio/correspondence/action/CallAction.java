package com.alnevio.correspondence.action;

/**
 * One call by name: a target, a method name and the arguments. The argument array is live, so
 * callers may fill slots in place before the call runs.
 */
public class CallAction {
    private final Object target;
    private final String methodName;
    private final Object[] args;

    public CallAction(Object target, String methodName, Object[] args) {
        this.target = target;
        this.methodName = methodName;
        this.args = args;
    }

    public Object getTarget() {
        return target;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }
}
