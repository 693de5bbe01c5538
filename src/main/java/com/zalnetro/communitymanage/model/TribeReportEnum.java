/*
 * Report categories, each carrying the integer code sent as reportType; the codes run 0 to 5 and
 * then jump to 9 for OTHER.
 */
package com.zalnetro.communitymanage.model;

public enum TribeReportEnum {
    ADVERTISING(0),SEXY(1),CHEAT(2),FAKE(3),ILLEGAL(4),PIRACY(5),OTHER(9);

    private int reportType=0;
    TribeReportEnum(int reportType) {
        this.reportType=reportType;
    }

    public int getReportType() {
        return reportType;
    }

}
