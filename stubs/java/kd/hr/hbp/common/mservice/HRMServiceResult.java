/*
 * Stand-in for the HR base platform: the result of a service call, return code "success" or
 * "fail" with a message.
 */
package kd.hr.hbp.common.mservice;

public class HRMServiceResult {
    private final String returnCode;
    private final String message;

    private HRMServiceResult(String returnCode, String message) {
        this.returnCode = returnCode;
        this.message = message;
    }

    public static HRMServiceResult success() {
        return new HRMServiceResult("success", null);
    }

    public static HRMServiceResult fail(String message) {
        return new HRMServiceResult("fail", message);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }
}
