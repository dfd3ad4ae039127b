/*
 * Stand-in for the HR base platform: the base plug-in of list forms; the selected rows are those
 * the host set on the list's view.
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;

public class HRDataBaseList extends AbstractFormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return ((FormView) getView()).getSelectedRows();
    }
}
