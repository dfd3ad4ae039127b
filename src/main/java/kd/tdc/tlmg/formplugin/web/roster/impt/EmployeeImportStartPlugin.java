/*
 * Links an employee import dialog to the form that opened it. When the dialog's data is created,
 * its own page id and the parent's custom parameter "type" are packed as batchId and opType into a
 * JSON string in the extparam field. On close, the same page id is used as the batch key to find
 * the imported rows. Their numbers are matched against employee records, and the matching employee
 * ids are written into the parent's addemployeef7 field. Both steps are skipped when there is no
 * parent view.
 */
package kd.tdc.tlmg.formplugin.web.roster.impt;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tlmg.bussiness.application.external.HRApplicationService;
import kd.tdc.tlmg.bussiness.application.service.TalentManageApplicationService;

public class EmployeeImportStartPlugin extends HRDynamicFormBasePlugin {
    private static final Log LOG = LogFactory.getLog(EmployeeImportStartPlugin.class);

    /**
     * Key of the field on the parent form that receives the matched employee ids.
     */
    private static final String ADD_EMPLOYEEF7="addemployeef7";
    @Override
    public void afterCreateNewData(EventObject eventObject){
        super.afterCreateNewData(eventObject);
        IFormView parentView = this.getView().getParentView();
        if(Objects.nonNull(parentView)){
            FormShowParameter showParameter = parentView.getFormShowParameter();
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("batchId",this.getView().getPageId());
            jsonObject.put("opType",showParameter.getCustomParam("type"));
            // The stored string carries batchId, which is this dialog's page id, and opType, which
            // is whatever the parent passed as "type".
            this.getModel().setValue("extparam",JSONObject.toJSONString(jsonObject));
            LOG.info("EmployeeImportStartPlugin.extparam:{}",JSONObject.toJSONString(jsonObject));
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event){
        super.beforeClosed(event);
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        HRApplicationService hrApplicationService = new HRApplicationService();
        IFormView parentView = this.getView().getParentView();
        if(Objects.nonNull(parentView)){
            String batchId = this.getView().getPageId();
            // Filters on the dialog's page id, the same value written as batchId when the data was
            // created, so only rows from this dialog's import are found.
            QFilter qFilterBatchId = new QFilter("batchid","=",batchId);
            DynamicObject[] dys = talentManageApplicationService.queryImportEmployee("number",new QFilter[]{qFilterBatchId});
            // With no imported rows the method returns and the parent field keeps its current
            // value.
            if(HRArrayUtils.isEmpty(dys)){
                return;
            }
            List<String> empIds = Arrays.stream(dys).map(o ->o.getString("number")).collect(Collectors.toList());
            QFilter qFilterId = new QFilter("empnumber","in",empIds);
            QFilter isCurrentVersionStatus = new QFilter("iscurrentversion", "=", "1");
            QFilter businessstatusStatus = new QFilter("businessstatus", "=", "1");
            QFilter datastatusStatus = new QFilter("datastatus", "=", "1");
            QFilter initStatus = new QFilter("initstatus", "=", "2");
            // An employee is kept only if its number is in the list and all four status filters
            // match. For example, three imported numbers of which two pass the filters yield two
            // ids.
            DynamicObjectCollection emps = hrApplicationService.employeeQueryByFilter("id",
                    new QFilter[]{qFilterId,isCurrentVersionStatus,businessstatusStatus,datastatusStatus,initStatus});
            if(CollectionUtils.isEmpty(emps)){
                return;
            }
            // The ids are collected as Long values in an Object array, which then replaces the
            // parent field's whole value.
            Object[] ids = emps.stream().map(o -> o.getLong("id")).toArray();
            IDataModel model = parentView.getModel();
            model.beginInit();
            model.setValue(ADD_EMPLOYEEF7,ids);
            model.endInit();
        }

    }
}
