package com.zalnetro.settings.feedback;

/**
 * Outcome of a request that answers only with a result code.
 */
public class ResultContract {
    public interface ResultView {
        void onSuccess();

        void onError(Throwable e);
    }
}
