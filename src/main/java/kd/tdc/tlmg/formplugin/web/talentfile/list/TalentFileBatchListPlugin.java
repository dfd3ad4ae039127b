/*
 * Checks talent-file list operations before they run, and opens the follow-up form once they
 * succeed. beforeDoOperation sends batch create and revoke through the license check in
 * certValidate. A file change must pass three checks: exactly one selected row, an active
 * management status, and a per-person certificate result that getMsgByState turns into success or
 * fail. afterDoOperation logs failed operations, and on success opens the batch guide, the change
 * form (once it takes a lock on the record; a lock held elsewhere shows its message instead) or
 * the revoke form. Every rejection both notifies the user and cancels the event args, which is
 * what stops the operation.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.list;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper;
import kd.tdc.tlmg.bussiness.application.service.TalentManageApplicationService;
import kd.tdc.tlmg.formplugin.web.formservice.TalentManageService;

/**
 * @description: 人才档案批量操作列表插件
 */
public class TalentFileBatchListPlugin extends HRDataBaseList {

    /**
     * 批量新建操作标识
     */
    private final static String OP_BATCH_NEW = "batchnew";

    /**
     * 执行人才档案变更操作标识
     */
    private final static String OP_CHANGE_FILE = "changefile";

    /**
     * 批量失效操作标识
     */
    private final static String OP_BATCH_EXPIRE = "batchexpire";

    /**
     * 执行人才档案撤销操作标识
     */
    private final static String OP_REVOKE_FILE = "revokefile";

    /**
     * Used only to record the message when a person's certificate check fails during a file
     * change.
     */
    private static final Log LOG = LogFactory.getLog(TalentFileBatchListPlugin.class);

