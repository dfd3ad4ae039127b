/*
 * Fills a read-only grid with one employee's tenure records and shows their counts, hiding the
 * grid's panel when there are none. Before data binding, beforeBindData reads the employee id and
 * end date from the form's custom parameters and passes a date range to showEntryEntity. That
 * method queries the records, writes one grid row per record, sets the two summary labels and
 * hides a panel on the parent form. A hyperlink click on a row opens the matching record by the id
 * stored in the row's tenure field.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;

public class TalentFileTenurePlugin extends HRCoreBaseBillList implements HyperLinkClickListener {
    private static final Log logger = LogFactory.getLog(TalentFileTenurePlugin.class);

    /**
     * Status codes compared against each record's tenure status; a record whose status equals
     * either string counts toward the currently-in-office label.
     */
    private static final String PROBATION = "10";
    private static final String IN_OFFICE = "30";
    private static final String REAL_START_DATE = "realstartdate";
    private static final String TENURE_STATUS = "tenurestatus";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // The employee custom parameter must be present and hold a Long; a missing value fails on
        // unboxing.
        long employeeId = (Long) customParams.get("employee");
        //查询全部任职记录
        Date startDate = DateUtil.toDate(DateUtil.toLocalDate("1900-01-01"));
        // The end date arrives as any object and is parsed from its string form, so it must be
        // text that DateUtil can read as a date-time.
        LocalDateTime localDateTimeEnd = DateUtil.toLocalDateTime(customParams.get("enddate").toString());
        Date endDate = DateUtil.toDate(localDateTimeEnd);
        showEntryEntity(employeeId, startDate, endDate);
        // View mode and a cleared changed flag come after the rows are filled, so loading the
        // records does not count as an unsaved edit.
        getView().setStatus(OperationStatus.VIEW);
        getModel().setDataChanged(false);
    }

    /**
     * 展示任期记录
     */
    private void showEntryEntity(long employeeId, Date startDate, Date endDate) {
        TDCApplicationService tdcApplicationService = new TDCApplicationService();
        //查询任职记录
        List<Map<String, Object>> maps = tdcApplicationService.listTenureRecord(employeeId, startDate, endDate);
        logger.info("TalentFileTenurePlugin.tdcApplicationService.listTenureRecord.map:{}", maps);
        // An AtomicInteger is needed because the counter is incremented inside the forEach lambda,
        // where a plain local int cannot be changed.
        AtomicInteger count = new AtomicInteger();
        // With no records the advconap panel is hidden and the labels and parent form are left
        // untouched.
        if (HRObjectUtils.isEmpty(maps) || maps.isEmpty()) {
            getView().setVisible(Boolean.FALSE, "advconap");
        } else {
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            // Rows are added between beginInit and endInit so the whole batch goes in while the
            // model is in initialization mode.
            model.beginInit();
            // Row arrays added below are matched to these fields by position, so the two orders
            // must stay the same.
            TableValueSetter setter = new TableValueSetter();
            setter.addField("company");
            setter.addField("dep");
            setter.addField("posname");
            setter.addField("jobname");
            setter.addField("apostype");
            setter.addField("startdate");
            setter.addField("enddate");
            setter.addField(TENURE_STATUS);
            setter.addField("tenure");
            maps.forEach(map -> {
                String posName = map.get("position_name") == null ? "" : map.get("position_name").toString();
                String positionType = map.get("apositiontype") == null ? "" : map.get("apositiontype").toString();
                // For position type "0" the standard post name replaces the position name; a null
                // name in either case becomes an empty string.
                if ("0".equals(positionType)) {
                    posName = map.get("standardpost_name") == null ? "" : map.get("standardpost_name").toString();
                }
                String jobName = map.get("job_name") == null ? "" : map.get("job_name").toString();
                if (PROBATION.equals(map.get(TENURE_STATUS)) || IN_OFFICE.equals(map.get(TENURE_STATUS))) {
                    count.getAndIncrement();
                }
                // The record's id goes into the tenure field, which hyperLinkClick later parses as
                // a long to open the record.
                setter.addRow(new Object[]{map.get("company_name"), map.get("adminorg_name"),
                        posName, jobName, map.get("apostype_name"),
                        map.get(REAL_START_DATE), map.get("realenddate"), map.get(TENURE_STATUS),
                        map.get("id")});
            });
            model.batchCreateNewEntryRow("entryentity", setter);
            model.endInit();
            // Two records, one with status "30" and one with another status, give a record count
            // of 2 and an in-office count of 1.
            String briefLabelStr = ResManager.loadKDString("任期记录：{0}", "TalentFileTenurePlugin_0", "tdc-tlmg-formplugin", maps.size());
            String inOfficeLabelStr = ResManager.loadKDString("当前在任：{0}", "TalentFileTenurePlugin_1", "tdc-tlmg-formplugin", count.get());
            Label briefLabel = this.getView().getControl("brieflabel");
            briefLabel.setText(briefLabelStr);
            Label inOfficeLabel = this.getView().getControl("lblinoffice");
            inOfficeLabel.setText(inOfficeLabelStr);
            // The parent form's tenuredefault control is hidden and the action is sent to the
            // parent view so its client applies the change.
            getView().getParentView().setVisible(Boolean.FALSE, "tenuredefault");
            getView().sendFormAction(getView().getParentView());
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addHyperClickListener(this);
    }

    /**
     * 超链的点击事件，点击查看任职记录
     *
     * @param hyperLinkClickEvent
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        if ("hyperlink".equals(fieldName)) {
            int index = hyperLinkClickEvent.getRowIndex();
            // The stored tenure value must be a numeric string; a blank or null cell throws before
            // any form opens.
            long tenureId = Long.parseLong(this.getView().getModel().getValue("tenure", index).toString());
            BaseShowParameter baseShowParameter = new BaseShowParameter();
            baseShowParameter.setFormId("cadm_tenure");
            baseShowParameter.setPkId(tenureId);
            baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            baseShowParameter.setAppId("1W6FQ9DP=KX3");
            this.getView().showForm(baseShowParameter);
        }
    }
}
