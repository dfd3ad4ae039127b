/*
 * Stand-in for the host platform: the operation log; each entry is the form id, the operation
 * name and the message, and can be read back.
 */
package kd.bos.servicehelper.log;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;

public class LogServiceHelper {
    private static final List<String[]> LOGS = new ArrayList<>();

    public static void addLog(IFormView view, String opName, String message) {
        LOGS.add(new String[]{view.getFormShowParameter().getFormId(), opName, message});
    }

    public static List<String[]> getLogs() {
        return LOGS;
    }
}
