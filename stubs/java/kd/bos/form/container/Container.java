/*
 * Stand-in for the host platform: a container whose children are added as control maps and
 * deleted by key.
 */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

public class Container extends Control {
    private final List<Map<String, Object>> items = new ArrayList<>();

    public Container(String key) {
        super(key);
    }

    public void addControls(List<Map<String, Object>> controls) {
        items.addAll(controls);
    }

    public void deleteControls(String... keys) {
        items.removeIf(item -> Arrays.asList(keys).contains(item.get("key")));
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
