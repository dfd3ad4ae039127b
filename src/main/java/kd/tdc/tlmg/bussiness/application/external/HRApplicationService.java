/*
 * Reads employees and a person's base information from the HR master data.
 */
package kd.tdc.tlmg.bussiness.application.external;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRApplicationService {
    /** 按条件查询员工 */
    public DynamicObjectCollection employeeQueryByFilter(String selectProperties, QFilter[] filters) {
        // Returns hrpi_employee rows holding only the selected properties; the filters are passed
        // through exactly as given.
        return new HRBaseServiceHelper("hrpi_employee").queryOriginalCollection(selectProperties, filters);
    }

    /** 人员基本信息：姓名、工号、头像、性别id；无此人员时为空 */
    public Map<String, Object> getPersonBaseInfo(long personId) {
        Map<String, Object> map = new HashMap<>(4);
        DynamicObject person = new HRBaseServiceHelper("hrpi_person").queryOne("name,number,headsculpture,gender", personId);
        // When no person has this id, the map comes back empty rather than null, so callers test
        // for keys, not for null.
        if (person != null) {
            map.put("name", person.get("name"));
            map.put("number", person.get("number"));
            map.put("headsculpture", person.get("headsculpture"));
            // gender_id holds the id of the referenced gender row, read through the gender.id path
            // and boxed as Long.
            map.put("gender_id", Long.valueOf(person.getLong("gender.id")));
        }
        return map;
    }
}
