/*
 * Stand-in for the sibling talent app: shows a review record's result in the modal form
 * tdcs_reviewresult.
 */
package kd.tdc.tdcs.bussiness.formservice;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class TDCSReviewResultShowUtils {
    public static void showReviewResult(long id, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tdcs_reviewresult");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("id", id);
        view.showForm(parameter);
    }
}
