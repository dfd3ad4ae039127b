/*
 * Stand-in for the host platform: date parsing ("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss") and
 * conversion in the system zone.
 */
package kd.bos.permission.cache.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class DateUtil {
    public static LocalDate toLocalDate(String text) {
        return LocalDate.parse(text);
    }

    public static LocalDateTime toLocalDateTime(String text) {
        return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static Date toDate(LocalDate date) {
        return toDate(date.atStartOfDay());
    }

    public static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
