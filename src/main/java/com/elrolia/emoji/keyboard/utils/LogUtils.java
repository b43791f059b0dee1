package com.elrolia.emoji.keyboard.utils;

/**
 * Callers still build their message strings. Only the output is dropped.
 */
public class LogUtils {

    // Logging is disabled; messages are discarded.
    public static void log(String tag, String msg) {
    }
}
