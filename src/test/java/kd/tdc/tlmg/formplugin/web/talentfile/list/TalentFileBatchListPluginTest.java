/*
 * Checks the talent file list plugin's operations. In this setup, batchnew and revokefile invoked
 * directly fail on a license form, while their after-operation paths open a guide or revoke form.
 * The test also checks that changefile validates the selection, manage status and license before
 * locking the file and opening the change form, and that failed operations log their errors. Two
 * helpers work together: list() builds a list view with chosen selected rows, and after() feeds
 * the plugin an already finished operation result.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.list;

import static kd.tdc.tlmg.TestSupport.newId;
import static kd.tdc.tlmg.TestSupport.parameter;
import static kd.tdc.tlmg.TestSupport.ref;
import static kd.tdc.tlmg.TestSupport.row;
import static kd.tdc.tlmg.TestSupport.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper;
import kd.tdc.tlmg.formplugin.web.formservice.TalentManageService;
import org.junit.jupiter.api.Test;

/** The talent file list's batch, change and revoke operations. */
class TalentFileBatchListPluginTest {
    /**
     * Each pk becomes one selected row; calling it with no pks leaves the selection empty.
     */
    private static FormView list(Object... pks) {
        FormView view = FormView.open(parameter("tlmg_talentfilelist"));
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object pk : pks) {
            rows.add(new ListSelectedRow(pk));
        }
        view.setSelectedRows(rows);
        return view;
    }

    /**
     * The result is successful only when no errors are passed, and each error string becomes one
     * error info. The helper calls the first plugin's afterDoOperation directly, skipping
     * invokeOperation and its checks. It returns the form shown by that call, or null if none was
     * shown.
     */
    private static FormShowParameter after(FormView view, String op, String... errors) {
        OperationResult result = new OperationResult();
        result.setSuccess(errors.length == 0);
        for (String error : errors) {
            result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(error));
        }
        List<FormShowParameter> shown = view.getShownForms();
        int before = shown.size();
        view.getPlugins().get(0).afterDoOperation(new AfterDoOperationEventArgs(view, op, result));
        return shown.size() > before ? shown.get(shown.size() - 1) : null;
    }

    @Test
    void batchNewAndRevoke() {
        for (String op : new String[]{"batchnew", "revokefile"}) {
            FormView view = list();
            // Through invokeOperation both operations fail and open hbss_licexpire modally as the
            // first shown form.
            assertFalse(view.invokeOperation(op).isSuccess());
            assertEquals("hbss_licexpire", view.getShownForms().get(0).getFormId());
            assertEquals(ShowType.Modal, view.getShownForms().get(0).getOpenStyle().getShowType());
        }
        FormView view = list();
        // The after-operation path opens the batch guide with type "0" and the request's trace id
        // as batchId.
        FormShowParameter p = after(view, "batchnew");
        assertEquals("tlmg_batchopguide", p.getFormId());
        assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
        assertEquals("0", p.getCustomParam("type"));
        assertEquals(RequestContext.get().getTraceId(), p.getCustomParam("batchId"));
        assertEquals("批量创建", p.getCaption());
        assertEquals("tlmg_revoketalentfile", after(view, "revokefile").getFormId());
        // A failed revoke opens nothing. Its errors, joined as "a,b", are logged under the list
        // form id and the revoke operation name as the last log entry.
        assertNull(after(view, "revokefile", "a", "b"));
        List<String[]> logs = LogServiceHelper.getLogs();
        assertArrayEquals(new String[]{"tlmg_talentfilelist", TalentManageService.getRevokeOpName(), "a,b"},
                logs.get(logs.size() - 1));
    }

    @Test
    void changeFileChecks() {
        long person = newId();
        long active = save("tlmg_talentfile", row("managestatus", "1", "person", ref(person, "p")))[0].getLong("id");
        long idle = save("tlmg_talentfile", row("managestatus", "0"))[0].getLong("id");
        // An empty selection and a two-row selection are each rejected with one tip notification.
        for (FormView view : new FormView[]{list(), list(active, idle)}) {
            assertFalse(view.invokeOperation("changefile").isSuccess());
            assertEquals(1, view.getTipNotifications().size());
        }
        FormView view = list(idle);
        assertFalse(view.invokeOperation("changefile").isSuccess());
        // A file with managestatus "0" is refused with the not-active message.
        assertEquals("只可对人才管理状态为生效中的员工执行变更档案操作。", view.getErrorNotifications().get(0));
        view = list(active);
        assertFalse(view.invokeOperation("changefile").isSuccess());
        // For an active file, the error shown equals the license check's MSG for that file's
        // person, computed here with the same call.
        assertEquals(TDCSCertCommonHelper.verifyCertByPersonId("250E313JJAPH", "tlmg_talentfile",
                Collections.singletonList(person)).get("MSG"), view.getErrorNotifications().get(0));
    }

    @Test
    void afterChangeFile() {
        long employee = newId();
        DynamicObject file = save("tlmg_talentfile", row("managestatus", "1", "employee", ref(employee, "e")))[0];
        FormView view = list(file.getLong("id"));
        // This first call takes the mutex on the file id and opens the form. Because of that, the
        // require below fails, and held receives the holder text that a second changefile then
        // shows as its error.
        FormShowParameter p = after(view, "changefile");
        StringBuilder held = new StringBuilder();
        assertFalse(MutexHelper.require("tlmg_talentmanagelist", file.getLong("id"), "changefile", held));
        assertNull(after(view, "changefile"));
        assertEquals(held.toString(), view.getErrorNotifications().get(0));
        assertEquals("tlmg_changefile", p.getFormId());
        assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
        assertEquals(employee, p.getCustomParam("employee"));
        assertEquals(file.getLong("id"), p.getCustomParam("id"));
        // A failed changefile logs "x,y" under TalentManageService.getOpName() rather than the
        // revoke name.
        assertNull(after(view, "changefile", "x", "y"));
        List<String[]> logs = LogServiceHelper.getLogs();
        assertArrayEquals(new String[]{"tlmg_talentfilelist", TalentManageService.getOpName(), "x,y"},
                logs.get(logs.size() - 1));
    }

    @Test
    void batchExpire() {
        FormView view = list();
        // Unlike batchnew, batchexpire succeeds through invokeOperation and opens the guide with
        // type "1".
        assertTrue(view.invokeOperation("batchexpire").isSuccess());
        FormShowParameter p = view.getShownForms().get(0);
        assertEquals("tlmg_batchopguide", p.getFormId());
        assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
        assertEquals("1", p.getCustomParam("type"));
        assertEquals(RequestContext.get().getTraceId(), p.getCustomParam("batchId"));
        assertEquals("批量失效", p.getCaption());
    }
}
