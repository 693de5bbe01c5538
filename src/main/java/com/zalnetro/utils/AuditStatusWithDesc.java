/*
 * Pairs each audit state with an integer code and a text label. Only the code has a getter; desc
 * is package-private.
 */
package com.zalnetro.utils;

public enum AuditStatusWithDesc {
    NOT_AUDIT(0, "未审核"), // 未审核
    AUDIT_PASS(1, "审核通过"), // 审核通过
    AUDIT_NOT_PASS(9, "审核未通过"), // 审核未通过
    BLOCK(10, "禁言"); // 禁言

    int value;
    String desc;

    AuditStatusWithDesc(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }
}
