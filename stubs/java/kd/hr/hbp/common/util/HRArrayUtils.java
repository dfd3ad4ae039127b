/*
 * Stand-in for the HR base platform: array helpers; null counts as empty.
 */
package kd.hr.hbp.common.util;

public class HRArrayUtils {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
