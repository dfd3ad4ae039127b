/*
 * Shows the details of one interview record as a stack of embedded forms, one per interview round.
 * beforeBindData reads the record id from the custom parameter id, and showEntryEntity loads the
 * rounds from TDCApplicationService. setFlexShowForm then asks setFlexFormShow to create a fresh
 * flex panel for each round and opens tlmg_talentfileintervrrou inside it with that round's data.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tlmg.bussiness.application.external.TDCApplicationService;

/**
 *    面试评估表单插件
 */
public class TalentFileInterviewEvaluationPlugin extends HRCoreBaseBillList {
	private static final Log logger = LogFactory.getLog(TalentFileInterviewEvaluationPlugin.class);
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		// The id parameter must hold a Long for this cast to succeed.
		long id = (long)formShowParameter.getCustomParam("id");

		this.showEntryEntity(id);
		this.getView().setStatus(OperationStatus.VIEW);
		this.getModel().setDataChanged(false);
	}
	
	/**
	 * 显示面试详情
	 * @param id
	 */
	private void showEntryEntity(long id) {
		TDCApplicationService tdcApplicationService = new TDCApplicationService();

		List<Map<String, Object>> maps = tdcApplicationService.listInterviewDetail(id);
		logger.info("tdcApplicationService.listInterviewDetail:{}", maps);
		this.setFlexShowForm(maps);

	}
	
	/**
	 * 按面试轮次在容器中展示子表单
	 * @param maps
	 */
	private void setFlexShowForm(List<Map<String, Object>> maps){
		String pageId = this.getView().getPageId();
		// An empty round list opens no forms.
		for(int i = 0; i < maps.size(); i ++){
			Container flexPanel = getControl("flexpanelap");

			// Each round gets its own panel key, made from the container key plus the index, such
			// as flexpanelap0 and flexpanelap1.
			FormShowParameter formShowParameter = this.setFlexFormShow(flexPanel, flexPanel.getKey().concat(String.valueOf(i)), "tlmg_talentfileintervrrou");
			Map<String, Object> paramMap = new HashMap<>(16);

			// The last round, when there is more than one, targets cardentryflexnotimeaxis and
			// every other round targets cardentryflex; with three rounds, rounds 0 and 1 get
			// cardentryflex and round 2 gets the other. The visibility calls repeat on every pass,
			// so the last round decides which of the two is hidden here.
			if (i != 0 && i == maps.size() - 1) {
				paramMap.put("target","cardentryflexnotimeaxis");
				this.getView().setVisible(false,"cardentryflex");
			}else {
				paramMap.put("target","cardentryflex");
				this.getView().setVisible(false,"cardentryflexnotimeaxis");
			}

			paramMap.put("groupid", i);
			paramMap.put("interviewtime", maps.get(i).get("interviewTime"));
			paramMap.put("interviewtype", maps.get(i).get("interviewType"));
			paramMap.put("interviewTotalResult", maps.get(i).get("interviewTotalResult"));
			// The round's interview list is serialized to Base64 so it can travel as a custom
			// parameter.
			paramMap.put("interviewInfoList",SerializationUtils.serializeToBase64(maps.get(i).get("interviewInfoList")));
			formShowParameter.setCustomParams(paramMap);
			// Adding the index to the page id gives each embedded form its own page.
			formShowParameter.setPageId(pageId + i);
			formShowParameter.setFormId("tlmg_talentfileintervrrou");
			formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
			this.getView().showForm(formShowParameter);
		}
		
	}
	
	public FormShowParameter setFlexFormShow(Container flexPanel,String flexKey, String formId) {
		FlexPanelAp flex = new FlexPanelAp();
		flex.setKey(flexKey);
		// Grow 1 and shrink 0 let the panel take spare space without being squeezed.
		flex.setGrow(1);
		flex.setShrink(0);
		// Any control with the same key is deleted first, so rendering again does not add a
		// duplicate panel.
		flexPanel.deleteControls(flexKey);
		flexPanel.addControls(Collections.singletonList(flex.createControl()));
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.InContainer);
		showParameter.getOpenStyle().setTargetKey(flex.getKey());
		return showParameter;
	}
}
