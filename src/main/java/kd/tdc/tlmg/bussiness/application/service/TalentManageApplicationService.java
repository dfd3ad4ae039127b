/*
 * Reads the rows behind talent management: imported employees and talent files.
 */
package kd.tdc.tlmg.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TalentManageApplicationService {
    /** 查询导入的员工 */
    public DynamicObject[] queryImportEmployee(String selectProperties, QFilter[] filters) {
        // Selection and filters pass straight through to tlmg_importemployee; the matching rows
        // come back as an array.
        return new HRBaseServiceHelper("tlmg_importemployee").query(selectProperties, filters);
    }

    /** 按主键查询人才档案 */
    public DynamicObject queryPkId(Object pk) {
        // Only id, managestatus, person and employee are loaded, so other properties of the
        // returned file are not read.
        return new HRBaseServiceHelper("tlmg_talentfile").queryOne("id,managestatus,person,employee", pk);
    }
}
