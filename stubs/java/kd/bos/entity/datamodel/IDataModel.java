/*
 * Stand-in for the host platform: what a plug-in sees of its form's data model.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    Object getValue(String name);

    Object getValue(String name, int rowIndex);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int rowIndex);

    void beginInit();

    void endInit();

    void deleteEntryData(String entryKey);

    int[] batchCreateNewEntryRow(String entryKey, int rowCount);

    DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

    void setDataChanged(boolean dataChanged);

    boolean getDataChanged();
}
