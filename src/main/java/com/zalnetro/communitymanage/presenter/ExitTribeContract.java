/*
 * Declares the success and failure callbacks for leaving a tribe.
 */
package com.zalnetro.communitymanage.presenter;

/**
 * 退出部落的 Contract
 */
public class ExitTribeContract {
    public interface ExitTribeView {
        void showExitSuccess();
        void showExitFailed();
    }
}
