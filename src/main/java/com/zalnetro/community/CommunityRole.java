/*
 * Maps community membership levels to the integer codes -1, 0, 1 and 2 and back, so a role can be
 * stored or sent as an int.
 */
package com.zalnetro.community;

/**
 * 角色名
 */

public enum CommunityRole {

    NOT_MEMBER(-1),//未加入
    NORMAL(0),//普通群员
    MANAGER(1),//管理员
    MASTER(2);//群主

    CommunityRole(int role) {
        this.role = role;
    }

    private int role;

    public int getRole() {
        return role;
    }

    /**
     * Inverse of getRole; any int outside -1 to 2, such as 7, falls past the switch and yields
     * NOT_MEMBER, the same as -1.
     */
    public static CommunityRole fromRole(int role) {
        switch (role) {

            case -1:
                return CommunityRole.NOT_MEMBER;
            case 0:
                return CommunityRole.NORMAL;
            case 1:
                return CommunityRole.MANAGER;
            case 2:
                return CommunityRole.MASTER;
        }
        return CommunityRole.NOT_MEMBER;
    }
}
