/*
 * Plays the host for one run: stores two tenure records of one employee, opens the talent file page
 * and in it the tenure card, and prints the card's labels and rows.
 */
package kd.tdc.tlmg.example;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TenureCardExample {
    public static void main(String[] args) {
        // A bare employee row holding only id 1001; both tenures reference it and the card is
        // opened with the same id, so these saved rows are the ones it can read.
        DynamicObject employee = new DynamicObject();
        employee.set("id", 1001L);
        // Tenures are saved before the page opens, since the card loads its rows when shown. The
        // first has both a start and an end date and status 40; the second has no end date and
        // status 30.
        new HRBaseServiceHelper("cadm_tenure").save(new DynamicObject[]{
                tenure(employee, "总部", "人力资源部", "招聘经理", "2021-03-01", "2023-06-30", "40"),
                tenure(employee, "总部", "人力资源部", "人力资源总监", "2023-07-01", null, "30")});

        FormShowParameter pageParameter = new FormShowParameter();
        pageParameter.setFormId("tlmg_talentfile");
        FormView page = FormView.open(pageParameter);
        FormShowParameter cardParameter = new FormShowParameter();
        cardParameter.setFormId("tlmg_tenure");
        cardParameter.setCustomParam("employee", 1001L);
        // A far-future end date, so neither saved tenure starts after it. It is passed as text in
        // the same form that openCard uses in the tests.
        cardParameter.setCustomParam("enddate", "2099-12-31 23:59:59");
        page.showForm(cardParameter);

        // The card is shown inside the talent file page, so its view is found through the page by
        // the card parameter's page id.
        FormView card = page.getView(cardParameter.getPageId());
        System.out.println(card.<Label>getControl("brieflabel").getText());
        System.out.println(card.<Label>getControl("lblinoffice").getText());
        AbstractFormDataModel model = card.getModel();
        // Each entry row prints as department, position name, start ~ end, and status.
        for (int row = 0; row < model.getEntryRowCount("entryentity"); row++) {
            DynamicObject entry = model.getEntryRowEntity("entryentity", row);
            System.out.println(entry.get("dep") + " | " + entry.get("posname") + " | " + format(entry.getDate("startdate"))
                    + " ~ " + format(entry.getDate("enddate")) + " | " + entry.get("tenurestatus"));
        }
    }

    /**
     * Builds one unsaved cadm_tenure row. Company, admin org and position are nested rows that
     * hold only a name, apositiontype is fixed at 1, and both dates are parsed from yyyy-MM-dd
     * text.
     */
    private static DynamicObject tenure(DynamicObject employee, String company, String adminOrg, String position,
                                        String start, String end, String status) {
        DynamicObject tenure = new DynamicObject();
        tenure.set("employee", employee);
        tenure.set("company", named(company));
        tenure.set("adminorg", named(adminOrg));
        tenure.set("position", named(position));
        tenure.set("apositiontype", "1");
        tenure.set("realstartdate", DateUtil.toDate(DateUtil.toLocalDate(start)));
        // A null end stays null instead of being parsed, so the second tenure is stored with no
        // end date.
        tenure.set("realenddate", end == null ? null : DateUtil.toDate(DateUtil.toLocalDate(end)));
        tenure.set("tenurestatus", status);
        return tenure;
    }

    private static DynamicObject named(String name) {
        DynamicObject row = new DynamicObject();
        row.set("name", name);
        return row;
    }

    private static String format(Date date) {
        // %tF gives yyyy-MM-dd. A missing date, such as the open tenure's end, prints as a dash.
        return date == null ? "-" : String.format("%tF", date);
    }
}
