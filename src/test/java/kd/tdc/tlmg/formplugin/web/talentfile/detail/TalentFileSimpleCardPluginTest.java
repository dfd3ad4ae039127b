/*
 * Checks that the simple card opened on a saved talent file fills its labels, gender icon and
 * position label from that file and its person, and builds the leader and org-owner avatar lists.
 * The helper open() saves the person, the file and, if asked, superior and org-charge rows, then
 * opens the card with the file id. The helper avatars() reads the avatar lists back out of the
 * view's custom control metadata. The first test covers a full card with heads, and the second
 * covers the other position types and genders with no heads.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import static kd.tdc.tlmg.TestSupport.date;
import static kd.tdc.tlmg.TestSupport.newId;
import static kd.tdc.tlmg.TestSupport.openCard;
import static kd.tdc.tlmg.TestSupport.ref;
import static kd.tdc.tlmg.TestSupport.row;
import static kd.tdc.tlmg.TestSupport.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;

/** The simple card of a stored talent file, opened in the talent file page. */
class TalentFileSimpleCardPluginTest {
    /**
     * The same dep id is used for the file's empposrel.depemp and the superiors, and the same org
     * id for adminorg and the org charge, so the card can find the heads through them; with heads
     * false neither kind of row exists.
     */
    private static FormView open(long gender, String positionType, boolean heads) {
        long dep = newId();
        long org = newId();
        DynamicObject person = save("hrpi_person", row("name", "张三", "number", "E01", "headsculpture", "a.png", "gender", ref(gender, "")))[0];
        DynamicObject file = save("tlmg_talentfile", row("person", person, "company", ref(1, "C"), "adminorg", ref(org, "D"),
                "affiliateadminorg", ref(2, "AF"), "org", ref(3, "BU"), "empgroup", ref(4, "G"),
                "empposrel", row("depemp", ref(dep, ""), "workplace", ref(5, "W")), "apositiontype", positionType,
                "position", ref(6, "P"), "job", ref(7, "J"), "stdposition", ref(8, "S"), "bred", date("2020-01-02")))[0];
        if (heads) {
            save("hrpi_superior", row("depemp", ref(dep, ""), "superior", row("name", "L1", "headsculpture", "http://i/1.png")),
                    row("depemp", ref(dep, ""), "superior", row("name", "L2")));
            save("hrpi_orgcharge", row("adminorg", ref(org, ""), "person", row("name", "O1", "headsculpture", "http://i/o.png")));
        }
        // The card is opened under a fresh page id and gets the talent file id as its "talentfile"
        // custom param.
        return openCard("tlmg_simplecard", newId(), "talentfile", file.getLong("id"));
    }

    /**
     * Keeps only the metas whose id equals flex, so the result is empty when no such control was
     * built. Each item is one person: child 0 carries the imageKey, and child 1's first item
     * carries the name. Each person gives one "name@imageKey" entry.
     */
    private static List<String> avatars(FormView v, String flex) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> meta : v.getCustomControlMetas()) {
            if (flex.equals(meta.get("id"))) {
                for (Object person : (List<?>) meta.get("items")) {
                    List<?> it = (List<?>) ((Map<?, ?>) person).get("items");
                    Object name = ((Map<?, ?>) ((List<?>) ((Map<?, ?>) it.get(1)).get("items")).get(0)).get("name");
                    out.add(name + "@" + ((Map<?, ?>) it.get(0)).get("imageKey"));
                }
            }
        }
        return out;
    }

    @Test
    void card() {
        FormView v = open(1010L, "1", true);
        // The label keys do not match the file fields one to one: "org" shows the adminorg name D,
        // "adminorg" shows the affiliate admin org AF, and "bu" shows org BU. "expdate" shows "-"
        // because no expiry is stored.
        String[] keys = {"name", "number", "company", "org", "workplace", "position", "bu", "adminorg", "empgroup", "effdate", "expdate"};
        String[] texts = {"张三", "E01", "C", "D", "W", "P", "BU", "AF", "G", "2020-01-02", "-"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(texts[i], v.<Label>getControl(keys[i]).getText(), keys[i]);
        }
        assertEquals("a.png", v.getModel().getValue("personimg"));
        assertTrue(v.isVisible("iconman"));
        assertFalse(v.isVisible("iconwoman") || v.isVisible("iconother"));
        // L2 has no headsculpture, so it gets the default person image. The list comes out in the
        // reverse of save order, L2 before L1.
        assertEquals(Arrays.asList("L2@/images/pc/emotion/default_person_82_82.png", "L1@http://i/1.png"), avatars(v, "leaderflex"));
        assertEquals(Collections.singletonList("O1@http://i/o.png"), avatars(v, "orgownerflex"));
        // With heads present, both empty placeholders stay hidden.
        assertFalse(v.isVisible("emptyleader") || v.isVisible("emptyorgowner"));
    }

    @Test
    void positionTypeGenderAndNoHeads() {
        // Position type "0" labels the position with the standard position S. Type "1" above gave
        // position P, and type "2" below gives job J.
        FormView v = open(1020L, "0", false);
        assertEquals("S", v.<Label>getControl("position").getText());
        assertTrue(v.isVisible("iconwoman"));
        assertFalse(v.isVisible("iconman") || v.isVisible("iconother"));
        // With no heads, no avatar controls are built and both empty placeholders show.
        assertTrue(v.getCustomControlMetas().isEmpty());
        assertTrue(v.isVisible("emptyleader") && v.isVisible("emptyorgowner"));
        v = open(9L, "2", false);
        assertEquals("J", v.<Label>getControl("position").getText());
        assertTrue(v.isVisible("iconother"));
        assertFalse(v.isVisible("iconman") || v.isVisible("iconwoman"));
    }
}
