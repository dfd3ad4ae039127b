/*
 * Drives the cooperation rule form through its events. open saves a rule whose subevent has two
 * cooperation configs and then opens it by primary key; col flattens an entry into one pipe-joined
 * string per row. The tests cover the left tree and rule info entry, the config entry following
 * the subevent, and the condition control's scene and state. They also cover the range panel,
 * which depends on whether the subevent number is DIM, and the save, submit and change operations
 * with their tips and stored fields.
 */
package kd.tdc.tlmg.formplugin.web.talentfile;

import static kd.tdc.tlmg.TestSupport.newId;
import static kd.tdc.tlmg.TestSupport.parameter;
import static kd.tdc.tlmg.TestSupport.ref;
import static kd.tdc.tlmg.TestSupport.row;
import static kd.tdc.tlmg.TestSupport.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.ext.hr.ruleengine.controls.RuleCondition;
import kd.bos.ext.hr.ruleengine.utils.RuleValidateUtil;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import org.junit.jupiter.api.Test;

/** The cooperation rule form driven through the stand-in host. */
class TalentFileCoopRulePluginTest {
    /**
     * DIM is the subevent number that the tests expect to make the condition view-only and hide
     * the range panel. COND is condition JSON with an empty conditions list.
     */
    private static final String DIM = "TS2023032900005", COND = "{\"conditions\":[]}";

    /**
     * number becomes the subevent number, and status is stored on the rule as given.
     */
    private static FormView open(String number, String status) {
        // Fresh ids keep each opened rule's event and org apart from rows saved by other tests.
        long ev = newId(), org = newId();
        // Saved out of order, executeseq 2 before 1, so the entry order asserted later must come
        // from sorting, not from insertion.
        save("tlmg_coopconfig", row("event", ref(ev, "e"), "coopactivity", "b", "executeseq", 2),
                row("event", ref(ev, "e"), "coopactivity", "a", "executeseq", 1));
        // useorg and createorg reference the same org, and the rule starts with COND already
        // stored in ruleconditions_tag.
        DynamicObject rule = save("tlmg_talentfilecooprule", row("subevent", row("id", ev, "number", number),
                "useorg", ref(org, "o"), "createorg", ref(org, "o"), "status", status, "ruleconditions_tag", COND))[0];
        // A pk id makes the form open the saved rule rather than a new one.
        BaseShowParameter p = new BaseShowParameter();
        p.setFormId("tlmg_talentfilecooprule");
        p.setPkId(rule.getLong("id"));
        return FormView.open(p);
    }

