package kd.tdc.tlmg;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Rows in the stand-in store and forms opened as the host opens them. */
public final class TestSupport {
    private static long nextId = 1;

    private TestSupport() {
    }

    /** A fresh id, so tests sharing the store don't see each other's rows. */
    public static long newId() {
        return nextId++;
    }

    /** A row from name/value pairs. */
    public static DynamicObject row(Object... pairs) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** A referenced row with an id and a name. */
    public static DynamicObject ref(long id, String name) {
        return row("id", id, "name", name);
    }

    public static DynamicObject[] save(String entity, DynamicObject... rows) {
        return new HRBaseServiceHelper(entity).save(rows);
    }

    public static Date date(String yyyyMMdd) {
        return DateUtil.toDate(DateUtil.toLocalDate(yyyyMMdd));
    }

    public static FormShowParameter parameter(String formId, Object... customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        for (int i = 0; i < customParams.length; i += 2) {
            parameter.setCustomParam((String) customParams[i], customParams[i + 1]);
        }
        return parameter;
    }

    /** Opens the talent file page, then in it the card with the employee and end date params. */
    public static FormView openCard(String formId, long employeeId, Object... customParams) {
        FormView page = FormView.open(parameter("tlmg_talentfile"));
        FormShowParameter card = parameter(formId, customParams);
        card.setCustomParam("employee", employeeId);
        card.setCustomParam("enddate", "2099-12-31 23:59:59");
        page.showForm(card);
        return page.getView(card.getPageId());
    }
}
