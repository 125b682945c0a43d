package com.fn.sdk.library;

public class ErrorUtil {
    // The message reported for an error of one channel, e.g. "windad(1): 500, no fill".
    public static String error(String name, int number, int code, String message) {
        return String.format("%s(%d): %d, %s", name, number, code, message);
    }
}
