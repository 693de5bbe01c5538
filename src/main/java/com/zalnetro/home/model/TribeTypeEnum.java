/*
 * Two tabs, each pairing a tab index (0 or 1) with its display title; both values are read back
 * through getters.
 */
package com.zalnetro.home.model;

public enum TribeTypeEnum {
    CIRCLE_HOT(0, "热门"),
    CIRCLE_MINE(1, "我的");
    private String title;
    private int mTabIndex;

    TribeTypeEnum(int tabIndex, String title) {
        this.title = title;
        mTabIndex = tabIndex;
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public String getTitle() {
        return title;
    }
}
