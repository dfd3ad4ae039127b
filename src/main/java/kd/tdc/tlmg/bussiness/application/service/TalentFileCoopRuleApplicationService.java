/*
 * Reads the cooperation configuration of an event and builds the policy number of a rule.
 */
package kd.tdc.tlmg.bussiness.application.service;

import java.util.Arrays;
import java.util.Comparator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TalentFileCoopRuleApplicationService {
    /** 查询事件下的协作配置，按执行顺序排列 */
    public DynamicObject[] queryTalentFileCoopConfigByEventId(long eventId) {
        DynamicObject[] configs = new HRBaseServiceHelper("tlmg_coopconfig").query(
                "id,event,coopactivity,executeseq,ismust,precondition",
                new QFilter[]{new QFilter("event", "=", eventId)});
        // Sorts in place by executeseq ascending, so seq 1 comes before 2. Equal seqs keep their
        // query order, because the object sort is stable.
        Arrays.sort(configs, Comparator.comparingLong((DynamicObject c) -> c.getLong("executeseq")));
        return configs;
    }

    /** 由事件编码和组织id生成单号 */
    public String getPolicyNumber(long orgId, String eventNumber) {
        // Event number B and org id 42 give B-42; no padding or check is applied.
        return eventNumber + "-" + orgId;
    }
}
