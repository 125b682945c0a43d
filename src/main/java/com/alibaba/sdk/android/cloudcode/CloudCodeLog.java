/*
 * Gives each caller a logger that writes to Android's log under a tag built from a class's simple
 * name.
 */
package com.alibaba.sdk.android.cloudcode;

import android.util.Log;

import com.alibaba.sdk.android.logger.ILog;

/**
 * Hands out loggers over android.util.Log, tagged with the simple name of a class or an instance's
 * class.
 */
public class CloudCodeLog {

    public static ILog getLogger(Object owner) {
        // A Class is used as it is, so static code can pass Foo.class; any other object gives its
        // runtime class, and a null owner throws NullPointerException.
        Class<?> cls = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // An AdController gets the tag "CloudCode.AdController"; an anonymous class has an empty
        // simple name, which leaves just "CloudCode.".
        final String tag = "CloudCode." + cls.getSimpleName();
        return new ILog() {
            @Override
            public void d(String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void i(String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void w(String msg) {
                Log.w(tag, msg);
            }

            @Override
            public void e(String msg) {
                Log.e(tag, msg);
            }
        };
    }
}
