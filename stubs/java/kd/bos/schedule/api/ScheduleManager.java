/*
 * Stand-in for the host platform: the scheduler. It keeps jobs and schedules with an enabled flag
 * and the tasks that name them, and runs a task as the host does.
 */
package kd.bos.schedule.api;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;

public class ScheduleManager {
    private final Map<String, Boolean> jobs = new HashMap<>();
    private final Map<String, Boolean> schedules = new HashMap<>();
    private final Map<String, TaskInfo> tasks = new HashMap<>();

    /**
     * Host side: registers the task's job and schedule, enabled, and the task, then runs it.
     */
    public void run(AbstractTask task, TaskInfo taskInfo, Map<String, Object> params) {
        jobs.put(taskInfo.getJobId(), true);
        schedules.put(taskInfo.getScheduleId(), true);
        tasks.put(taskInfo.getId(), taskInfo);
        task.setTaskId(taskInfo.getId());
        task.execute(RequestContext.get(), params);
    }

    public TaskInfo queryTask(String taskId) {
        return tasks.get(taskId);
    }

    public void disableJob(String jobId) {
        jobs.put(jobId, false);
    }

    public void disableSchedule(String scheduleId) {
        schedules.put(scheduleId, false);
    }

    public boolean isJobEnabled(String jobId) {
        return jobs.get(jobId);
    }

    public boolean isScheduleEnabled(String scheduleId) {
        return schedules.get(scheduleId);
    }
}
