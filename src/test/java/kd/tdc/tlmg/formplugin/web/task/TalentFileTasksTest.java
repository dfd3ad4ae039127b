/*
 * Runs the revoke flag refresh, index upgrade and person relation upgrade tasks through the
 * scheduler and checks the stored talent files and index rows afterwards. Each run() names its job
 * "j"+id and its schedule "s"+id. A successful run leaves both disabled, and a run that throws
 * leaves both enabled. Assertions reread rows from the store by id, so they see what the task
 * wrote rather than the test's own objects.
 */
package kd.tdc.tlmg.formplugin.web.task;

import static kd.tdc.tlmg.TestSupport.date;
import static kd.tdc.tlmg.TestSupport.newId;
import static kd.tdc.tlmg.TestSupport.ref;
import static kd.tdc.tlmg.TestSupport.row;
import static kd.tdc.tlmg.TestSupport.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import org.junit.jupiter.api.Test;

/** The scheduled talent file tasks run through the scheduler. */
class TalentFileTasksTest {
    private static final ScheduleManager SCHEDULER = ServiceFactory.getService(ScheduleManager.class);

    private static final HRBaseServiceHelper FILES = new HRBaseServiceHelper("tlmg_talentfile");

    private static DynamicObject stored(DynamicObject file) {
        return FILES.queryOne("id", file.getLong("id"));
    }

    /**
     * Returns the id so the caller can build the job and schedule names to check.
     */
    private static String run(AbstractTask task, String id) {
        SCHEDULER.run(task, new TaskInfo(id, "j" + id, "s" + id), new HashMap<String, Object>());
        return id;
    }

    @Test
    void refreshRevokeFlag() {
        // A future bred must end with flag "1" and a past bred with "0". The third row already has
        // the right flag and must be left untouched.
        DynamicObject future = row("bred", date("2999-01-01"), "revokeflag", "0");
        DynamicObject past = row("bred", date("2000-01-01"), "revokeflag", "1");
        DynamicObject same = row("bred", date("2000-01-01"), "revokeflag", "0");
        save("tlmg_talentfile", future, past, same);
        long user = newId();
        // The current user set here is expected as the modifier on changed rows.
        RequestContext.get().setCurrUserId(user);
        Date start = new Date();
        run(new RefreshRevokeFlagTask(), "t" + newId());
        Date end = new Date();
        future = stored(future);
        past = stored(past);
        same = stored(same);
        assertEquals("1", future.getString("revokeflag"));
        assertEquals("0", past.getString("revokeflag"));
        // Only rows whose flag changed get the modifier and a modifytime inside the start..end
        // window of the run.
        for (DynamicObject file : new DynamicObject[]{future, past}) {
            assertEquals(user, file.getLong("modifier"));
            Date time = file.getDate("modifytime");
            assertFalse(time.before(start) || time.after(end));
        }
        // The unchanged row keeps a null modifier and null modifytime, so rows needing no change
        // are not saved.
        assertEquals("0", same.getString("revokeflag"));
        assertNull(same.get("modifier"));
        assertNull(same.get("modifytime"));
    }

    @Test
    void upgradeIndex() {
        HRBaseServiceHelper indexes = new HRBaseServiceHelper("tlmg_talentfileindex");
        DynamicObject[] files = save("tlmg_talentfile",
                row("employee", ref(newId(), "e"), "person", ref(newId(), "p"), "org", ref(newId(), "o"),
                        "adminorg", ref(newId(), "a")),
                row("employee", ref(newId(), "e2"), "person", ref(newId(), "p2")));
        // An index row already exists for files[1], with a different employee. The upgrade must
        // update that row in place, keeping its id, rather than add a second one.
        DynamicObject old = indexes.save(new DynamicObject[]{row("talentfile", files[1], "employee", ref(newId(), "x"))})[0];
        String id = run(new UpgradeTalentFileIndexDataTask(), "t" + newId());
        for (DynamicObject file : files) {
            DynamicObject[] found = indexes.query("id", new QFilter[]{new QFilter("talentfile", "=", file.getLong("id"))});
            // Every file ends with exactly one index row whose employee, person, org and adminorg
            // equal the file's.
            assertEquals(1, found.length);
            for (String key : new String[]{"employee", "person", "org", "adminorg"}) {
                assertEquals(file.get(key), found[0].get(key));
            }
        }
        assertEquals(old.getLong("id"), indexes.query("id", new QFilter[]{new QFilter("talentfile", "=", files[1].getLong("id"))})[0].getLong("id"));
        assertFalse(SCHEDULER.isJobEnabled("j" + id) || SCHEDULER.isScheduleEnabled("s" + id));
        // an index row whose talent file can't be compared makes the upgrade throw
        DynamicObject broken = indexes.save(new DynamicObject[]{row("talentfile", Double.NaN)})[0];
        try {
            String failed = "t" + newId();
            assertThrows(RuntimeException.class, () -> run(new UpgradeTalentFileIndexDataTask(), failed));
            // The failed run leaves its job and schedule enabled.
            assertTrue(SCHEDULER.isJobEnabled("j" + failed) && SCHEDULER.isScheduleEnabled("s" + failed));
        } finally {
            // Clearing the NaN value in finally keeps later task runs against the same store from
            // throwing on this row.
            broken.set("talentfile", null);
            indexes.save(new DynamicObject[]{broken});
        }
    }

    @Test
    void upgradeRel() {
        DynamicObject person = ref(newId(), "p");
        DynamicObject own = ref(newId(), "own");
        // missing has no person of its own and must get its employee's person. kept already has
        // one and must keep it.
        DynamicObject missing = row("employee", row("id", newId(), "person", person));
        DynamicObject kept = row("employee", row("id", newId(), "person", ref(newId(), "q")), "person", own);
        save("tlmg_talentfile", missing, kept);
        String id = run(new UpgradeTalentFileRelDataTask(), "t" + newId());
        // assertSame works because stored copies share referenced rows, so the filled person is
        // the very object given to the employee.
        assertSame(person, stored(missing).get("person"));
        assertSame(own, stored(kept).get("person"));
        assertFalse(SCHEDULER.isJobEnabled("j" + id) || SCHEDULER.isScheduleEnabled("s" + id));
    }
}
