/*
 * SDK failure codes and their host-facing messages; 4000 and the 9000 range are the SDK's own
 * codes.
 */
package cn.zenbedex.captchalib.data;

public class ErrorCode {
    public static final int CHALLENGE_NEEDED = 4000;
    public static final int SDK_NOT_READY = 9000;
    public static final int ENVIRONMENT = 9001;
    public static final int TIMEOUT = 9002;
    public static final int NETWORK = 9003;
    public static final int CLOSED = 9004;

    /**
     * Known codes map to fixed text, and any other code is treated as a server code: for example,
     * 2500 gives server error 500, and 404 gives server error -1596.
     */
    public static String getMessage(int code) {
        switch (code) {
            case CHALLENGE_NEEDED:
                return "challenge needed";
            case SDK_NOT_READY:
                return "sdk not ready";
            case ENVIRONMENT:
                return "environment check failed";
            case TIMEOUT:
                return "timeout";
            case NETWORK:
                return "network or response error";
            case CLOSED:
                return "closed by user";
            default:
                // Server codes arrive as code + 2000.
                return "server error " + (code - 2000);
        }
    }
}
