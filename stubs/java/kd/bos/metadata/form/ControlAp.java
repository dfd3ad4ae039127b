/*
 * Stand-in for the host platform: the layout metadata of a control. It keeps what is set on it,
 * and createControl gives it as a map.
 */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp {
    protected final Map<String, Object> properties = new LinkedHashMap<>();

    public String getKey() {
        return (String) properties.get("key");
    }

    public void setKey(String key) {
        properties.put("key", key);
    }

    public void setId(String id) {
        properties.put("id", id);
    }

    public void setName(LocaleString name) {
        properties.put("name", name);
    }

    public void setIndex(int index) {
        properties.put("index", index);
    }

    public void setParentId(String parentId) {
        properties.put("parentId", parentId);
    }

    public void setWidth(LocaleString width) {
        properties.put("width", width);
    }

    public void setHeight(LocaleString height) {
        properties.put("height", height);
    }

    public void setGrow(int grow) {
        properties.put("grow", grow);
    }

    public void setShrink(int shrink) {
        properties.put("shrink", shrink);
    }

    public void setStyle(Style style) {
        properties.put("style", style);
    }

    public Map<String, Object> createControl() {
        return new LinkedHashMap<>(properties);
    }
}
