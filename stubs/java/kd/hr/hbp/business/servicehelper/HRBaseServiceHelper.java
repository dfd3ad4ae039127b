/*
 * Stand-in for the host platform: the data access of one entity, kept in memory. A row saved with
 * id 0 gets a new id, set on the row passed in; the store keeps a copy of each saved row, which
 * replaces the stored one, and gives out copies, so only a save changes it. Select lists are not
 * enforced.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100_000_000L);
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Long, DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    public DynamicObject[] save(DynamicObject[] dynamicObjects) {
        for (DynamicObject row : dynamicObjects) {
            if (row.getLong("id") == 0L) {
                row.set("id", NEXT_ID.incrementAndGet());
            }
            rows().put(row.getLong("id"), row.copy());
        }
        return dynamicObjects;
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return queryOriginalCollection(selectProperties, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        DynamicObject row = rows().get(Long.parseLong(String.valueOf(pk)));
        return row == null ? null : row.copy();
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : rows().values()) {
            boolean match = true;
            for (QFilter filter : filters) {
                match &= filter.test(row);
            }
            if (match) {
                result.add(row.copy());
            }
        }
        return result;
    }
}
