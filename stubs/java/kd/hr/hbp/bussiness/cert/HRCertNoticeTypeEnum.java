/*
 * Stand-in for the HR base platform: the kinds of licence notice.
 */
package kd.hr.hbp.bussiness.cert;

public enum HRCertNoticeTypeEnum {
    WARNING, EXCEED, FORBIDDEN;

    public String getName() {
        return name();
    }
}
