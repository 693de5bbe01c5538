package com.zalnetro.utils;

import android.util.Log;

public class Logger {

    /**
     * When false, every logging method returns without output. It defaults to true.
     */
    public static boolean debugEnabled = true;

    private static com.f.a.h formatStrategy = com.f.a.h.a()
            .a(5)
            .b(0)
            .a(true)
            .a(new com.f.a.e() {
                @Override
                public void a(int priority, String tag, String message) {
                    // Every message goes to Log.d, whatever the priority argument is.
                    Log.d(tag, message);
                }
            })
            .a();
    
    public static void logTagged(final String endpoint, final String value) {
        if (debugEnabled) {
            com.f.a.f.a(endpoint).b(value);
        }
    }

    public static void logMessage(final String value) {
    	if (debugEnabled) {
            com.f.a.f.a((Object) value);
    	}
    }
    
    public static void logInfoTagged(final String endpoint, final String value) {
    	if (debugEnabled) {
            com.f.a.f.a(endpoint).a((Object) value);
    	}
    }
    
    public static void logFormatted(final String endpoint, final String value) {
    	if (debugEnabled) {
            // An empty argument array passes value through as the format string.
            com.f.a.f.a(endpoint).b(value, new Object[0]);
    	}
    }
}
