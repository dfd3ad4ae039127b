/*
 * Stand-in for the host platform: the network lock on a row for an operation. require takes it and
 * gives true, or gives false with a message when it is already held.
 */
package kd.bos.form.operate;

import java.util.HashSet;
import java.util.Set;

public class MutexHelper {
    private static final Set<String> LOCKS = new HashSet<>();

    public static boolean require(String entityKey, Object pkId, String operationKey, StringBuilder message) {
        if (LOCKS.add(entityKey + "/" + pkId + "/" + operationKey)) {
            return true;
        }
        message.append("数据已被锁定：").append(pkId);
        return false;
    }
}
