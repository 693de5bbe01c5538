/*
 * Group role codes: ALL 0, MANAGER 1, MASTER 2. fromValue turns any unknown code, such as 7, into
 * ALL.
 */
package com.zalnetro.utils;

public enum UserRole {
    ALL(0),// 小伙伴
    MANAGER(1),//管理员
    MASTER(2);// 群主

    UserRole(int value) {
        this.value = value;
    }

    public static UserRole fromValue(int value) {
        switch (value) {
            case 0:
                return ALL;
            case 1:
                return MANAGER;
            case 2:
                return MASTER;
            default:
                return ALL;
        }
    }

    private int value;
}
