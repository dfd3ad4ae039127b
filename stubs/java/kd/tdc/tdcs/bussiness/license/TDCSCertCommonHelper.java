/*
 * Stand-in for the sibling talent app's licence server. It always refuses: the licence is expired,
 * the certificate is forbidden and no person is covered. No setting, key or date makes it grant.
 */
package kd.tdc.tdcs.bussiness.license;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDCSCertCommonHelper {
    public static Boolean isLicenseExpired() {
        return Boolean.TRUE;
    }

    public static Map<String, Object> verifyCert(String appId, String entityNumber) {
        Map<String, Object> result = new HashMap<>();
        result.put("infoType", "FORBIDDEN");
        return result;
    }

    public static Map<String, Object> verifyCertByPersonId(String appId, String entityNumber, List<Long> personIds) {
        Map<String, Object> result = new HashMap<>();
        result.put("STATE", "FAIL");
        result.put("MSG", "人员" + personIds + "不在许可范围内。");
        return result;
    }

    public static String getWarningHtmlMessage() {
        return "许可即将到期。";
    }

    public static String getExceedHtmlMessage() {
        return "许可已超限。";
    }

    public static String getForbiddenHtmlMessage() {
        return "许可不可用。";
    }
}
