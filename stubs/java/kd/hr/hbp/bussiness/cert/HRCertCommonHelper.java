/*
 * Stand-in for the HR base platform: builds the modal form that shows a licence notice.
 */
package kd.hr.hbp.bussiness.cert;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class HRCertCommonHelper {
    public static FormShowParameter getFormShowParameter(String noticeType, Object params, String message) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbss_certnotice");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("type", noticeType);
        parameter.setCustomParam("message", message);
        return parameter;
    }
}
