/*
 * A scheduled job that upgrades talent files and their related data, then disables its own job and
 * schedule so that it does not run again on later triggers.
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
 * @description: 执行人才档案及关联数据升级，具体实现见 {@link #execute(RequestContext, Map)}
 */
public class UpgradeTalentFileRelDataTask extends AbstractTask {
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        talentFileApplicationService.upgradeTalentFileRelData();

        ScheduleManager service = ServiceFactory.getService(
                ScheduleManager.class);
        // The job and schedule ids come from the task record found by this.taskId. Because
        // disabling follows the upgrade, an exception in the upgrade leaves both enabled for
        // another run.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(this.taskId);
        service.disableJob(taskInfo.getJobId());
        service.disableSchedule(taskInfo.getScheduleId());
    }
}
