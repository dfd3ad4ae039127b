/*
 * Reads talent files and runs the scheduled upkeep on them: the revoke flag refresh, the index row
 * upgrade and filling a missing person from the employee.
 */
package kd.tdc.tlmg.bussiness.application.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TalentFileApplicationService {
    /**
     * One helper bound to tlmg_talentfile serves every method. The upkeep methods read all files
     * through it and save the touched ones back in a single call.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("tlmg_talentfile");

    /** 按主键查询人才档案 */
    public DynamicObject queryFilter(String selectProperties, long id) {
        return helper.queryOne(selectProperties, id);
    }

    /** 生效日期晚于 date 的档案撤销标识为 1，否则为 0；只保存标识有变化的档案 */
    public void refreshRevokeFlagByTask(Date date, long userId) {
        List<DynamicObject> changed = new ArrayList<>();
        // No filter is given, so every talent file is read.
        for (DynamicObject file : helper.query("id,bred,revokeflag", new QFilter[0])) {
            Date bred = file.getDate("bred");
            // A file with no bred gets 0. A bred equal to date also gets 0, because after is
            // strict; a bred one day after date gets 1.
            String flag = bred != null && bred.after(date) ? "1" : "0";
            // Comparing against the stored flag keeps unchanged files out of the save. A null
            // stored flag never equals the new one, so it is always written.
            if (!flag.equals(file.getString("revokeflag"))) {
                file.set("revokeflag", flag);
                file.set("modifier", userId);
                // The run's date doubles as the modify time, so all files saved in one run share
                // one stamp.
                file.set("modifytime", date);
                changed.add(file);
            }
        }
        // One save for all changed files; when none changed, an empty array is passed.
        helper.save(changed.toArray(new DynamicObject[0]));
    }

    /** 每个人才档案对应一条索引数据，缺失时新建，已有时更新 */
    public void upgradeTalentFileIndexData() {
        HRBaseServiceHelper indexHelper = new HRBaseServiceHelper("tlmg_talentfileindex");
        List<DynamicObject> indexes = new ArrayList<>();
        for (DynamicObject file : helper.query("id,employee,person,org,adminorg", new QFilter[0])) {
            // One index query per file, so the number of queries grows with the number of files.
            DynamicObject[] found = indexHelper.query("id,talentfile,employee,person,org,adminorg",
                    new QFilter[]{new QFilter("talentfile", "=", file.getLong("id"))});
            // The first existing index row is reused, and a new empty row is made only when none
            // matches, so a rerun updates rather than adds rows.
            DynamicObject index = found.length > 0 ? found[0] : indexHelper.generateEmptyDynamicObject();
            index.set("talentfile", file);
            // These four references are copied on every run, so the index follows later edits to
            // the file.
            for (String key : new String[]{"employee", "person", "org", "adminorg"}) {
                index.set(key, file.get(key));
            }
            indexes.add(index);
        }
        indexHelper.save(indexes.toArray(new DynamicObject[0]));
    }

    /** 人员为空的人才档案取其员工的人员 */
    public void upgradeTalentFileRelData() {
        List<DynamicObject> files = new ArrayList<>();
        // employee.person is selected so the person can be taken without a second query.
        for (DynamicObject file : helper.query("id,person,employee,employee.person", new QFilter[0])) {
            // Only files with no person are touched. A file that already has one keeps it, even if
            // it differs from the employee's person.
            if (file.get("person") == null) {
                file.set("person", file.get("employee.person"));
                files.add(file);
            }
        }
        helper.save(files.toArray(new DynamicObject[0]));
    }
}
