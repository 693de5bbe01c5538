package cn.zenbedex.captchalib.util;

/**
 * The dialog's log, written through LogUtil (silent unless the host enabled the log).
 */
public class Logger {
    public static void log(String message) {
        LogUtil.log(message);
    }
}
