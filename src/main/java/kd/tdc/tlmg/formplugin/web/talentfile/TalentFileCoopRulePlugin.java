/*
 * Drives the talent file cooperation rule form. It holds a left tree of rule targets, a
 * ruleinfoentry filled per tree node, an entryentity loaded from the service for the chosen
 * sub-event, and a rule condition control whose value is kept as a string in ruleconditions_tag.
 * Binding, every finished operation and a sub-event change all rebuild these parts from model
 * values. Save-type operations validate the condition, copy it into ruleconditions_tag and derive
 * policy and rule numbers before the save goes on. For the sub-event matched by isDimissionSub,
 * the condition panel is hidden and cleared.
 */
package kd.tdc.tlmg.formplugin.web.talentfile;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.ext.hr.ruleengine.controls.RuleCondition;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;
import kd.bos.ext.hr.ruleengine.utils.RuleValidateUtil;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tlmg.bussiness.application.service.TalentFileCoopRuleApplicationService;

/**
 * 人才档案协作规则设置 - 表单插件
 */
public class TalentFileCoopRulePlugin extends HRDataBaseEdit implements TreeNodeClickListener
{
	/**
	 * Subscribes to clicks on subevent and to node clicks on lefttree, which are routed to
	 * treeNodeClick.
	 */
	@Override
	public void registerListener(EventObject e)
	{
		//事件类型 - 监听
		addClickListeners(new String[]{"subevent"});
		// 给树添加监听
		TreeView leftTreeView = this.getView().getControl("lefttree");
		leftTreeView.addTreeNodeClickListener(this);

	}

	@Override
	public void beforeBindData(EventObject e)
	{
		// The tree is built first, and this also fills ruleinfoentry for the org node. The
		// cooperation entry comes next. The scene is set on the control before the stored
		// condition string is pushed into it.
		initRuleInfoTree();
		loadCoopConfig();
		// 联动条件设置
		getRuleCondition().setScene("1949336783489654784");
		String ruleConditions = (String)this.getModel().getValue("ruleconditions_tag");
		// An empty or null stored string leaves the control at its default value.
		if(!HRStringUtils.isEmpty(ruleConditions)){
			getRuleCondition().setValueAndUpdateControl(ruleConditions);
		}
	}

