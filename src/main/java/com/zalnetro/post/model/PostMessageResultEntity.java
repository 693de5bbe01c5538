package com.zalnetro.post.model;

/**
 * Result of publishing a post; the publisher only checks that one arrived.
 */
public class PostMessageResultEntity {
}
