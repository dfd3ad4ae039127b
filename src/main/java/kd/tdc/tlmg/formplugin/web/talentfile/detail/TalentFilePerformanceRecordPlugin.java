/*
 * Shows an employee's performance assessment records in a read-only entry. preOpenForm puts the
 * form in view status before it opens. beforeBindData reads the employee id and end date, fetches
 * the records from TDCApplicationService, fills the entry in one batch and hides the parent view's
 * performancedefault panel. With no records, it hides this view's advconap panel and stops,
 * leaving the parent panel visible.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.permission.cache.util.DateUtil;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;

/**
 * 业绩表单插件
 */
public class TalentFilePerformanceRecordPlugin extends HRCoreBaseBillList {
    private static final String FIELD_SCHEME_NAME = "schemename";
    private static final String FIELD_ACTIVITY_NAME = "activityname";
    private static final String FIELD_CYCLE_TYPE = "cycletype";
    /**
     * The cycle type column is filled from the name of the referenced cycle type, not from the
     * cycletype value itself.
     */
    private static final String CYCLE_TYPE_NAME = "cycletype.name";
    private static final String FIELD_PERIOD_START_DATE = "periodstartdate";
    private static final String FIELD_PERIOD_END_DATE = "periodenddate";
    private static final String FIELD_SCORE = "score";
    private static final String FIELD_ASSESS_LEVEL = "assessleveltext";
    private static final String PERFORMANCE_DEFAULT = "performancedefault";

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        // 以查看状态打开
        args.getFormShowParameter().setStatus(OperationStatus.VIEW);
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        TDCApplicationService tdcApplicationService = new TDCApplicationService();
        IFormView formView = this.getView();
        FormShowParameter formShowParameter = formView.getFormShowParameter();
        // employee must hold a Long and enddate must parse as a date-time.
        long employeeId = (long) formShowParameter.getCustomParam("employee");

        LocalDateTime localDateTimeEnd = DateUtil.toLocalDateTime(formShowParameter.getCustomParam("enddate").toString());
        Date endDate = DateUtil.toDate(localDateTimeEnd);

        List<DynamicObject> performanceRecords = tdcApplicationService.getPerformanceRecord(employeeId,endDate);
        // Returning here skips the entry fill and leaves the parent's default panel showing.
        if (CollectionUtils.isEmpty(performanceRecords)) {
            formView.setVisible(Boolean.FALSE, "advconap");
            return;
        }
        // 记录数不超过每页行数时不分页
        EntryGrid entryGrid = formView.getControl("entryentity");
        // With a page size of 20, 15 records fit on one page, so paging is turned off, while 21
        // records keep it on.
        if (performanceRecords.size() <= entryGrid.getPageRow()) {
            entryGrid.setSplitPage(false);
        }
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.beginInit();
        // Column order here matches the value order in each addRow below, and rows keep the order
        // the service returned.
        TableValueSetter setter = new TableValueSetter(FIELD_SCHEME_NAME, FIELD_ACTIVITY_NAME, FIELD_CYCLE_TYPE,
                FIELD_PERIOD_START_DATE, FIELD_PERIOD_END_DATE, FIELD_SCORE, FIELD_ASSESS_LEVEL);
        performanceRecords.forEach(performanceRecord -> setter.addRow(
                performanceRecord.getString(FIELD_SCHEME_NAME),
                performanceRecord.getString(FIELD_ACTIVITY_NAME),
                performanceRecord.getString(CYCLE_TYPE_NAME),
                performanceRecord.getDate(FIELD_PERIOD_START_DATE),
                performanceRecord.getDate(FIELD_PERIOD_END_DATE),
                performanceRecord.get(FIELD_SCORE),
                performanceRecord.get(FIELD_ASSESS_LEVEL)));
        model.batchCreateNewEntryRow("entryentity", setter);
        model.endInit();
        IFormView parentView = formView.getParentView();

        // sendFormAction then pushes this change made on the parent view.
        parentView.setVisible(Boolean.FALSE, PERFORMANCE_DEFAULT);
        formView.sendFormAction(this.getView().getParentView());
    }
}
