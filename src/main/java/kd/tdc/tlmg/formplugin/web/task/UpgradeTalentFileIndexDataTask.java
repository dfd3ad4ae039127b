/*
 * A scheduled job that runs the talent-file index data upgrade, then disables its own job and
 * schedule so that later triggers do not repeat it.
 */
package kd.tdc.tlmg.formplugin.web.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;

/**
 * @description: 执行人才档案索引数据的升级，具体实现见 {@link #execute(RequestContext, Map)}
 */
public class UpgradeTalentFileIndexDataTask extends AbstractTask {
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        talentFileApplicationService.upgradeTalentFileIndexData();

        ScheduleManager service = ServiceFactory.getService(
                ScheduleManager.class);
        // The task record found by this.taskId supplies the job and schedule ids. These steps run
        // only after the upgrade returns normally, so if the upgrade throws, the job and schedule
        // stay enabled.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(this.taskId);
        service.disableJob(taskInfo.getJobId());
        service.disableSchedule(taskInfo.getScheduleId());
    }
}
