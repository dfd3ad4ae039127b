/*
 * Builds the layout style of a generated control, here its four margins.
 */
package kd.tdc.tlmg.common.utils;

import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;

public class StyleBuilder {
    /**
     * Each call to withMargin overwrites all four sides, so the last call wins.
     */
    private final Margin margin = new Margin();

    /**
     * Starts with a margin whose sides stay unset until withMargin is called.
     */
    public static StyleBuilder createStyleBuilder() {
        return new StyleBuilder();
    }

    /**
     * 设置外边距
     */
    public StyleBuilder withMargin(String top, String right, String bottom, String left) {
        margin.setTop(top);
        margin.setRight(right);
        margin.setBottom(bottom);
        margin.setLeft(left);
        // Returns this so the call chains into build.
        return this;
    }

    public Style build() {
        Style style = new Style();
        // The style carries only the margin; no other style property is set.
        style.setMargin(margin);
        return style;
    }
}
