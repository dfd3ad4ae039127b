/*
 * Stand-in for the HR base platform: a full image URL is kept, a relative path is put under the
 * image base, which the setting image.base names (this machine by default).
 */
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {
    public static String getImageFullUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = System.getProperty("image.base", "http://localhost/images/");
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
