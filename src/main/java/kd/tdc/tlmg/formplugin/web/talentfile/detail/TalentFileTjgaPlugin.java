/*
 * Builds an employee's job adjustment history and marks which adjustments came from a matched
 * promotion application. beforeBindData fetches the employee's job relations from HrpiService,
 * keeps those starting before now or before a given end date depending on the data status
 * parameter, and asks TDCApplicationService for application info matching each job, grade and
 * start date. The rows are then sorted newest first and passed with that info to showEntryEntity,
 * which fills the grid and the two count labels. Clicking an application number in a row opens the
 * stored application bill in view mode.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.application.external.HrpiService;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;

/**
 * 评估调整（TJGA）
 */
public class TalentFileTjgaPlugin extends HRCoreBaseBillList implements HyperLinkClickListener {

    private final static Log logger = LogFactory.getLog(TalentFileTjgaPlugin.class);
    /**
     * Compared with equals rather than ==, since both this constant and the map's chgaction_id are
     * boxed Longs.
     */
    private final static Long TJGA_CHG_ACTION_ID = 1370L;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addHyperClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        TDCApplicationService tdcApplicationService = new TDCApplicationService();
        HrpiService hrpiService = new HrpiService();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // The employee custom parameter must hold a Long, and is used both as the query argument
        // and as the key into the returned data map.
        long employeeId = (Long) customParams.get("employee");
        String dataStatus = (String) customParams.get("datastatus");
        Map<String, Object> resultMap = hrpiService.listEmpJobRel(Collections.singletonList(employeeId));
        List<Map<String, Object>> tjgaResult = new ArrayList<>();
        // Only a non-empty result flagged success is read; otherwise the panel is hidden and the
        // raw result is logged.
        if (!CollectionUtils.isEmpty(resultMap) && Boolean.TRUE.equals(resultMap.get("success"))) {
            Date currentTime = new Date();
            Map<Long, List<Map<String, Object>>> data = (Map<Long, List<Map<String, Object>>>) resultMap.get("data");
            logger.info("listEmpJobRel###resultMap, data:{}", data);
            List<Map<String, Object>> resultList = data.get(employeeId);
            if (!CollectionUtils.isEmpty(resultList)) {
                // Status "1" keeps rows whose start date is before now, "2" keeps rows starting
                // before the end date parameter, and any other value keeps every row; rows without
                // a start date are dropped by both filters.
                if ("1".equals(dataStatus)) {// 1-当前
                    resultList = resultList.stream()
                            .filter(p -> (p.get("startdate") != null && ((Date) p.get("startdate")).before(currentTime))).collect(Collectors.toList());
                }
                if ("2".equals(dataStatus)) {// 2-历史
                    LocalDateTime localDateTimeEnd = DateUtil.toLocalDateTime(customParams.get("enddate").toString());
                    Date endDate = DateUtil.toDate(localDateTimeEnd);
                    resultList = resultList.stream()
                            .filter(p -> (p.get("startdate") != null && ((Date) p.get("startdate")).before(endDate))).collect(Collectors.toList());
                }
                // Each remaining row yields one query entry of job, grade and start date, which
                // the application service uses to look up matching applications.
                List<Map<String,Object>> params = new ArrayList<>();
                resultList.forEach(p -> {
                    Map<String, Object> param = new HashMap<>(4);
                    param.put("applyjob", p.get("job_id"));
                    param.put("applygrade", p.get("jobgrade_id"));
                    param.put("enabledate", p.get("startdate"));
                    params.add(param);

                });
                tjgaResult = tdcApplicationService.queryApplyInfoByEmployeeId(employeeId,params);
                logger.info("tjgaResult:{}", tjgaResult);
            }
            // This covers both a missing list and one emptied by the date filter.
            if(CollectionUtils.isEmpty(resultList)){
                this.getView().setVisible(Boolean.FALSE, "advconap");
            }else{
                // Sorting by start date in reverse order puts the latest adjustment in the first
                // grid row.
                Collections.sort(resultList, Comparator.comparing(c -> (Date) c.get("startdate"), Comparator.reverseOrder()));
                this.showEntryEntity(resultList, tjgaResult);
                // The parent form's jobevaluatedefault control is hidden, and the action is sent
                // so the parent client applies it.
                getView().getParentView().setVisible(Boolean.FALSE, "jobevaluatedefault");
                getView().sendFormAction(getView().getParentView());
            }
        } else {
            logger.info("listEmpJobRel###resultMap:{}", resultMap);
            this.getView().setVisible(Boolean.FALSE, "advconap");
        }
    }

    /**
     * Each row starts with source "-", no link and no bill id, which remain unless a change entry
     * and a matching application are found.
     */
    private void showEntryEntity(List<Map<String, Object>> list, List<Map<String, Object>> tjgaResult) {
        Label briefLabel = this.getView().getControl("brieflabel");
        Label promotionLabel = this.getView().getControl("lblpromotion");
        AtomicInteger successCount = new AtomicInteger();
        if (HRObjectUtils.isEmpty(list) || list.isEmpty()) {
            String briefLabelStr = ResManager.loadKDString("调整记录：{0}", "TalentFileTjgaPlugin_1", "tdc-tlmg-formplugin", "0");
            String promotionStr = ResManager.loadKDString("晋升记录：{0}", "TalentFileTjgaPlugin_2", "tdc-tlmg-formplugin", "0");
            briefLabel.setText(briefLabelStr);
            promotionLabel.setText(promotionStr);
        } else {
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            model.beginInit();
            // Row arrays below map to these fields by position; the application bill id rides
            // along in applybillid for the click handler.
            TableValueSetter setter = new TableValueSetter();
            setter.addField("job");
            setter.addField("joblevel");
            setter.addField("jobgrade");
            setter.addField("bsed");
            setter.addField("adjustsource");
            setter.addField("applybillno");
            setter.addField("applybillid");
            for (Map<String, Object> map : list) {
                String link = "";
                String source = "-";
                Object applyBillId = null;
                Long jobId = (Long) map.get("job_id");
                Long jobGradeId = (Long) map.get("jobgrade_id");
                Date startDate = (Date) map.get("startdate");
                // Each job relation may carry a list of change entries; only the first with change
                // mode "0" supplies the source text.
                ArrayList<HashMap<String, Object>> chgInfos = (ArrayList) map.get("chgInfos");
                if (!CollectionUtils.isEmpty(chgInfos)) {
                    //新增人员时
                    Optional<HashMap<String, Object>> addChgMode = chgInfos.stream().filter(p -> "0".equals(p.get("chgmode"))).findFirst();
                    if (addChgMode.isPresent()) {
                        HashMap<String, Object> chgMap = addChgMode.get();
                        Object chgaction = chgMap.get("chgaction");
                        source = chgaction == null ? "-" : String.valueOf(chgaction);
                        Long chgActionId = (Long) chgMap.get("chgaction_id");
                        //调整动因是1370---即 职级晋升-TJGA
                        if (TJGA_CHG_ACTION_ID.equals(chgActionId)) {
                            // A match needs the application's jobId and jobGradeId strings to
                            // equal the row's ids turned into text, and its enableDate to equal
                            // the row's start date.
                            Optional<Map<String, Object>> tjgaData = tjgaResult.stream().filter(p -> p.get("jobId").equals(jobId + "") && p.get("jobGradeId").equals(jobGradeId + "") && p
                                    .get("enableDate").equals(startDate)).findFirst();
                            if (tjgaData.isPresent()) {
                                Map<String, Object> tjgaMap = tjgaData.get();
                                source = ResManager.loadKDString("职级晋升-{0}","TalentFileTjgaPlugin_0", "tdc-tlmg-formplugin", tjgaMap.get("applyTypeName"));
                                // With plan name P and job name J the link reads "P-J"; with no
                                // plan name it is just "J".
                                String planName = tjgaMap.get("planName") == null ? "" : tjgaMap.get("planName")+"-";
                                link = planName + tjgaMap.get("jobName");
                                applyBillId = tjgaMap.get("applyBillId");
                                // Only rows matched to an application count toward the promotion
                                // label, so it can be lower than the adjustment count.
                                successCount.getAndIncrement();
                            }
                        }
                    }
                }
                setter.addRow(new Object[]{jobId, map.get("joblevel_id"), jobGradeId, startDate,
                        source, link, applyBillId});
            }
            model.batchCreateNewEntryRow("entryentity", setter);
            model.endInit();
            // Five rows of which two matched an application give an adjustment count of 5 and a
            // promotion count of 2.
            String briefLabelStr = ResManager.loadKDString("调整记录：{0}", "TalentFileTjgaPlugin_1", "tdc-tlmg-formplugin", list.size());
            String promotionStr = ResManager.loadKDString("晋升记录：{0}", "TalentFileTjgaPlugin_2", "tdc-tlmg-formplugin", successCount.get());
            briefLabel.setText(briefLabelStr);
            promotionLabel.setText(promotionStr);
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        String fieldName = evt.getFieldName();
        // Only clicks on the application number field open a bill; other hyperlink fields are
        // ignored.
        if ("applybillno".equals(fieldName)) {
            DynamicObject entryRow = this.getModel().getEntryRowEntity("entryentity", evt.getRowIndex());
            BillShowParameter billShowParameter = new BillShowParameter();
            Long applyBillId = entryRow.getLong("applybillid");
            // A zero id, as for rows with no matched application, opens nothing.
            if (applyBillId!=0) {
                billShowParameter.setFormId("tjga_cerapply");
                billShowParameter.setPkId(applyBillId);
                billShowParameter.setStatus(OperationStatus.VIEW);
                billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // The close callback carries an empty action id, so closing the bill is reported
                // back to this plugin under that id.
                billShowParameter.setCloseCallBack(new CloseCallBack(this, ""));
                this.getView().showForm(billShowParameter);
            }
        }
    }
}
