/*
 * Tests the employee import dialog. Shown from the batch guide, its extparam must hold the
 * dialog's page id and the guide's type. On close, the guide's addemployeef7 must receive only the
 * ids of employees that pass every status check and whose numbers were imported under that batch
 * id. A second test checks that closing with nothing imported leaves the guide's value alone. It
 * also checks that a dialog opened without a parent has no extparam. Every employee gets a fresh
 * id, so the tests don't see each other's rows.
 */
package kd.tdc.tlmg.formplugin.web.roster.impt;

import static kd.tdc.tlmg.TestSupport.newId;
import static kd.tdc.tlmg.TestSupport.parameter;
import static kd.tdc.tlmg.TestSupport.row;
import static kd.tdc.tlmg.TestSupport.save;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import org.junit.jupiter.api.Test;

/** The employee import dialog opened from the batch guide. */
class EmployeeImportStartPluginTest {
    private static DynamicObject employee(String number, String... status) {
        // The default row is the one expected to match: current version 1, business and data
        // status 1, and init status 2.
        DynamicObject emp = row("id", newId(), "empnumber", number, "iscurrentversion", "1",
                "businessstatus", "1", "datastatus", "1", "initstatus", "2");
        // Extra name/value pairs override those defaults, so a test can build a row that differs
        // in exactly one status.
        for (int i = 0; i < status.length; i += 2) {
            emp.set(status[i], status[i + 1]);
        }
        return save("hrpi_employee", emp)[0];
    }

    @Test
    void importsIntoGuide() {
        FormView guide = FormView.open(parameter("tlmg_batchopguide", "type", "0"));
        FormShowParameter p = parameter("tlmg_empimportstart");
        guide.showForm(p);
        FormView dialog = guide.getView(p.getPageId());
        // extparam is a JSON string. Parsing it shows that batchId is the dialog's own page id and
        // that opType echoes the guide's type param 0.
        JSONObject ext = JSONObject.parseObject((String) dialog.getModel().getValue("extparam"));
        assertEquals(p.getPageId(), ext.get("batchId"));
        assertEquals("0", ext.get("opType"));
        String number = "E" + newId();
        DynamicObject match = employee(number);
        // Four more employees share the same number, each with one of the four statuses set to 0.
        // Because none of them reaches the guide, each status alone is shown to exclude a row.
        for (String status : new String[]{"iscurrentversion", "businessstatus", "datastatus", "initstatus"}) {
            employee(number, status, "0");
        }
        // other is imported under a different batch id, and the last employee is never imported,
        // so neither may appear in the guide.
        String other = "E" + newId();
        employee(other);
        employee("E" + newId());
        save("tlmg_importemployee", row("batchid", p.getPageId(), "number", number),
                row("batchid", "elsewhere", "number", other));
        dialog.close();
        // Only the single fully valid employee with the batch's number ends up in the guide, as a
        // one-element id array.
        assertArrayEquals(new Object[]{match.getLong("id")}, (Object[]) guide.getModel().getValue("addemployeef7"));
    }

    @Test
    void nothingImportedOrNoParent() {
        FormView guide = FormView.open(parameter("tlmg_batchopguide", "type", "1"));
        // A preset value, to prove that closing an empty import leaves addemployeef7 as it was.
        guide.getModel().setValue("addemployeef7", "kept");
        FormShowParameter p = parameter("tlmg_empimportstart");
        guide.showForm(p);
        guide.getView(p.getPageId()).close();
        assertEquals("kept", guide.getModel().getValue("addemployeef7"));
        FormView alone = FormView.open(parameter("tlmg_empimportstart"));
        String number = "E" + newId();
        employee(number);
        save("tlmg_importemployee", row("batchid", alone.getPageId(), "number", number));
        alone.close();
        // Opened without a parent, the dialog has no extparam, even after a row is imported under
        // its page id.
        assertNull(alone.getModel().getValue("extparam"));
    }
}
