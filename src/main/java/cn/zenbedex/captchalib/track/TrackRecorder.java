/*
 * Collects a one-line trace of a check: the constructor writes the ids, each record() appends a
 * stage, and upload() logs the whole line.
 */
package cn.zenbedex.captchalib.track;

import cn.zenbedex.captchalib.util.LogUtil;

/**
 * Records the stages of one check; upload() writes the trace to the SDK log.
 */
public class TrackRecorder {
    public static final int STAGE_START = 1;
    public static final int STAGE_REQUEST = 2;
    public static final int STAGE_DIALOG = 3;
    public static final int STAGE_RESPONSE = 4;
    public static final int STAGE_RESULT = 5;

    private final StringBuilder trace = new StringBuilder();
    private String queryId;

    private TrackRecorder(String trackId, String clientId, String appId) {
        trace.append("track ").append(trackId).append(" client ").append(clientId).append(" app ").append(appId);
    }

    public static TrackRecorder create(String trackId, String clientId, String appId) {
        return new TrackRecorder(trackId, clientId, appId);
    }

    /**
     * Returns this for chaining; for example, record(STAGE_RESULT, "", true) appends "; 5 ok ".
     */
    public TrackRecorder record(int stage, String info, boolean ok) {
        trace.append("; ").append(stage).append(ok ? " ok " : " fail ").append(info);
        return this;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    /**
     * The trace is not cleared, so a second upload repeats all earlier stages; an unset query id
     * prints as null.
     */
    public void upload() {
        LogUtil.log(trace + "; query " + queryId);
    }
}
