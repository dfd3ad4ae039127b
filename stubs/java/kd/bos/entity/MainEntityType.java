/*
 * Stand-in for the host platform: the metadata of an entity; its combo properties come from the
 * "combos" of metadata/<entity>.json.
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;

public class MainEntityType {
    private final JSONObject combos;

    MainEntityType(JSONObject metadata) {
        JSONObject combos = metadata.getJSONObject("combos");
        this.combos = combos == null ? new JSONObject() : combos;
    }

    public FieldProp getProperty(String name) {
        JSONObject captions = combos.getJSONObject(name);
        if (captions == null) {
            return new FieldProp(name);
        }
        List<ValueMapItem> items = new ArrayList<>();
        captions.forEach((value, caption) -> items.add(new ValueMapItem(value, new LocaleString((String) caption))));
        return new ComboProp(name, items);
    }
}
