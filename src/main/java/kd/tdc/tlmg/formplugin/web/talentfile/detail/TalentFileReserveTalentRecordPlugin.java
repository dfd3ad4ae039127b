/*
 * Fills a read-only grid with an employee's reserve-talent pool records, fetched as of an end date
 * that the opening form passes in. The form is put into view status before it opens. Before data
 * binding, the records are loaded from TDCApplicationService and mapped row by row into the
 * entryentity grid, and the parent form is told to hide its talentreservedefault block. With no
 * records, only the advconap panel is hidden and the parent form is left as it is.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;
import kd.tdc.tlmg.common.utils.ComboPropValueUtils;

public class TalentFileReserveTalentRecordPlugin extends HRCoreBaseBillList {

    private static final String FIELD_TALENT_POOL = "talentpool";//人才库
    private static final String TALENT_POOL_NAME = "talentpool.name";//人才库名称
    private static final String FIELD_IN_POOL_STATUS = "inpoolstatus";//入库状态
    private static final String FIELD_INTO_POOL_TYPE = "intopooltype";//入库原因
    private static final String INTO_POOL_TYPE_NAME = "intopooltype.name";//入库原因名称
    private static final String FIELD_INTO_POOL_DATE = "intopooldate";//入库时间
    private static final String FIELD_OUT_OF_POOL_DATE = "outofpooldate";//出库时间
    private static final String FIELD_OUT_OF_POOL_TYPE = "outofpooltype";//出库原因
    private static final String OUT_OF_POOL_TYPE_NAME = "outofpooltype.name";//出库原因名称
    private static final String FIELD_IN_POOL_TIME = "inpooltime";//累计在库时间（月）
    private static final String FIELD_CURR_MATCH_DEGREE = "currmatchdegree";//任职时匹配度
    private static final String CURR_MATCH_DEGREE_NAME = "currmatchdegree.name";//任职时匹配度名称
    private static final String FIELD_TARGET_COMPETENCY = "targetcompetency";//目标岗位任职资格
    private static final String TARGET_COMPETENCY_NAME = "targetcompetency.name";//目标岗位任职资格名称
    private static final String TALENT_RESERVE_DEFAULT = "talentreservedefault";//后备信息基本信息

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        // Setting the status on the show parameter before the form opens puts the whole form,
        // including the rows added later, into view status.
        args.getFormShowParameter().setStatus(OperationStatus.VIEW);
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        //获取后备人才入库信息
        TDCApplicationService tdcApplicationService = new TDCApplicationService();
        IFormView formView = this.getView();
        FormShowParameter formShowParameter = formView.getFormShowParameter();
        // The caller must pass employee as a boxed Long: a missing value fails on unboxing, and
        // any other type fails the cast.
        long employeeId = (long) formShowParameter.getCustomParam("employee");
        Object enddate = formShowParameter.getCustomParam("enddate");
        // enddate is read through its string form, so any object whose toString parses as a
        // date-time works; the result is the cut-off date for the record query.
        LocalDateTime localDateTimeEnd = DateUtil.toLocalDateTime(enddate.toString());
        Date endDate = DateUtil.toDate(localDateTimeEnd);
        //入库信息
        DynamicObject[] reserveTalentRecords = tdcApplicationService.getReserveTalentRecord(employeeId, endDate);
        // A null result and an empty result are handled the same way: advconap is hidden and the
        // method returns before the grid, the model or the parent view are touched.
        if (reserveTalentRecords == null || reserveTalentRecords.length == 0) {
            formView.setVisible(Boolean.FALSE, "advconap");
            return;
        }
        //数据量小于等于表格分录中的分页数不进行分页，反之分页
        EntryGrid entryGrid = formView.getControl("entryentity");
        // Paging is switched off when every row fits on one page; with a page size of 20, 15
        // records show unpaged, while 21 keep the pager.
        if(reserveTalentRecords.length <= entryGrid.getPageRow()){
            entryGrid.setSplitPage(Boolean.FALSE);
        }

        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // The rows are created between beginInit and endInit, so the bulk load runs as model
        // initialization; endInit must follow the batch insert.
        model.beginInit();
        // The order of these nine fields must match the order of the values in each addRow array
        // below, because they pair up by position.
        TableValueSetter setter = new TableValueSetter(
                new String[]{
                        FIELD_TALENT_POOL, FIELD_IN_POOL_STATUS, FIELD_INTO_POOL_TYPE, FIELD_INTO_POOL_DATE, FIELD_OUT_OF_POOL_DATE,
                        FIELD_OUT_OF_POOL_TYPE, FIELD_IN_POOL_TIME, FIELD_CURR_MATCH_DEGREE, FIELD_TARGET_COMPETENCY
                }
        );
        //入库状态名称
        Map<String, String> comboPropValueMap = ComboPropValueUtils.getComboPropValueMap("tdcs_reservetalent",
                FIELD_IN_POOL_STATUS);
        Arrays.stream(reserveTalentRecords)
                .forEach(reserveTalentRecord -> {
                    // Each reference field gets the referenced object's name rather than the
                    // object itself, and the in-pool time is copied as whatever type the record
                    // holds.
                    setter.addRow(new Object[]{
                            reserveTalentRecord.getString(TALENT_POOL_NAME), comboPropValueMap.get(reserveTalentRecord.getString(FIELD_IN_POOL_STATUS)), reserveTalentRecord.getString(INTO_POOL_TYPE_NAME), reserveTalentRecord.getDate(FIELD_INTO_POOL_DATE),
                            reserveTalentRecord.getDate(FIELD_OUT_OF_POOL_DATE), reserveTalentRecord.getString(OUT_OF_POOL_TYPE_NAME), reserveTalentRecord.get(FIELD_IN_POOL_TIME), reserveTalentRecord.getString(CURR_MATCH_DEGREE_NAME),
                            reserveTalentRecord.getString(TARGET_COMPETENCY_NAME)
                    });
                });
        model.batchCreateNewEntryRow("entryentity", setter);
        model.endInit();

        //由父页面发送是否显示后备信息基本信息
        IFormView parentView = formView.getParentView();
        // The parent's talentreservedefault block is hidden, and then a form action is sent to the
        // parent so the change reaches it; this step runs only when records were found.
        parentView.setVisible(Boolean.FALSE, TALENT_RESERVE_DEFAULT);
        formView.sendFormAction(this.getView().getParentView());
    }
}
