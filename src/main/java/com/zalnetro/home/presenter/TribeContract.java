package com.zalnetro.home.presenter;

import com.zalnetro.home.model.TribeResponse;

public class TribeContract {
    /**
     * onTribesLoaded receives null when the request failed.
     */
    public interface TribeView {
        void onTribesLoaded(TribeResponse response);
    }
}
