/*
 * Plain holder of two public ints, a status and a circle user ID, with no behavior.
 */
package com.zalnetro.community.model;

public class ApplyJoinCommunityResultEntity {
    public int status;
    public int circleUserId;
}
