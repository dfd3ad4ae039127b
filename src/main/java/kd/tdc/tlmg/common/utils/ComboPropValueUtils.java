/*
 * Reads the items of an entity's combo property from its metadata, as value to caption.
 */
package kd.tdc.tlmg.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;

public class ComboPropValueUtils {
    /**
     * 获取下拉字段的值与名称映射
     */
    public static Map<String, String> getComboPropValueMap(String entityName, String propName) {
        ComboProp comboProp = (ComboProp) EntityMetadataCache.getDataEntityType(entityName).getProperty(propName);
        Map<String, String> valueMap = new HashMap<>();
        for (ValueMapItem item : comboProp.getComboItems()) {
            valueMap.put(item.getValue(), item.getName().getLocaleValue());
        }
        return valueMap;
    }
}
