/*
 * Stand-in for the sibling talent app's person-information service; it reads the rows of the
 * in-memory store: direct superiors (hrpi_superior), org heads (hrpi_orgcharge) and job relations
 * (hrpi_empjobrel).
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HrpiService {
    public Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(long depEmpId) {
        List<Map<String, Object>> superiors = new ArrayList<>();
        for (DynamicObject row : query("hrpi_superior", "depemp", depEmpId)) {
            Map<String, Object> superior = new HashMap<>();
            superior.put("superior.name", row.getString("superior.name"));
            superior.put("superior.headsculpture", row.getString("superior.headsculpture"));
            superiors.add(superior);
        }
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        if (!superiors.isEmpty()) {
            result.put(depEmpId, superiors);
        }
        return result;
    }

    public List<Map<String, Object>> getMainChargeInfoByOrg(long orgId) {
        List<Map<String, Object>> chargers = new ArrayList<>();
        for (DynamicObject row : query("hrpi_orgcharge", "adminorg", orgId)) {
            Map<String, Object> charger = new HashMap<>();
            charger.put("name", row.getString("person.name"));
            charger.put("headsculpture", row.getString("person.headsculpture"));
            chargers.add(charger);
        }
        return chargers;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> listEmpJobRel(List<Long> employeeIds) {
        Map<Long, List<Map<String, Object>>> data = new HashMap<>();
        for (DynamicObject row : query("hrpi_empjobrel", "employee", employeeIds)) {
            Map<String, Object> rel = new HashMap<>();
            rel.put("job_id", row.getLong("job.id"));
            rel.put("jobgrade_id", row.getLong("jobgrade.id"));
            rel.put("joblevel_id", row.getLong("joblevel.id"));
            rel.put("startdate", (Date) row.get("startdate"));
            ArrayList<HashMap<String, Object>> chgInfos = new ArrayList<>();
            List<Map<String, Object>> stored = (List<Map<String, Object>>) row.get("chginfos");
            if (stored != null) {
                stored.forEach(chgInfo -> chgInfos.add(new HashMap<>(chgInfo)));
            }
            rel.put("chgInfos", chgInfos);
            data.computeIfAbsent(row.getLong("employee.id"), id -> new ArrayList<>()).add(rel);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("data", data);
        return result;
    }

    private static DynamicObject[] query(String entity, String property, Object value) {
        return new HRBaseServiceHelper(entity).query("id", new QFilter[]{new QFilter(property, value instanceof List ? "in" : "=", value)});
    }
}
