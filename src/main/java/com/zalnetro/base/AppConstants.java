/*
 * Process-wide client id, null until some code assigns it.
 */
package com.zalnetro.base;

public class AppConstants {
    public static String clientId;
}
