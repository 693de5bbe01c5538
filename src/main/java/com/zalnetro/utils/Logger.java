/*
 * Thin wrappers over the orhanobut logger that print JSON, plain messages or tagged messages. They
 * print only while debugEnabled is true.
 */
package com.zalnetro.utils;

import android.util.Log;

public class Logger {

    /**
     * A public static switch. Setting it to false silences every method below.
     */
    public static boolean debugEnabled = true;

    /**
     * Builds a format strategy that shows five method frames and thread info, and sends every
     * priority to Log.d.
     */
    private static com.orhanobut.logger.PrettyFormatStrategy formatStrategy = com.orhanobut.logger.PrettyFormatStrategy.newBuilder()
            .methodCount(5)
            .methodOffset(0)
            .showThreadInfo(true)
            .logStrategy(new com.orhanobut.logger.LogStrategy() {
                @Override
                public void log(int priority, String tag, String message) {
                    Log.d(tag, message);
                }
            })
            .build();
    
    public static void logJson(final String endpoint, final String value) {
        if (debugEnabled) {
            com.orhanobut.logger.Logger.t(endpoint).json(value);
        }
    }

    public static void logMessage(final String value) {
    	if (debugEnabled) {
            // The Object cast selects the d(Object) overload instead of the varargs format
            // overload.
            com.orhanobut.logger.Logger.d((Object) value);
    	}
    }
    
    public static void logDebug(final String endpoint, final String value) {
    	if (debugEnabled) {
            com.orhanobut.logger.Logger.t(endpoint).d((Object) value);
    	}
    }
    
    public static void logFormatted(final String endpoint, final String value) {
    	if (debugEnabled) {
            // Passes the value with an empty argument array, through the message-plus-arguments
            // overload.
            com.orhanobut.logger.Logger.t(endpoint).d(value, new Object[0]);
    	}
    }
}
