package com.zalnetro.community.model;

/**
 * Result of a post or tribe operation (set/remove essence, ban, remove, update ...).
 */
public class PostOperationEntity {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
