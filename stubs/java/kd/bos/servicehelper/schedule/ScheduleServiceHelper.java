/*
 * Stand-in for the host platform: finds a task of the scheduler.
 */
package kd.bos.servicehelper.schedule;

import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.service.ServiceFactory;

public class ScheduleServiceHelper {
    public static TaskInfo queryTask(String taskId) {
        return ServiceFactory.getService(ScheduleManager.class).queryTask(taskId);
    }
}