    /**
     * Each row becomes its field values joined by '|' with a trailing '|', e.g. a|1| for
     * coopactivity a and executeseq 1. A null field prints as null, and an empty first field makes
     * the string start with '|'.
     */
    private static List<String> col(FormView v, String entry, String... fields) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < v.getModel().getEntryRowCount(entry); i++) {
            StringBuilder s = new StringBuilder();
            for (String f : fields) {
                s.append(v.getModel().getEntryRowEntity(entry, i).get(f)).append('|');
            }
            l.add(s.toString());
        }
        return l;
    }

    @Test
    void opens() {
        // v uses an ordinary subevent number and d uses DIM, so a single test compares both modes.
        FormView v = open("N", "A"), d = open(DIM, "B");
        TreeView t = v.getControl("lefttree");
        List<String> ids = new ArrayList<>();
        for (TreeNode n : t.getNodes()) {
            ids.add(n.getId());
        }
        // The tree holds these five nodes in this order, and the first open focuses org.
        assertEquals(Arrays.asList("001", "002", "org", "affiliateadminorg", "empgroup"), ids);
        assertEquals("org", t.getFocusNode().getId());
        List<String> info = col(v, "ruleinfoentry", "condition", "result");
        assertEquals(1, info.size());
        // Exactly one info row: its condition is present, since the string doesn't start with '|',
        // and no field is null.
        assertFalse(info.get(0).startsWith("|") || info.get(0).contains("null"));
        // The config entry follows executeseq, a with 1 then b with 2, although they were saved
        // the other way round.
        assertEquals(Arrays.asList("a|1|", "b|2|"), col(v, "entryentity", "coopactivity", "executeseq"));
        RuleCondition rc = v.getControl("ruleconditionap");
        // The scene id is compared as given.
        assertEquals("1949336783489654784", rc.getScene());
        assertEquals(COND, rc.getValue());
        // With an ordinary subevent the condition is editable and the range panel shows. d, with
        // DIM, is in VIEW state and hides the panel.
        assertEquals("EDIT", rc.getPageState());
        assertTrue(v.isVisible("rangepanel"));
        assertEquals("VIEW", ((RuleCondition) d.getControl("ruleconditionap")).getPageState());
        assertFalse(d.isVisible("rangepanel"));
    }

    @Test
    void treeClick() {
        FormView v = open("N", "A");
        TreeView t = v.getControl("lefttree");
        List<String> org = col(v, "ruleinfoentry", "condition", "result");
        // treeNodeClick takes the parent id first, then the node id.
        t.treeNodeClick("002", "affiliateadminorg");
        List<String> aff = col(v, "ruleinfoentry", "condition", "result");
        t.treeNodeClick("002", "empgroup");
        List<String> grp = col(v, "ruleinfoentry", "condition", "result");
        assertEquals(1, aff.size());
        // affiliateadminorg yields one complete row that differs from org's.
        assertFalse(aff.equals(org) || aff.get(0).startsWith("|") || aff.get(0).contains("null"));
        assertEquals(1, grp.size());
        // empgroup yields one row with an empty condition but a result.
        assertTrue(grp.get(0).startsWith("|") && !grp.get(0).contains("null"));
        // Clicking node 002 itself, under 001, leaves the info entry empty.
        t.treeNodeClick("001", "002");
        assertEquals(0, v.getModel().getEntryRowCount("ruleinfoentry"));
    }

    @Test
    void subEventChange() {
        FormView v = open("N", "A");
        long ev = newId();
        // A new event with a single config c, to show that the config entry reloads when the
        // subevent changes.
        save("tlmg_coopconfig", row("event", ref(ev, "e"), "coopactivity", "c", "executeseq", 1));
        v.getModel().setValue("subevent", row("id", ev, "number", "M"));
        assertEquals(Arrays.asList("c|"), col(v, "entryentity", "coopactivity"));
        // Switching to DIM clears the condition value and hides the range panel; switching back
        // shows the panel again.
        v.getModel().setValue("subevent", row("id", newId(), "number", DIM));
        assertNull(((RuleCondition) v.getControl("ruleconditionap")).getValue());
        assertFalse(v.isVisible("rangepanel"));
        v.getModel().setValue("subevent", row("id", ev, "number", "M"));
        assertTrue(v.isVisible("rangepanel"));
    }

    @Test
    void saves() {
        FormView v = open("N", "A");
        HRBaseServiceHelper rules = new HRBaseServiceHelper("tlmg_talentfilecooprule");
        Object id = v.getModel().getValue("id");
        DynamicObject org = (DynamicObject) v.getModel().getValue("useorg");
        RuleCondition rc = v.getControl("ruleconditionap");
        // Subevent number B with a cleared condition, so the save must fail.
        v.getModel().setValue("subevent", row("id", newId(), "number", "B"));
        rc.setValueAndUpdateControl(null);
        assertFalse(v.invokeOperation("save").isSuccess());
        // The tips equal the messages RuleValidateUtil gives for a null condition. The stored
        // subevent is still N, so nothing was written.
        assertEquals(RuleValidateUtil.validCondition(null).getMsgList(), v.getTipNotifications());
        assertEquals("N", rules.queryOne("id", id).getString("subevent.number"));
        rc.setValueAndUpdateControl(COND);
        // With a valid condition but a different use org, submit fails with a single tip, and the
        // stored useorg keeps the original id.
        v.getModel().setValue("useorg", ref(newId(), "x"));
        assertFalse(v.invokeOperation("submit").isSuccess());
        assertEquals(1, v.getTipNotifications().size());
        assertEquals(org.getLong("id"), rules.queryOne("id", id).getLong("useorg.id"));
        v.getModel().setValue("useorg", org);
        // Restoring the original org lets submit pass.
        assertTrue(v.invokeOperation("submit").isSuccess());
        DynamicObject s = rules.queryOne("id", id);
        // The expected number is the subevent number, a dash and the use org id, the form
        // getPolicyNumber builds; B with org 7 would give B-7.
        String number = "B-" + org.getLong("id");
        // Concatenating four fields checks them in one assertion: the stored condition,
        // policyNumber, ruleNumber and subevent number B.
        assertEquals(COND + number + number + "B", s.get("ruleconditions_tag") + "" + s.get("policyNumber") + s.get("ruleNumber") + s.get("subevent.number"));
        // Changing to DIM and confirming without audit removes the stored condition and leaves all
        // five tree nodes in place.
        v.getModel().setValue("subevent", row("id", newId(), "number", DIM));
        assertTrue(v.invokeOperation("confirmchangenoaudit").isSuccess());
        assertNull(rules.queryOne("id", id).get("ruleconditions_tag"));
        assertEquals(5, ((TreeView) v.getControl("lefttree")).getNodes().size());
    }

    @Test
    void closeUnchanged() {
        FormView v = open("N", "A");
        // An opened existing rule already reports changed data, and after close the flag reads
        // false.
        assertTrue(v.getModel().getDataChanged());
        v.close();
        assertFalse(v.getModel().getDataChanged());
    }
}