    /**
     * Runs before the platform executes an operation. Calling setCancel(true) on args is the only
     * way a branch here stops that operation. Operation keys other than the cases below pass
     * through unchecked.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        // A new service is built on each call and is used only by the change-file branch.
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        switch (operateKey) {

            // 检查人才管理授权证书
            case OP_BATCH_NEW:
            // Batch create has no statements of its own and falls through to this case, so both
            // operations get the same license check.
            case OP_REVOKE_FILE:
                certValidate(args);
                break;

            case OP_CHANGE_FILE:

                ListSelectedRowCollection listSelectedData = getSelectedRows();
                // Exactly one row is required, because the after-operation handler reads only
                // get(0). For example, with 0 or 3 rows selected the user sees a tip and the
                // operation is cancelled.
                if (listSelectedData.size() != 1) {
                    this.getView().showTipNotification(ResManager.loadKDString("操作失败。一次只能操作一行数据。", "TalentFileBatchListPlugin_0", "tdc-tlmg-formplugin", new Object[]{listSelectedData.size()}));
                    args.setCancel(true);
                    break;
                }

                // The record is loaded by the selected primary key. If it comes back null, all
                // further checks are skipped and the change goes ahead.
                DynamicObject dy = talentManageApplicationService.queryPkId(listSelectedData.get(0).getPrimaryKeyValue());

                // 只能针对人才管理状态为生效中的状态执行变更档案
                if (dy != null) {
                    // Only the status value "1" counts as active; any other value rejects the
                    // change.
                    if (!dy.getString("managestatus").equals("1")) {
                        this.getView().showErrorNotification(ResManager.loadKDString("只可对人才管理状态为生效中的员工执行变更档案操作。", "TalentFileBatchListPlugin_1", "tdc-tlmg-formplugin"));
                        args.setCancel(true);
                        break;
                    }

                    // 根据员工查询证书信息
                    Map<String, Object> certRstMap = TDCSCertCommonHelper.verifyCertByPersonId("250E313JJAPH", "tlmg_talentfile", Collections.singletonList(dy.getLong("person.id")));

                    // The STATE value from the certificate result decides the outcome in
                    // getMsgByState; any extra entries in the map are read there.
                    String state = (String) certRstMap.get("STATE");
                    HRMServiceResult result = getMsgByState(state, certRstMap);

                    // 人员不在证书纳入范围内，则提示错误并提示取消操作
                    if ("fail".equals(result.getReturnCode())) {
                        String errorMsg = result.getMessage();
                        LOG.error("TalentFileBatchListPlugin#verifyCertByPersonId FAIL, {}", errorMsg);
                        this.getView().showErrorNotification(errorMsg);
                        args.setCancel(true);
                    }
                }

                break;
        }
    }

    /**
     * 校验人才管理 证书
     *
     * @param args 操作前事件参数
     */
    private void certValidate(BeforeDoOperationEventArgs args) {
        // Any exception thrown by the license helpers ends in the catch block, which cancels the
        // operation and shows the exception's message.
        try {
            Boolean licenseExpired = TDCSCertCommonHelper.isLicenseExpired();
            //授权过期
            if (licenseExpired) {
                //返回提示页面
                FormShowParameter formShowParameter = new FormShowParameter();
                // When the license has expired, a modal notice form opens and the operation is
                // cancelled. The early return means verifyCert is never called.
                formShowParameter.setFormId("hbss_licexpire");
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType(ShowType.Modal);
                formShowParameter.setOpenStyle(openStyle);

                this.getView().showForm(formShowParameter);
                args.setCancel(true);
                return;
            }
            Map<String, Object> verifyCert = TDCSCertCommonHelper.verifyCert("250E313JJAPH", "tlmg_talentfile");
            //警告证书
            if (StringUtils.equals("WARNING", (String) verifyCert.get("infoType"))) {
                String message = TDCSCertCommonHelper.getWarningHtmlMessage();
                this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null, message));
            }
            //授权超限证书
            if (StringUtils.equals("EXCEED", (String) verifyCert.get("infoType"))) {
                String message = TDCSCertCommonHelper.getExceedHtmlMessage();
                this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null, message));
            } else if (StringUtils.equals("FORBIDDEN", (String) verifyCert.get("infoType"))) {//禁止证书
                String message = TDCSCertCommonHelper.getForbiddenHtmlMessage();
                this.getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, message));
                args.setCancel(true);
            }
        } catch (Exception exp) {
            args.setCancel(true);
            this.getView().showErrorNotification(exp.getMessage());
        }
    }

    /**
     * 根据 证书校验 状态获取消息
     *
     * @param state         证书校验状态
     * @param certResultMap 证书校验实体
     * @return 验证结果
     */
    private HRMServiceResult getMsgByState(String state, Map<String, Object> certResultMap) {
        // 验证不通过，返回校验内容
        if ("FAIL".equals(state)) {
            return HRMServiceResult.fail(certResultMap.get("MSG") == null ? "" : certResultMap.get("MSG").toString());
        } else if ("FORBID".equals(state)) {//部分检验不通过 校验是否成功
            List<Long> failPersonIdList = Lists.newArrayList();
            if (null != certResultMap.get("NEXISTID")) {
                // Each value is serialized to JSON and back, so whatever collection type the map
                // holds is read as a list.
                List<Long> nExistPersonIdList = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(certResultMap.get("NEXISTID")), ArrayList.class);
                failPersonIdList.addAll(nExistPersonIdList);
            }
            if (null != certResultMap.get("EXCEPTID")) {
                List<Long> exceptPersonIdList = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(certResultMap.get("EXCEPTID")), ArrayList.class);
                failPersonIdList.addAll(exceptPersonIdList);
            }

            if (failPersonIdList.size() > 0) {//失败退出
                return HRMServiceResult.fail(certResultMap.get("MSG") == null ? "" : certResultMap.get("MSG").toString());
            }
        }
        return HRMServiceResult.success();
    }

    /**
     * Runs after an operation has executed. Batch create and batch expire open the guide without
     * checking the operation result. Change file and revoke file open their forms only on success,
     * and change file only when it gets the change lock.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        TalentManageApplicationService talentManageApplicationService = new TalentManageApplicationService();
        switch (args.getOperateKey()) {
            case OP_BATCH_NEW:
                showBatchOpView("0");
                break;
            case OP_BATCH_EXPIRE:
                showBatchOpView("1");
                break;
            case OP_CHANGE_FILE:
                if (!args.getOperationResult().isSuccess()) {
                    // On failure, the operation name and every error or validation message, joined
                    // by commas, go to the operation log, and no form is opened.
                    LogServiceHelper.addLog(getView(), TalentManageService.getOpName(),
                            args.getOperationResult().getAllErrorOrValidateInfo().stream()
                                    .map(IOperateInfo::getMessage)
                                    .collect(Collectors.joining(",")));
                    return;
                }

                // 对选中的人才档案申请变更锁，已被锁定时提示锁定信息且不打开变更页面
                StringBuilder lockMsg = new StringBuilder();
                if (!MutexHelper.require("tlmg_talentmanagelist", this.getSelectedRows().get(0).getPrimaryKeyValue(), OP_CHANGE_FILE, lockMsg)) {
                    this.getView().showErrorNotification(lockMsg.toString());
                    return;
                }

                ListSelectedRowCollection listSelectedData = getSelectedRows();
                // The record is loaded again so that its employee id can be passed to the change
                // form.
                DynamicObject dy = talentManageApplicationService.queryPkId(listSelectedData.get(0).getPrimaryKeyValue());
                FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
                //设置弹出页面
                formShowParameter.setFormId("tlmg_changefile");
                //传递员工id
                formShowParameter.setCustomParam("employee", dy.getLong("employee.id"));
                // The change form receives both the employee id and the talent-file primary key.
                formShowParameter.setCustomParam("id", listSelectedData.get(0).getPrimaryKeyValue());
                this.getView().showForm(formShowParameter);
                break;
            case OP_REVOKE_FILE:
                if (!args.getOperationResult().isSuccess()) {
                    LogServiceHelper.addLog(getView(), TalentManageService.getRevokeOpName(),
                            args.getOperationResult().getAllErrorOrValidateInfo().stream()
                                    .map(IOperateInfo::getMessage)
                                    .collect(Collectors.joining(",")));
                    return;
                }

                showRevokeTalentFileView();
                break;
            default:
                return;
        }
    }

    /**
     * 打开撤销人才档案页面
     */
    private void showRevokeTalentFileView() {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("tlmg_revoketalentfile");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formShowParameter);
    }

    /**
     * opType "0" opens the guide for batch create and "1" for batch expire; any other value opens
     * it with no caption.
     */
    private void showBatchOpView(String opType) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("tlmg_batchopguide");
        // The current request's trace id is passed to the guide form as its batchId.
        String batchId = RequestContext.get().getTraceId();
        formShowParameter.setCustomParam("type", opType);
        formShowParameter.setCustomParam("batchId", batchId);
        formShowParameter.setShowTitle(true);
        if (opType.equals("0")) {
            String caption = ResManager.loadKDString("批量创建","TalentFileBatchListPlugin_2", "tdc-tlmg-formplugin");
            formShowParameter.setCaption(caption);
        } else if (opType.equals("1")) {
            String caption = ResManager.loadKDString("批量失效","TalentFileBatchListPlugin_3", "tdc-tlmg-formplugin");
            formShowParameter.setCaption(caption);
        }
        this.getView().showForm(formShowParameter);
    }
}
