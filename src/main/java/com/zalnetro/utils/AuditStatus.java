/*
 * Maps each audit state to the integer code returned by getValue; the codes are 11, 1, 9 and 10.
 */
package com.zalnetro.utils;

// 审核状态.

public enum AuditStatus {
    NOT_AUDIT(11), // 未审核
    AUDIT_PASS(1), // 审核通过
    AUDIT_NOT_PASS(9), // 审核拒绝
    BLOCK(10); // 禁言

    int value;

    AuditStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
