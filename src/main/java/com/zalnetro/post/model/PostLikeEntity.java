package com.zalnetro.post.model;

/**
 * Result of a like toggle: whether the item is liked now, and its new like count.
 */
public class PostLikeEntity {
    private boolean result;
    private int newCount;

    public boolean isResult() {
        return result;
    }

    public int getNewCount() {
        return newCount;
    }
}
