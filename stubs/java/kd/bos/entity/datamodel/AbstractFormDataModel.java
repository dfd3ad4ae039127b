/*
 * Stand-in for the host platform: the data model of a form: header values and entries of rows.
 * Outside beginInit/endInit, setValue tells the plug-ins through propertyChanged and marks the
 * field and its entry changed.
 */
package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractFormDataModel implements IDataModel {
    private final Map<String, List<String>> entryFields;
    private final List<AbstractFormPlugin> plugins;
    private final Map<String, String> fieldEntries = new HashMap<>();
    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();
    private final Set<String> changed = new HashSet<>();
    private final Set<String> notChanged = new HashSet<>();
    private DynamicObject dataEntity = new DynamicObject();
    private boolean init;

    public AbstractFormDataModel(Map<String, List<String>> entryFields, List<AbstractFormPlugin> plugins) {
        this.entryFields = entryFields;
        this.plugins = plugins;
        entryFields.forEach((entry, fields) -> {
            fields.forEach(field -> fieldEntries.put(field, entry));
            entries.put(entry, new DynamicObjectCollection());
        });
    }

    /**
     * Host side: the header row.
     */
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * Host side: the header row of a stored bill.
     */
    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public Object getValue(String name, int rowIndex) {
        return getEntryRowEntity(fieldEntries.get(name), rowIndex).get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        setValue(name, value, 0);
    }

    @Override
    public void setValue(String name, Object value, int rowIndex) {
        String entry = fieldEntries.get(name);
        (entry == null ? dataEntity : getEntryRowEntity(entry, rowIndex)).set(name, value);
        if (!init) {
            changed.add(name);
            if (entry != null) {
                changed.add(entry);
            }
            PropertyChangedArgs args = new PropertyChangedArgs(new FieldProp(name));
            plugins.forEach(plugin -> plugin.propertyChanged(args));
        }
    }

    @Override
    public void beginInit() {
        init = true;
    }

    @Override
    public void endInit() {
        init = false;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        entries.get(entryKey).clear();
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        DynamicObjectCollection rows = entries.get(entryKey);
        int[] indexes = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            DynamicObject row = new DynamicObject();
            entryFields.get(entryKey).forEach(field -> row.set(field, null));
            indexes[i] = rows.size();
            rows.add(row);
        }
        return indexes;
    }

    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        int[] indexes = batchCreateNewEntryRow(entryKey, setter.getRows().size());
        for (int i = 0; i < indexes.length; i++) {
            for (int j = 0; j < setter.getFields().size(); j++) {
                getEntryRowEntity(entryKey, indexes[i]).set(setter.getFields().get(j), setter.getRows().get(i)[j]);
            }
        }
        return indexes;
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        return entries.get(entryKey).get(rowIndex);
    }

    public int getEntryRowCount(String entryKey) {
        return entries.get(entryKey).size();
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        changed.clear();
        if (dataChanged) {
            changed.add("");
        }
    }

    @Override
    public boolean getDataChanged() {
        return !notChanged.containsAll(changed);
    }

    /**
     * Host side: changes of these fields and entries no longer count.
     */
    public void setNotDataChanged(String... keys) {
        notChanged.addAll(Arrays.asList(keys));
    }
}
