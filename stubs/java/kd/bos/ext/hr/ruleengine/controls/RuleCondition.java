/*
 * Stand-in for the HR rule engine: the rule condition control, keeping its scene, page state and
 * the condition string set on it.
 */
package kd.bos.ext.hr.ruleengine.controls;

import kd.bos.form.control.Control;

public class RuleCondition extends Control {
    private String scene;
    private String pageState;
    private String value;

    public RuleCondition(String key) {
        super(key);
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getPageState() {
        return pageState;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
    }

    public void setValueAndUpdateControl(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getValue(boolean withDetail) {
        return value;
    }
}