	@Override
	public void afterBindData(EventObject e){
		// Runs after binding, so a form opened on the isDimissionSub sub-event starts with the
		// condition panel hidden.
		if (isDimissionSub()){
			getView().setVisible(false ,"rangepanel");
		}
		setRuleConditionPageState();
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args){
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate)args.getSource();
		String operateKey = operate.getOperateKey();
		//保存、提交、变更时需要校验后保存
		if("save".equals(operateKey)||"confirmchangenoaudit".equals(operateKey)||"confirmchange".equals(operateKey)||"submit".equals(operateKey) ){
			DynamicObject  useOrg =(DynamicObject) this.getModel().getValue("useorg");
			DynamicObject  createOrg =(DynamicObject) this.getModel().getValue("createorg");
			long useOrgId=useOrg.getLong("id");
			long createOrgId=createOrg.getLong("id");
			// The rule is validated and saved only when the using org and the creating org have
			// the same id. Otherwise the operation is cancelled with no message. Other operation
			// keys skip this block entirely.
			if (createOrgId==useOrgId){
				// 保存变更
				saveCoopRuleConfig(args);
			}else {
				// 取消操作
				args.setCancel(true);
			}

		}


	}
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs)
	{
		// Runs after any operation key. It rebuilds the tree, recreates the entryentity rows from
		// the service and resets the condition control to match the current status.
		initRuleInfoTree();
		loadCoopConfig();
		setRuleConditionPageState();
	}
	/**
	 * 根据单据状态设置规则条件控件的页面状态
	 */
	private void setRuleConditionPageState(){
		// Status "A" makes the condition control editable. Any other value, including null, makes
		// it view-only.
		String status =(String) this.getModel().getValue("status");
		if("A".equals(status)){
			getRuleCondition().setPageState("EDIT");
		}else {
			getRuleCondition().setPageState("VIEW");
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e){
		String propertyName = e.getProperty().getName();
		// A new sub-event replaces the cooperation entry with that event's configuration.
		// Switching to the isDimissionSub event also wipes the condition. Switching away shows the
		// panel again with the status-based page state.
		if("subevent".equals(propertyName)){
			loadCoopConfig();
			if (isDimissionSub()){
				//规则条件控件置空
				getRuleCondition().setValueAndUpdateControl(null);
				//发现是离职事件后，规则条件控件需要隐藏
				getView().setVisible(false ,"rangepanel");
			}else {
				//规则条件控件设置页面状态，需要显示
				setRuleConditionPageState();
				getView().setVisible(true ,"rangepanel");
			}
		}
	}

	@Override
	public void treeNodeClick(TreeNodeEvent evt){
		Control source = (Control)evt.getSource();
		String key =source.getKey();
		// Every click on lefttree empties ruleinfoentry, and only the three leaf nodes refill it.
		// Clicking node 001 or 002 therefore leaves the entry empty.
		if("lefttree".equals(key)){
			// 树节点点击事件触发
			String nodeId = String.valueOf(evt.getNodeId());
			//清空规则信息分录
			this.getModel().deleteEntryData("ruleinfoentry");
			//只关注这三个节点的数据填充
			if("org".equals(nodeId)||"affiliateadminorg".equals(nodeId) || "empgroup".equals(nodeId) ){
				loadEntryData(nodeId);
			}
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e)
	{
		// Passes setPropertyNotDataChanged every entry and field key that this plugin fills from
		// code rather than from user input.
		FormCommonService formCommonService = new FormCommonService();
		formCommonService.setPropertyNotDataChanged(this.getModel(), new String[]{"condition", "result", "coopactivity", "executeseq", "ismust", "precondition", "ruleinfoentry", "entryentity"});
	}

	//获取是否是离职事件标识
	private boolean isDimissionSub(){
		DynamicObject subEvent =(DynamicObject) this.getModel().getValue("subevent");
		//获取的数据是离职类型的时 不需要规则设置
		if (!Objects.isNull(subEvent)) {
			String number = subEvent.getString("number");
			if ("TS2023032900005".equals(number)) {
				return true;
			}
		}
      return false;
	}

	private void saveCoopRuleConfig(BeforeDoOperationEventArgs args){
		TalentFileCoopRuleApplicationService coopRuleApplicationService=new TalentFileCoopRuleApplicationService();

		if (!isDimissionSub()){
			//规则条件校验
			RuleValidateInfo ruleValidateInfo = RuleValidateUtil.validCondition(getRuleCondition().getValue(true));
			// The check uses the control's value from getValue(true). On failure only the first
			// message is shown, the operation is cancelled and the cooperation entry is reloaded.
			// The isDimissionSub event skips validation altogether.
			if (!ruleValidateInfo.isSuccess()){
				this.getView().showTipNotification(ruleValidateInfo.getMsgList().get(0));
				args.setCancel(true);
				loadCoopConfig();
				return;
			}
		}

		//获取对应的联动条件控件的值
		if (isDimissionSub()){
			// For the isDimissionSub event the stored condition is set to null instead of taking
			// the control's value.
			this.getModel().setValue("ruleconditions_tag",null);
		}else {
			this.getModel().setValue("ruleconditions_tag",getRuleCondition().getValue());
		}

		//根据创建组织、事件类型生成对应的单号
		DynamicObject createOrg =(DynamicObject) this.getModel().getValue("createorg");
		DynamicObject subEvent =(DynamicObject) this.getModel().getValue("subevent");
		// The same generated number goes into both policyNumber and ruleNumber. If either the
		// creating org or the sub-event is missing, both fields keep their previous values.
		if (createOrg!=null&&subEvent!=null){
			long createId = createOrg.getLong("id");
			String subEventNumber = subEvent.getString("number");
			String policyNumber = coopRuleApplicationService.getPolicyNumber(createId, subEventNumber);
			//设置单号
			this.getModel().setValue("policyNumber",policyNumber);
			this.getModel().setValue("ruleNumber",policyNumber);
		}
	}

	/**
	 * 获取页面的规则条件控件
	 * @return 规则条件控件
	 */
	private RuleCondition getRuleCondition()
	{
		// The control under key ruleconditionap is returned as a RuleCondition, so that key must
		// hold a rule condition control.
		return getControl("ruleconditionap");
	}

	/***
	 * 查询事件对应的协作配置并填入分录，未选择事件时清空分录数据
	 */
	private void loadCoopConfig()
	{
		TalentFileCoopRuleApplicationService coopRuleApplicationService=new TalentFileCoopRuleApplicationService();
		DynamicObject subEventDy=(DynamicObject) this.getModel().getValue("subevent");
		DynamicObject[] configArr;
		if(subEventDy != null){
			long eventId = subEventDy.getLong("id");
			// Existing rows are always discarded before the query, so the entry never mixes the
			// configurations of two events.
			this.getModel().deleteEntryData("entryentity");
			//事件类型下的配置查询
			configArr=coopRuleApplicationService.queryTalentFileCoopConfigByEventId(eventId);
			if(configArr.length>0){
				//批量生成分录
				int[] indexArr=this.getModel().batchCreateNewEntryRow("entryentity",configArr.length);
				for(int i=0;i<indexArr.length;i++){
					this.getModel().setValue("coopactivity",configArr[i].get("coopactivity"),indexArr[i]);
					this.getModel().setValue("executeseq",configArr[i].get("executeseq"),indexArr[i]);
					this.getModel().setValue("ismust",configArr[i].get("ismust"),indexArr[i]);
					this.getModel().setValue("precondition",configArr[i].get("precondition"),indexArr[i]);
				}
			}
		}else{
			//清空分录数据
			this.getModel().deleteEntryData("entryentity");
		}
	}

	/**
	 * 初始化左侧的规则信息树
	 *     --新增/变更人才档案 ：人才档案
	 *       --人才档案 ：人才管理组织、挂靠行政组织、人员组
	 */
	private void initRuleInfoTree()
	{
		// Node ids double as keys. 001 and 002 are branch nodes, and org, affiliateadminorg and
		// empgroup are the leaves that treeNodeClick and loadEntryData recognise.
		List<TreeNode> list = new ArrayList<TreeNode>();
		TreeNode rootNode = new TreeNode(null, "001",
				ResManager.loadKDString("新增/变更人才档案", "TalentFileCoopRulePlugin_0", "tdc-tlmg-formplugin", new Object[0]));
		rootNode.setIsOpened(true);

		TreeNode talentFileRootNode = new TreeNode("001", "002",
				ResManager.loadKDString("人才档案", "TalentFileCoopRulePlugin_1", "tdc-tlmg-formplugin", new Object[0]));
		talentFileRootNode.setIsOpened(true);

		list.add(rootNode);
		list.add(talentFileRootNode);

		//人才档案 -人才管理组织
		TreeNode firstNode = new TreeNode("002", "org",
				ResManager.loadKDString("人才管理组织", "TalentFileCoopRulePlugin_2", "tdc-tlmg-formplugin", new Object[0]));
		list.add(firstNode);
		//人才档案 -挂靠行政组织
		list.add( new TreeNode("002", "affiliateadminorg",
				  ResManager.loadKDString("挂靠行政组织", "TalentFileCoopRulePlugin_3", "tdc-tlmg-formplugin", new Object[0])) );
		//人才档案-人员组
		list.add( new TreeNode("002", "empgroup",
				ResManager.loadKDString("人员组", "TalentFileCoopRulePlugin_4", "tdc-tlmg-formplugin", new Object[0])) );

		// The old nodes are cleared before these are added, so a rebuild after an operation shows
		// each node once. Then the org leaf is focused and its rule text is loaded, so the entry
		// matches the visible selection.
		TreeView treeView = this.getControl("lefttree");
		treeView.deleteAllNodes();
		treeView.addNodes(list);
		// 默认聚焦在人才管理组织节点
		treeView.focusNode(firstNode);

		//默认加载人才管理组织节点的规则信息
		loadEntryData("org");
		this.getView().updateView("lefttree");
	}

	/**
	 * 按树节点填充规则信息分录
	 * @param key lefttree 中的节点标识
	 */
	private void loadEntryData(String key){
		//清空历史数据,重新按照树节点生成对应字段的值
		this.getModel().deleteEntryData("ruleinfoentry");
		// Exactly one row is created, and every value below is written at index 0. For empgroup
		// the condition is set to an empty string and only the result carries text.
		this.getModel().batchCreateNewEntryRow("ruleinfoentry",1);
		//人才档案 -人才管理组织
		if("org".equals(key)){
			this.getModel().setValue("condition",ResManager.loadKDString("任职经历.行政组织 所对应的 人才管理组织（员工管理关系策略）等于 【创建组织名称】", "TalentFileCoopRulePlugin_5", "tdc-tlmg-formplugin", new Object[0]),0);
			this.getModel().setValue("result",ResManager.loadKDString("人才档案.人才管理组织 等于 【创建组织名称】", "TalentFileCoopRulePlugin_6", "tdc-tlmg-formplugin", new Object[0]),0);
		}
		//人才档案 -挂靠行政组织
		if("affiliateadminorg".equals(key)){
			this.getModel().setValue("condition",ResManager.loadKDString("任职经历.行政组织 不为空", "TalentFileCoopRulePlugin_7", "tdc-tlmg-formplugin", new Object[0]),0);
			this.getModel().setValue("result",ResManager.loadKDString("人才档案.人才管理组织 等于 任职经历.行政组织（优先取是否主任职=是）", "TalentFileCoopRulePlugin_8", "tdc-tlmg-formplugin", new Object[0]),0);
		}
		//人才档案 -人员组
		if("empgroup".equals(key)){
			this.getModel().setValue("condition","",0);
			this.getModel().setValue("result",ResManager.loadKDString("人才档案.人员组 等于 人才管理人员组", "TalentFileCoopRulePlugin_9", "tdc-tlmg-formplugin", new Object[0]),0);
		}
	}
}
