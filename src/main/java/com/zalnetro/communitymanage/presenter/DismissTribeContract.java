/*
 * Declares the success and failure callbacks for dismissing a tribe.
 */
package com.zalnetro.communitymanage.presenter;

/**
 * 解散部落的 Contract
 */
public class DismissTribeContract {
    public interface DismissTribeView {
        void showDismissSuccess();
        void showDismissFailed();
    }
}
