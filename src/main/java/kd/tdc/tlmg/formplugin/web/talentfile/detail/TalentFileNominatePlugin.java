/*
 * Shows an employee's appointment nomination records in an entry and sums up how many were
 * nominated and how many were approved. beforeBindData reads the employee id and end date from the
 * custom parameters. showEntryEntity then queries TDCApplicationService for the span from
 * 1900-01-01 to that date and does all the work in one pass: it fills the rows, counts approvals,
 * sets the two labels and hides the parent's nominatedefault panel. When nothing is found, only
 * this view's advconap panel is hidden.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;

/**
 *    任命提名表单插件
 */
public class TalentFileNominatePlugin extends HRCoreBaseBillList {
	private static final Log logger = LogFactory.getLog(TalentFileNominatePlugin.class);
	
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		// employee must hold a Long and enddate must parse as a date-time, or loading fails here.
		long employeeId = (long)customParams.get("employee");
		// The fixed 1900-01-01 start covers every nomination up to the end date.
		Date startDate = DateUtil.toDate(DateUtil.toLocalDate("1900-01-01"));
		LocalDateTime localDateTimeEnd = DateUtil.toLocalDateTime(customParams.get("enddate").toString());
		Date endDate = DateUtil.toDate(localDateTimeEnd);

		this.showEntryEntity(employeeId, startDate, endDate);
		this.getView().setStatus(OperationStatus.VIEW);
		this.getModel().setDataChanged(false);
	}
	
	/**
	 * 显示任命提名记录分录
	 * @param employeeId
	 * @param startDate
	 * @param endDate
	 */
	private void showEntryEntity(long employeeId,Date startDate,Date endDate) {
		TDCApplicationService tdcApplicationService = new TDCApplicationService();
		List<Map<String, Object>> maps =tdcApplicationService.listNominateRecord(employeeId, startDate, endDate);
		logger.info("TalentFileNominatePlugin.tdcApplicationService.listNominateRecord.map:{}", maps);
		// Counts records whose appointstatus is 2; this count becomes the approved total.
		AtomicInteger successCount = new AtomicInteger();
		if (HRObjectUtils.isEmpty(maps)||maps.isEmpty()) {
			this.getView().setVisible(Boolean.FALSE,"advconap");
		}else {

			AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
			model.beginInit();
			// There are eleven fields, and each addRow below passes its values in this same order.
			TableValueSetter setter = new TableValueSetter();
			setter.addField("company");
			setter.addField("dep");
			setter.addField("posname");
			setter.addField("jobname");
			setter.addField("apostype");
			setter.addField("type");
			setter.addField("nomineename");
			setter.addField("nominatetime");
			setter.addField("recommendreason");
			setter.addField("status");
			setter.addField("remark");
			// Walking the list from the end reverses the service order, so records A, B, C become
			// rows C, B, A.
			for(int i = maps.size() - 1; i>=0; i--){
				Map<String, Object> map = maps.get(i);

				// Missing names become empty strings.
				String posName = map.get("aposition_name") == null ? "" : map.get("aposition_name").toString();
				String positionType = map.get("positiontype") == null ? "" : map.get("positiontype").toString();
				// When positiontype is 0, the standard position name replaces the position name,
				// and it becomes empty if that name is missing.
				if ("0".equals(positionType)) {
					posName = map.get("astandardposition_name") == null ? "" : map.get("astandardposition_name").toString();
				}
				String jobName = map.get("ajob_name") == null ? "" : map.get("ajob_name").toString();

				if("2".equals(map.get("appointstatus"))){
					successCount.getAndIncrement();
				}
				setter.addRow(
						map.get("acompany_name"),
						map.get("aadminorg_name"),
						posName,
						jobName,
						map.get("apostype_name"),
						map.get("appointtype_id"),
						map.get("nominateper_id"),
						map.get("nominatedate"),
						map.get("appointreason"),
						map.get("appointstatus"),
						map.get("terminationidea")
				);
			}
			model.batchCreateNewEntryRow("entryentity",setter);
			model.endInit();

			// The nominated label shows the record count and the approved label shows the status-2
			// count; for example, 4 records with 1 at status 2 show 4 and 1.
			String briefLabelStr = ResManager.loadKDString("任命提名：{0}",
					"TalentFileNominatePlugin_0", "tdc-tlmg-formplugin",
					new Object[] { maps.size() });
			String passTimeLabelStr = ResManager.loadKDString("任命通过：{0}",
					"TalentFileNominatePlugin_1", "tdc-tlmg-formplugin",
					new Object[] { successCount.get() });
			Label briefLabel = this.getView().getControl("brieflabel");
			briefLabel.setText(briefLabelStr);
			Label passTimeLabel = this.getView().getControl("lblpasstime");
			passTimeLabel.setText(passTimeLabelStr);

			// The parent's default panel is hidden and the parent action is sent only when rows
			// were loaded.
			this.getView().getParentView().setVisible(Boolean.FALSE,"nominatedefault");
			this.getView().sendFormAction(this.getView().getParentView());
		}
	}

}
