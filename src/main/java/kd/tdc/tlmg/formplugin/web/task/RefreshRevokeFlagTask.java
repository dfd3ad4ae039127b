/*
 * A scheduled job that asks the talent-file service to refresh revoke flags. It passes the moment
 * the job runs and the user id from the task's request context.
 */
package kd.tdc.tlmg.formplugin.web.task;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;

public class RefreshRevokeFlagTask extends AbstractTask {


    private static final Log LOG = LogFactory.getLog(RefreshRevokeFlagTask.class);


    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        LOG.info("RefreshRevokeFlagTask-execute============================start");
        // The timestamp is taken once, so the whole refresh uses a single reference time.
        Date currDate = new Date();
        long currUserId = requestContext.getCurrUserId();
        talentFileApplicationService.refreshRevokeFlagByTask(currDate,currUserId);
    }
}
