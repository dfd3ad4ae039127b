/*
 * Shows an employee's talent review records as card rows, newest finish first, and opens a
 * record's review result from its result link. beforeBindData reads the employee id and end date
 * from the custom parameters, and showEntryEntity fetches the records up to that date from
 * TDCApplicationService. With records, showCardEntry fills the entry and hides the parent view's
 * inventorydefault panel; without them, this view's advconap panel is hidden. registerListener
 * must run for hyperLinkClick to receive the grid's link clicks.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.formservice.TDCSReviewResultShowUtils;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;

/**
 *    盘点表单插件
 */
public class TalentFileInventoryPlugin extends HRCoreBaseBillList implements HyperLinkClickListener {
	private static final Log logger = LogFactory.getLog(TalentFileInventoryPlugin.class);

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		// employee must hold a Long and enddate must parse as a date-time; no start date is passed
		// to this query.
		long employeeId = (long)customParams.get("employee");
		LocalDateTime localDateTimeEnd = DateUtil.toLocalDateTime(customParams.get("enddate").toString());
		Date endDate = DateUtil.toDate(localDateTimeEnd);
		this.showEntryEntity(employeeId, endDate);
		this.getView().setStatus(OperationStatus.VIEW);
		this.getModel().setDataChanged(false);
	}
	
	
	/**
	 * 显示盘点记录分录
	 * @param employeeId
	 * @param endDate
	 */
	private void showEntryEntity(long employeeId,Date endDate) {
		TDCApplicationService tdcApplicationService = new TDCApplicationService();
		DynamicObject[] dynamicObjects =tdcApplicationService.listInventoryRecord(employeeId, endDate);

		// A null or empty array hides the card area and leaves the parent's default panel in
		// place.
		if(dynamicObjects == null || dynamicObjects.length==0) {
			this.getView().setVisible(Boolean.FALSE,"advconap");
		}else {
			this.showCardEntry(dynamicObjects);
		}

	}
	
	/**
	 * 填充卡片分录数据
	 */
	private void showCardEntry(DynamicObject[] dynamicList){
		// Returns before touching the model when given no rows, so beginInit is never left without
		// its endInit.
		if (HRObjectUtils.isEmpty(dynamicList) || dynamicList.length==0) {
			return;
		}
		AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
		model.beginInit();

		// Fields are listed in the same order as the values passed to addRow below.
		TableValueSetter setter = new TableValueSetter();
		setter.addField("activename");
		setter.addField("type");
		setter.addField("finishtime");
		setter.addField("dimension");
		setter.addField("result");
		setter.addField("id");

		//根据盘点实际完成时间降序排列盘点记录
		List<DynamicObject> collect = Arrays.stream(dynamicList).sorted((a, b) -> (b.getDate("actfinishdate").compareTo(a.getDate("actfinishdate")))).collect(Collectors.toList());

		// The dimension column joins the two dimension names with a slash, so A and B become A/B,
		// and the result column shows reviewposition.
		collect.forEach(dynamicObject -> {
			String dimension = dynamicObject.getString("xdimname") + "/" + dynamicObject.getString("ydimname");
			setter.addRow(
					dynamicObject.get("activityname"),
					dynamicObject.get("reviewtypename"),
					dynamicObject.get("actfinishdate"),
					dimension,
					dynamicObject.get("reviewposition"),
					dynamicObject.getLong("id"));
		});
		model.batchCreateNewEntryRow("entryentity",setter);
		
		model.endInit();

		// The parent's default panel is hidden only once rows exist, and sendFormAction pushes
		// that change made on the parent view.
		this.getView().getParentView().setVisible(Boolean.FALSE,"inventorydefault");
		this.getView().sendFormAction(this.getView().getParentView());
	}



	/**
	 * 盘点详情查看
	 */
	@Override
	public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
		// Only the result column is handled; the clicked row's id is passed, along with this view,
		// to TDCSReviewResultShowUtils.showReviewResult.
		if("result".equals(hyperLinkClickEvent.getFieldName())) {
			int index = hyperLinkClickEvent.getRowIndex();
			long id = Long.parseLong(getView().getModel().getValue("id", index).toString());
			TDCSReviewResultShowUtils.showReviewResult(id,getView());
		}
	}

	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		entryGrid.addHyperClickListener(this);
	}
}
