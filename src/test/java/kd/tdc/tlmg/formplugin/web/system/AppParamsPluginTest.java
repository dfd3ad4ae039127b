/*
 * Checks that the app parameters form has AppParamsPlugin as its first plugin and that a value set
 * on the form survives a save. The new row gets a nonzero id, and reading it back from
 * tlmg_appparams gives the poolsize that was set.
 */
package kd.tdc.tlmg.formplugin.web.system;

import static kd.tdc.tlmg.TestSupport.parameter;
import static org.junit.jupiter.api.Assertions.*;

import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import org.junit.jupiter.api.Test;

/** The app parameters form opened and saved through the stand-in host. */
class AppParamsPluginTest {
    @Test
    void opensAndSaves() {
        FormView v = FormView.open(parameter("tlmg_appparams"));
        assertTrue(v.getPlugins().get(0) instanceof AppParamsPlugin);
        v.getModel().setValue("poolsize", "5");
        assertTrue(v.invokeOperation("save").isSuccess());
        long id = v.getModel().getDataEntity().getLong("id");
        // A nonzero id shows that the save assigned a key to the new row.
        assertNotEquals(0L, id);
        assertEquals("5", new HRBaseServiceHelper("tlmg_appparams").queryOne("id", id).get("poolsize"));
    }
}
