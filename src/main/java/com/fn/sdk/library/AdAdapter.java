package com.fn.sdk.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * One ad load on one channel: init() builds the channel SDK's objects, exec() loads, show()
 * displays. Errors go to taskReporter, which the caller sets before init().
 */
public abstract class AdAdapter<T> {
    public TaskReporter taskReporter;

    public abstract T init();

    public abstract T exec();

    public abstract T show();

    // Public constructor of className with exactly these parameter types.
    protected Constructor<?> getInstanceConstructor(String className, Class<?>... types) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(types);
    }

    // Public method of className with exactly these parameter types.
    protected Method getStaticMethod(String className, String name, Class<?>... types) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getMethod(name, types);
    }
}
