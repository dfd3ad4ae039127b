/*
 * Shows an employee's internal interview history as card rows and lets a row's evaluation link
 * open the interview details. beforeBindData reads the employee id and end date passed in by the
 * opening form. showEntryEntity fetches the records from TDCApplicationService for the span from
 * 1900-01-01 to that end date, and showCardEntry sorts them, fills the entry and writes the
 * attempt and pass counts. When records exist the parent view's default panel is hidden; when none
 * exist this view's advconap panel is hidden instead. registerListener must run for hyperLinkClick
 * to be called.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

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
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.util.DateUtil;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;

public class TalentFileInnerInterviewPlugin  extends HRCoreBaseBillList implements HyperLinkClickListener {
	private static final Log logger = LogFactory.getLog(TalentFileInnerInterviewPlugin.class);
	/**
	 * A record whose filestatus equals this value is counted toward the pass total.
	 */
	private final static String CHANGED = "F";
	private static final String APPLY_TIME = "applytime";
	private static final String OPERATE_TIME = "operatetime";
	private static final String FILE_STATUS = "filestatus";
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> customParams = formShowParameter.getCustomParams();
		// Both custom parameters are required: employee must hold a Long for the cast, and enddate
		// must be a string DateUtil can parse as a date-time.
		long employeeId = (long)customParams.get("employee");
		// The fixed 1900-01-01 start makes the query cover every record up to the end date.
		Date startDate = DateUtil.toDate(DateUtil.toLocalDate("1900-01-01"));
		LocalDateTime localDateTimeEnd = DateUtil.toLocalDateTime(customParams.get("enddate").toString());
		Date endDate = DateUtil.toDate(localDateTimeEnd);

		this.showEntryEntity(employeeId, startDate, endDate);
		// View status is set and the changed flag is cleared after loading, so the filled rows are
		// not treated as unsaved edits.
		this.getView().setStatus(OperationStatus.VIEW);
		this.getModel().setDataChanged(false);
	}
	
	/**
	 * 显示内招聘记录分录
	 * @param employeeId
	 * @param startDate
	 * @param endDate
	 */
	private void showEntryEntity(long employeeId,Date startDate,Date endDate) {
		TDCApplicationService tdcApplicationService = new TDCApplicationService();
		List<Map<String, Object>> maps =tdcApplicationService.listInterviewRecord(employeeId, startDate, endDate);
		logger.info("tdcApplicationService.listInterviewRecord map:{}", maps);
		// An empty result hides the card area and leaves the parent's default panel showing.
		if(CollectionUtils.isEmpty(maps)||maps.isEmpty()) {
			this.getView().setVisible(Boolean.FALSE,"advconap");
		}else {
			this.showCardEntry(maps);
			//隐藏默认面板并发送刷新
			this.getView().getParentView().setVisible(Boolean.FALSE,"innerinterviewdefault");
			// The panel change was made on the parent view, so sendFormAction pushes it for that
			// view.
			this.getView().sendFormAction(this.getView().getParentView());
		}
		
	}
	
	/**
	 * 填充卡片分录数据
	 * @param maps
	 */
	private void showCardEntry(List<Map<String, Object>> maps){
		//按照操作时间降序排序
		maps=maps.stream()
				.sorted(Comparator.comparing(p->new Date(Long.parseLong(String.valueOf(p.get(OPERATE_TIME)))),Comparator.nullsLast(Date::compareTo).reversed()))
				.collect(Collectors.toList());		
		// After the sort, an operatetime of 1700000000000 comes before 1600000000000, because the
		// values are epoch milliseconds turned into Dates.
		AtomicInteger successCount = new AtomicInteger();

		AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
		// All rows go in as one batch between beginInit and endInit, and every beginInit here is
		// matched by an endInit.
		model.beginInit();

		// Values in each addRow follow this field order: applytime lands in startdate, operatetime
		// in applydate and filestatus in status.
		TableValueSetter setter = new TableValueSetter();
		setter.addField("posname");
		setter.addField("startdate");
		setter.addField("applydate");
		setter.addField("status");
		setter.addField("id");
		maps.forEach(map -> {
			Date applyTime = new Date(Long.parseLong(String.valueOf(map.get(APPLY_TIME))));
			Date operateTime = new Date(Long.parseLong(String.valueOf(map.get(OPERATE_TIME))));
			if(CHANGED.equals(map.get(FILE_STATUS))){
				successCount.getAndIncrement();
			}
			setter.addRow(map.get("position"), applyTime, operateTime,
					map.get(FILE_STATUS),map.get("id"));
		});
		model.batchCreateNewEntryRow("entryentity",setter);
		
		model.endInit();

		// The attempt count is the number of records and the pass count is the tally of CHANGED
		// rows; for example, 5 records with 2 CHANGED show 5 and 2.
		String briefLabelStr = ResManager.loadKDString("参与次数：{0}",
				"TalentFileInnerInterviewPlugin_1", "tdc-tlmg-formplugin",
				new Object[] { maps.size() });
		String passTimeLabelStr = ResManager.loadKDString("通过次数：{0}",
				"TalentFileInnerInterviewPlugin_2", "tdc-tlmg-formplugin",
				new Object[] { successCount.get() });
		Label briefLabel = this.getView().getControl("brieflabel");
		briefLabel.setText(briefLabelStr);
		Label passTimeLabel = this.getView().getControl("lblpasstime");
		passTimeLabel.setText(passTimeLabelStr);
	}
	
	/**
	 * 面试评估点击处理
	 */
	@Override
	public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
		TDCApplicationService tdcApplicationService = new TDCApplicationService();
		if("evaluation".equals(hyperLinkClickEvent.getFieldName())) {
			int index = hyperLinkClickEvent.getRowIndex();
			// The id column of the clicked row identifies the interview record.
			long id = Long.parseLong(getView().getModel().getValue("id", index).toString());

			String info = ResManager.loadKDString("未参加面试或无面试结果。",
					"TalentFileInnerInterviewPlugin_0", "tdc-tlmg-formplugin");
			List<Map<String, Object>> list = tdcApplicationService.listInterviewDetail(id);
			// The detail list is checked first, so the modal opens only when there is something to
			// show; otherwise a tip appears.
			if ( CollectionUtils.isEmpty(list)) {
				this.getView().showTipNotification(info);
			} else {
				
				FormShowParameter formShowParameter = new FormShowParameter();
				formShowParameter.setFormId("tlmg_talentfileevalu");
				// The record id is handed to the modal form under the key id.
				formShowParameter.setCustomParam("id",id);
				formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
				this.getView().showForm(formShowParameter);
			}
			
		}
	}
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		EntryGrid entryGrid = this.getView().getControl("entryentity");
		entryGrid.addHyperClickListener(this);
	}
}
