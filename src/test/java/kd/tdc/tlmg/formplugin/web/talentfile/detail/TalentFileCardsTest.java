/*
 * Tests each talent file detail card. Rows are saved for a fresh employee id, the card is opened
 * inside the talent file page through openCard, and the test checks entry order, summary labels,
 * the parent's default panel and what hyperlink clicks show. col reads one field of every
 * entryentity row in row order. rel builds an employee job relation row with one change record for
 * the job grade adjustment tests. The expected lists fix the ordering: newest first on the
 * interview, inventory, nomination, performance, tenure and adjustment cards, and oldest first on
 * the reserve card.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import static kd.tdc.tlmg.TestSupport.date;
import static kd.tdc.tlmg.TestSupport.newId;
import static kd.tdc.tlmg.TestSupport.openCard;
import static kd.tdc.tlmg.TestSupport.parameter;
import static kd.tdc.tlmg.TestSupport.ref;
import static kd.tdc.tlmg.TestSupport.row;
import static kd.tdc.tlmg.TestSupport.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;

/** The talent file detail cards opened in the talent file page through the stand-in host. */
class TalentFileCardsTest {
    /**
     * Reads through the model's getValue by row index, so values come as the form holds them, e.g.
     * the names of referenced rows.
     */
    private static List<Object> col(FormView v, String field) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < v.getModel().getEntryRowCount("entryentity"); i++) {
            out.add(v.getModel().getValue(field, i));
        }
        return out;
    }

    /**
     * The grade gets id job + 1 so the tjga test can build an application with the same pair.
     * Every row has change mode 0 and one change action with the given action id.
     */
    private static DynamicObject rel(long emp, long job, String start, long action) {
        Map<String, Object> chg = new HashMap<>();
        chg.put("chgmode", "0");
        chg.put("chgaction", "调动");
        chg.put("chgaction_id", action);
        return row("employee", ref(emp, ""), "job", ref(job, "J"), "jobgrade", ref(job + 1, "G"),
                "startdate", date(start), "chginfos", Collections.singletonList(chg));
    }

    @Test
    void innerInterview() {
        long emp = newId();
        // Record A's apply and operate times precede B's, and the two carry different file
        // statuses.
        DynamicObject[] r = save("tdcs_interviewrecord",
                row("employee", ref(emp, ""), "position", "A", "filestatus", "F", "applytime", date("2020-01-01"), "operatetime", date("2020-02-01")),
                row("employee", ref(emp, ""), "position", "B", "filestatus", "N", "applytime", date("2021-01-01"), "operatetime", date("2021-02-01")));
        // Only record A gets an interview round, which the hyperlink clicks below depend on.
        save("tdcs_interviewround", row("record", r[0], "interviewtime", date("2020-01-20")));
        FormView v = openCard("tlmg_innerinterview", emp);
        // Newest operatetime first: B, then A.
        assertEquals(Arrays.asList("B", "A"), col(v, "posname"));
        // Two records in all, one of which is counted as passed.
        assertEquals("参与次数：2", v.<Label>getControl("brieflabel").getText());
        assertEquals("通过次数：1", v.<Label>getControl("lblpasstime").getText());
        // With records present, the parent page hides this card's default panel.
        assertFalse(v.getParentView().isVisible("innerinterviewdefault"));
        EntryGrid grid = v.getControl("entryentity");
        // Row 0 is B, which has no round, so clicking it only shows a tip and opens nothing.
        grid.hyperLinkClick("evaluation", 0);
        assertEquals(Collections.singletonList("未参加面试或无面试结果。"), v.getTipNotifications());
        assertTrue(v.getShownForms().isEmpty());
        // Row 1 is A, whose evaluation opens modally with A's record id as the id param.
        grid.hyperLinkClick("evaluation", 1);
        FormShowParameter p = v.getShownForms().get(0);
        assertEquals("tlmg_talentfileevalu", p.getFormId());
        assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
        assertEquals(r[0].getLong("id"), p.getCustomParam("id"));
    }

    @Test
    void interviewEvaluation() {
        DynamicObject rec = save("tdcs_interviewrecord", row("employee", ref(newId(), "")))[0];
        // Rounds are saved out of time order, and interviewtype echoes each date string so the
        // order can be read back.
        for (String d : new String[]{"2020-01-03", "2020-01-01", "2020-01-02"}) {
            save("tdcs_interviewround", row("record", rec, "interviewtime", date(d), "interviewtype", d,
                    "totalresult", "pass", "interviewinfo", Collections.singletonList(d)));
        }
        // The evaluation form is opened on its own, with the record id as its id param.
        FormView v = FormView.open(parameter("tlmg_talentfileevalu", "id", rec.getLong("id")));
        List<Object> keys = new ArrayList<>();
        v.<Container>getControl("flexpanelap").getItems().forEach(i -> keys.add(i.get("key")));
        // One child panel per round, keyed flexpanelap followed by its index.
        assertEquals(Arrays.asList("flexpanelap0", "flexpanelap1", "flexpanelap2"), keys);
        List<FormShowParameter> shown = v.getShownForms();
        assertEquals(3, shown.size());
        // The last round gets the no-time-axis target, and the earlier ones get the time axis.
        String[] targets = {"cardentryflex", "cardentryflex", "cardentryflexnotimeaxis"};
        for (int i = 0; i < 3; i++) {
            FormShowParameter p = shown.get(i);
            assertEquals("tlmg_talentfileintervrrou", p.getFormId());
            assertEquals("flexpanelap" + i, p.getOpenStyle().getTargetKey());
            // Each child page id is the evaluation's page id with the index appended, and groupid
            // is that index, e.g. 0 for the first.
            assertEquals(v.getPageId() + i, p.getPageId());
            assertEquals(targets[i], p.getCustomParam("target"));
            assertEquals(i, p.getCustomParam("groupid"));
            // Round i carries the i-th oldest round, so the panels run oldest first although the
            // rounds were saved out of order.
            assertEquals(date("2020-01-0" + (i + 1)), p.getCustomParam("interviewtime"));
            assertEquals("2020-01-0" + (i + 1), p.getCustomParam("interviewtype"));
            assertEquals("pass", p.getCustomParam("interviewTotalResult"));
            assertNotNull(p.getCustomParam("interviewInfoList"));
            // Each child view is registered with the evaluation as its parent.
            assertSame(v, v.getView(p.getPageId()).getParentView());
        }
    }

    @Test
    void inventory() {
        long emp = newId();
        DynamicObject[] r = save("tdcs_reviewrecord",
                row("employee", ref(emp, ""), "activityname", "A", "actfinishdate", date("2020-01-01"), "xdimname", "X1", "ydimname", "Y1"),
                row("employee", ref(emp, ""), "activityname", "B", "actfinishdate", date("2022-01-01"), "xdimname", "X2", "ydimname", "Y2"));
        FormView v = openCard("tlmg_inventory", emp);
        // Newest finish date first: B, then A.
        assertEquals(Arrays.asList("B", "A"), col(v, "activename"));
        // dimension joins the x and y dimension names with a slash.
        assertEquals(Arrays.asList("X2/Y2", "X1/Y1"), col(v, "dimension"));
        assertFalse(v.getParentView().isVisible("inventorydefault"));
        // Row 0 is B, so the result link opens tdcs_reviewresult with r[1]'s id.
        v.<EntryGrid>getControl("entryentity").hyperLinkClick("result", 0);
        FormShowParameter p = v.getShownForms().get(0);
        assertEquals("tdcs_reviewresult", p.getFormId());
        assertEquals(r[1].getLong("id"), p.getCustomParam("id"));
    }

    @Test
    void nominate() {
        long emp = newId();
        // The later nomination uses position type 1 with position Q and standard position T; the
        // earlier one uses type 0 with P and S.
        save("tdcs_appointnominate",
                row("employee", ref(emp, ""), "nominatedate", date("2022-01-01"), "positiontype", "1",
                        "aposition", ref(1, "Q"), "astandardposition", ref(2, "T"), "appointstatus", "1"),
                row("employee", ref(emp, ""), "nominatedate", date("2020-01-01"), "positiontype", "0",
                        "aposition", ref(3, "P"), "astandardposition", ref(4, "S"), "appointstatus", "2"));
        FormView v = openCard("tlmg_nominate", emp);
        // Rows run newest first. posname shows the position for type 1 but the standard position
        // for type 0, giving Q, then S.
        assertEquals(Arrays.asList("Q", "S"), col(v, "posname"));
        assertEquals("任命提名：2", v.<Label>getControl("brieflabel").getText());
        // Of the two nominations, with statuses 1 and 2, one is counted as passed.
        assertEquals("任命通过：1", v.<Label>getControl("lblpasstime").getText());
        assertFalse(v.getParentView().isVisible("nominatedefault"));
    }

    @Test
    void performance() {
        long emp = newId();
        save("tdcs_perfrecord",
                row("employee", ref(emp, ""), "schemename", "A", "cycletype", ref(1, "年度"), "periodenddate", date("2020-12-31")),
                row("employee", ref(emp, ""), "schemename", "B", "cycletype", ref(2, "季度"), "periodenddate", date("2021-12-31")));
        FormView v = openCard("tlmg_performance", emp);
        // Newest period end first, and cycletype shows the referenced row's name.
        assertEquals(Arrays.asList("B", "A"), col(v, "schemename"));
        assertEquals(Arrays.asList("季度", "年度"), col(v, "cycletype"));
        // The grid is not split into pages.
        assertFalse(v.<EntryGrid>getControl("entryentity").isSplitPage());
        assertFalse(v.getParentView().isVisible("performancedefault"));
        // The card opens in VIEW status.
        assertEquals(OperationStatus.VIEW, v.getStatus());
    }

    @Test
    void reserveTalent() {
        long emp = newId();
        save("tdcs_reservetalent",
                row("employee", ref(emp, ""), "talentpool", ref(1, "P1"), "inpoolstatus", "1", "intopooltype", ref(2, "R1"),
                        "intopooldate", date("2020-01-01"), "currmatchdegree", ref(3, "M1"), "targetcompetency", ref(4, "C1")),
                row("employee", ref(emp, ""), "talentpool", ref(5, "P2"), "inpoolstatus", "2", "intopooltype", ref(6, "R2"),
                        "intopooldate", date("2021-01-01"), "currmatchdegree", ref(7, "M2"), "targetcompetency", ref(8, "C2")));
        FormView v = openCard("tlmg_reservetalent", emp);
        // Rows stay in intopooldate order, oldest first, with references shown by name.
        assertEquals(Arrays.asList("P1", "P2"), col(v, "talentpool"));
        // inpoolstatus values 1 and 2 show as the captions 在库 and 已出库.
        assertEquals(Arrays.asList("在库", "已出库"), col(v, "inpoolstatus"));
        assertEquals(Arrays.asList("R1", "R2"), col(v, "intopooltype"));
        assertEquals(Arrays.asList("M1", "M2"), col(v, "currmatchdegree"));
        assertEquals(Arrays.asList("C1", "C2"), col(v, "targetcompetency"));
        assertFalse(v.getParentView().isVisible("talentreservedefault"));
        assertEquals(OperationStatus.VIEW, v.getStatus());
    }

    @Test
    void tenure() {
        long emp = newId();
        // Two tenures use a position with type 1 and one uses a standard post with type 0; their
        // statuses are 40, 10 and 30.
        DynamicObject[] r = save("cadm_tenure",
                row("employee", ref(emp, ""), "position", ref(1, "P"), "apositiontype", "1", "realstartdate", date("2020-01-01"), "tenurestatus", "40"),
                row("employee", ref(emp, ""), "position", ref(2, "Q"), "apositiontype", "1", "realstartdate", date("2021-01-01"), "tenurestatus", "10"),
                row("employee", ref(emp, ""), "standardpost", ref(3, "S"), "apositiontype", "0", "realstartdate", date("2022-01-01"), "tenurestatus", "30"));
        FormView v = openCard("tlmg_tenure", emp);
        // Newest realstartdate first, and the type 0 row shows its standard post name S.
        assertEquals(Arrays.asList("S", "Q", "P"), col(v, "posname"));
        assertEquals("任期记录：3", v.<Label>getControl("brieflabel").getText());
        // Two of the three tenures are counted as in office.
        assertEquals("当前在任：2", v.<Label>getControl("lblinoffice").getText());
        // Row 1 is the middle tenure Q, so its link opens r[1] by pk in a new main tab.
        v.<EntryGrid>getControl("entryentity").hyperLinkClick("hyperlink", 1);
        BaseShowParameter p = (BaseShowParameter) v.getShownForms().get(0);
        assertEquals("cadm_tenure", p.getFormId());
        assertEquals(r[1].getLong("id"), p.getPkId());
        assertEquals(ShowType.MainNewTabPage, p.getOpenStyle().getShowType());
    }

    /**
     * An employee with no tenures gives an empty entry, a hidden advconap and a visible default
     * panel on the parent.
     */
    @Test
    void tenureNone() {
        FormView v = openCard("tlmg_tenure", newId());
        assertEquals(0, v.getModel().getEntryRowCount("entryentity"));
        assertFalse(v.isVisible("advconap"));
        assertTrue(v.getParentView().isVisible("tenuredefault"));
    }

    @Test
    void tjga() {
        long emp = newId();
        long job = newId();
        // Three relations on the same job and grade: one with action 1, one with action 1370, and
        // one with action 1370 that starts far in the future.
        save("hrpi_empjobrel", rel(emp, job, "2020-01-01", 1L), rel(emp, job, "2021-01-01", 1370L),
                rel(emp, job, "2100-01-01", 1370L));
        // The application matches the second relation on job, grade (job + 1) and enable date, so
        // only that row is linked to it.
        DynamicObject bill = save("tjga_cerapply", row("employee", ref(emp, ""), "applyjob", ref(job, "J"),
                "applygrade", ref(job + 1, "G"), "enabledate", date("2021-01-01"), "plan", ref(1, "P"), "applytype", ref(2, "T")))[0];
        // datastatus is passed as a custom param. In both values tested, 2 here and 1 below, the
        // future relation is missing.
        FormView v = openCard("tlmg_tjga", emp, "datastatus", "2");
        // Newest start first, with two of the three relations listed.
        assertEquals(Arrays.asList(date("2021-01-01"), date("2020-01-01")), col(v, "bsed"));
        // The matched row shows 职级晋升 joined with the application type name T; the other row shows
        // its change action name.
        assertEquals(Arrays.asList("职级晋升-T", "调动"), col(v, "adjustsource"));
        // applybillno joins the plan and job names as P-J, and a row without an application is
        // empty.
        assertEquals(Arrays.asList("P-J", ""), col(v, "applybillno"));
        assertEquals("调整记录：2", v.<Label>getControl("brieflabel").getText());
        // Two adjustments, one counted as a promotion.
        assertEquals("晋升记录：1", v.<Label>getControl("lblpromotion").getText());
        EntryGrid grid = v.getControl("entryentity");
        // Clicking the empty bill number opens nothing. Clicking row 0 opens the application by
        // its pk in VIEW status.
        grid.hyperLinkClick("applybillno", 1);
        assertTrue(v.getShownForms().isEmpty());
        grid.hyperLinkClick("applybillno", 0);
        BaseShowParameter p = (BaseShowParameter) v.getShownForms().get(0);
        assertEquals("tjga_cerapply", p.getFormId());
        assertEquals(OperationStatus.VIEW, p.getStatus());
        assertEquals(bill.getLong("id"), p.getPkId());
    }

    @Test
    void tjgaCurrent() {
        long emp = newId();
        save("hrpi_empjobrel", rel(emp, newId(), "2020-01-01", 1L), rel(emp, newId(), "2090-01-01", 1L));
        FormView v = openCard("tlmg_tjga", emp, "datastatus", "1");
        // With datastatus 1, only the relation that starts earlier is listed, not the one that
        // starts in the future.
        assertEquals(Collections.singletonList(date("2020-01-01")), col(v, "bsed"));
    }
}
