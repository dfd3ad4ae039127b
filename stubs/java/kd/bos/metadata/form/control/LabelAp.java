/*
 * Stand-in for the host platform: the layout metadata of a label.
 */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {
    public void setLabelStyle(String labelStyle) {
        properties.put("labelStyle", labelStyle);
    }

    public void setFontSize(int fontSize) {
        properties.put("fontSize", fontSize);
    }
}
