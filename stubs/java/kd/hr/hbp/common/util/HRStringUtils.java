/*
 * Stand-in for the HR base platform: string helpers; null counts as empty.
 */
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
